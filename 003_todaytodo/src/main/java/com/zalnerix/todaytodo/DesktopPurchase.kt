/*
 * Opens a one-shot loopback HTTP server on a free port and gives the caller and the default
 * browser a purchase URL that carries that port and a random state token. buy then suspends until
 * the browser calls /license with a matching state, an order and a proof, or until cancel, the
 * timeout or an error ends the wait with null. The finally block clears the shared deferred and
 * stops the server on every outcome.
 */
package com.zalnerix.todaytodo

import com.sun.net.httpserver.HttpServer
import java.awt.Desktop
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * PC 결제 — 기본 브라우저에서 결제 페이지를 열고, 결제 후 브라우저가 여는
 * 로컬 주소(/license)로 주문번호와 증빙을 받아 온다.
 */
class DesktopPurchase : PurchaseLauncher {
    /**
     * Set by buy and completed by cancel, which may run on another thread; null when no purchase
     * is waiting.
     */
    @Volatile
    private var current: CompletableDeferred<Pair<String, String>?>? = null

    override fun cancel() {
        current?.complete(null)
    }

    override suspend fun buy(onUrlReady: (url: String) -> Unit): Pair<String, String>? {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val waiter = CompletableDeferred<Pair<String, String>?>()
        current = waiter
        // A callback whose state differs gets the error page and does not end the wait.
        val state = UUID.randomUUID().toString()
        // Pairs without "=" are dropped, only values are decoded, and a repeated key keeps its
        // last value; for example "order=A1&proof=x%2By" gives proof "x+y".
        server.createContext("/license") { exchange ->
            val params = (exchange.requestURI.rawQuery ?: "")
                .split("&")
                .map { it.split("=", limit = 2) }
                .filter { it.size == 2 }
                .associate { it[0] to URLDecoder.decode(it[1], "UTF-8") }
            val order = params["order"]
            val proof = params["proof"]
            val ok = params["state"] == state && order != null && proof != null
            val html = "<!doctype html><meta charset=utf-8><title>다 했어?</title>" +
                    "<body style=\"font:16px -apple-system,system-ui,sans-serif;padding:40px;" +
                    "text-align:center;background:#FFFCF2\">" +
                    (if (ok) {
                        "<h2>이용권을 앱에 넣었어요</h2><p>이 창을 닫고 앱으로 돌아가세요.</p>"
                    } else {
                        "<h2>이 앱에서 시작한 결제가 아니에요</h2><p>앱의 ‘평생 이용권’ 단추로 다시 시도해 주세요.</p>"
                    }) + "</body>"
            val bytes = html.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            // Completing after the page is written lets the browser get its answer, and a second
            // valid call changes nothing because the deferred is already complete.
            if (ok) waiter.complete(order!! to proof!!)
        }
        server.start()
        try {
            val url = "https://purchase.example/buy?port=${server.address.port}&state=$state"
            onUrlReady(url)
            // A browser launch failure is ignored, so the caller can still show the URL it got
            // from onUrlReady.
            runCatching { Desktop.getDesktop().browse(URI(url)) }
            // 결제는 20분 안에 끝나야 한다.
            return withTimeoutOrNull(20 * 60_000L) { waiter.await() }
        } catch (_: Exception) {
            return null
        } finally {
            current = null
            server.stop(0)
        }
    }
}
