/*
 * Runs a desktop sign-in through a one-shot loopback HTTP server on a free port. The user gets a
 * sign-in URL that carries that port and a random state value. The browser then calls back on /cb,
 * where the handler replies with an HTML notice and completes a shared deferred with the session
 * token that signIn returns. cancel completes the same deferred with null.
 */
package com.zalnerix.todaytodo

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Desktop
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

class DesktopSignIn : SignInLauncher {
    @Volatile private var current: CompletableDeferred<String?>? = null

    override suspend fun signIn(onUrlReady: (String) -> Unit): String? {
        // Port 0 lets the system pick a free port, which is read back into the URL below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val done = CompletableDeferred<String?>()
        current = done
        val state = UUID.randomUUID().toString()
        server.createContext("/cb") { handleCallback(done, state, it) }
        server.start()
        try {
            val url = serviceUrl("signin", "https://sign-in.example") + "/signin/cloudkit?env=production" +
                "&port=${server.address.port}&state=$state"
            onUrlReady(url)
            runCatching { Desktop.getDesktop().browse(URI(url)) }
            // Waits up to five minutes; a timeout or cancel yields null.
            return withTimeoutOrNull(5 * 60_000L) { done.await() }
        } catch (_: Exception) {
            return null
        } finally {
            current = null
            server.stop(0)
        }
    }

    override fun cancel() {
        current?.complete(null)
    }

    private fun handleCallback(
        done: CompletableDeferred<String?>,
        expectedState: String,
        exchange: HttpExchange,
    ) {
        val params = (exchange.requestURI.rawQuery ?: "").split("&")
            .mapNotNull { it.split("=", limit = 2).takeIf { kv -> kv.size == 2 } }
            .associate { it[0] to URLDecoder.decode(it[1], Charsets.UTF_8) }
        // A token is accepted only when state matches the value generated for this attempt;
        // otherwise the failure page is shown and the wait goes on.
        val token = params["ckSession"]?.takeIf { params["state"] == expectedState }
        val body = browserNotice(
            if (token != null) BrowserNotice.SIGNED_IN else BrowserNotice.SIGN_IN_FAILED,
            "#FFFFFF", Locale.getDefault().language,
        )
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
        if (token != null) done.complete(token)
    }
}
