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
 * 데스크톱(JVM Desktop) 로그인 실행기.
 *
 * 로그인 브릿지 플로우:
 *   1) 앱이 루프백 HTTP 서버를 임의 포트에 띄움 (127.0.0.1)
 *   2) 기본 브라우저로 브릿지 로그인 페이지를 연다 (env, port, state 포함)
 *   3) 브릿지가 로그인 후 http://127.0.0.1:PORT/cb?ckSession=<토큰>&state=<state>로 복귀
 *   4) 앱 서버는 결과 페이지를 응답하고, 토큰을 받으면 로그인을 끝낸 뒤 서버를 종료
 *
 * 콜백의 state가 이 세션에서 발급한 값과 같을 때만 토큰을 받아들인다.
 *
 * 타임아웃/실패/취소 시 null을 돌려주며, 서버는 항상 닫힌다.
 */
class DesktopSignIn : SignInLauncher {

    @Volatile private var current: CompletableDeferred<String?>? = null

    override fun cancel() {
        current?.complete(null)
    }

    override suspend fun signIn(onUrlReady: (String) -> Unit): String? {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Publishing the deferred lets cancel() complete it with null, which ends the await and
        // lets finally stop the server.
        val deferred = CompletableDeferred<String?>().also { current = it }
        // state: 이 세션 전용 값. 콜백이 정확히 이 세션의 것인지 검증한다.
        val sessionState = UUID.randomUUID().toString()

        server.createContext("/cb") { exchange ->
            val query = exchange.requestURI.rawQuery ?: ""
            val params = query.split("&")
                .mapNotNull {
                    val kv = it.split("=", limit = 2)
                    // Pieces without '=' are dropped, and with duplicate keys the last one wins in
                    // toMap.
                    if (kv.size == 2) kv[0] to URLDecoder.decode(kv[1], "UTF-8") else null
                }
                .toMap()
            val token = params["ckSession"]
                ?.takeIf { params["state"] == sessionState }  // state 불일치면 거부
            val html = "<!doctype html><meta charset=utf-8><title>다 했어?</title>" +
                "<body style=\"font:16px -apple-system,system-ui,sans-serif;padding:40px;text-align:center\">" +
                (if (token != null) "<h2>로그인됐습니다</h2><p>이 창을 닫고 앱으로 돌아가세요.</p>"
                        else "<h2>토큰이 없습니다</h2><p>앱에서 다시 시도해 주세요.</p>") +
                "</body>"
            val bytes = html.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            // The length is the UTF-8 byte count, not the character count, because the Korean text
            // takes several bytes per character.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            // This completes only after the page is written, so the browser gets its response
            // before the server stops. Later callbacks cannot replace the first token.
            if (token != null) deferred.complete(token)
        }
        server.start()

        return try {
            val port = server.address.port
            val url = "https://signin-bridge.example/signin/cloudkit" +
                "?env=production&port=$port&state=$sessionState"
            onUrlReady(url)
            // 브라우저를 열지 못해도 던지지 않는다 — URL은 위에서 이미 넘겼다.
            try {
                Desktop.getDesktop().browse(URI(url))
            } catch (e: Throwable) {
            }
            // 300,000 ms is 5 minutes, and a timeout returns null.
            withTimeoutOrNull(300_000) { deferred.await() }  // 5분 안전 타임아웃
        } catch (e: Exception) {
            null
        } finally {
            current = null
            // A delay of 0 stops without waiting for exchanges still in progress.
            server.stop(0)
        }
    }
}
