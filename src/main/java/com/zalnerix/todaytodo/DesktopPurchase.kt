/*
 * Runs a browser checkout and waits for its result on a loopback HTTP server. buy starts the
 * server on a free port, builds a checkout URL carrying that port and a random state token, and
 * hands the URL to the caller and the desktop browser. The /license handler completes a shared
 * deferred with order and proof once the token matches, while cancel completes it with null. buy
 * returns whichever comes first, or null after twenty minutes or on an exception, then stops the
 * server.
 */
package com.zalnerix.todaytodo

import com.sun.net.httpserver.HttpServer
import java.awt.Desktop
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * "평생 이용권" 구매 브리지.
 *
 * 결제는 브라우저에서 진행하고, 결제 결과(order, proof)를 다시 앱으로 받기 위해
 * localhost 의 일회용 HTTP 서버를 띄운다. state 토큰이 맞는 요청만 받아들인다.
 */
class DesktopPurchase : PurchaseLauncher {

    /**
     * Holds the deferred of the buy in progress so cancel can reach it; it is null when no buy is
     * running.
     */
    @Volatile private var current: CompletableDeferred<Pair<String, String>?>? = null

    override fun cancel() { current?.complete(null) }

    override suspend fun buy(onUrlReady: (String) -> Unit): Pair<String, String>? {
        val server = HttpServer.create(
            InetSocketAddress("127.0.0.1", 0), 0
        )
        val deferred = CompletableDeferred<Pair<String, String>?>()
        current = deferred
        val token = UUID.randomUUID().toString()

        server.createContext("/license") { exchange ->
            val q = (exchange.requestURI.rawQuery ?: "")
                .split("&")
                .mapNotNull { part ->
                    val kv = part.split("=", limit = 2)
                    // 디코딩에 실패한 항목은 건너뛴다
                    if (kv.size == 2) runCatching { kv[0] to URLDecoder.decode(kv[1], "UTF-8") }.getOrNull() else null
                }.toMap()
            val order = q["order"]
            val proof = q["proof"]
            // Repeated keys keep the last value, and only values are decoded. A wrong or missing
            // state still gets a page but leaves buy waiting.
            val ok = q["state"] == token && order != null && proof != null
            val body = browserNotice(
                if (ok) BrowserNotice.PASS_ADDED else BrowserNotice.PASS_WRONG_ORIGIN,
                "#FFFCF2", Locale.getDefault().language,
            )
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            if (ok) deferred.complete(order!! to proof!!)
        }
        server.start()
        try {
            val lang = Locale.getDefault().language
            val url = serviceUrl("checkout", "https://shop.example") + "/buy?port=${server.address.port}&state=$token&lang=$lang"
            onUrlReady(url)
            runCatching { Desktop.getDesktop().browse(URI(url)) }
            // 20 * 60 * 1000 ms is twenty minutes.
            return withTimeoutOrNull(20 * 60 * 1000L) { deferred.await() }
        } catch (e: Exception) {
            return null
        } finally {
            current = null
            // A delay of 0 closes the port at once, whether buy was cancelled, timed out or
            // answered.
            server.stop(0)
        }
    }
}
