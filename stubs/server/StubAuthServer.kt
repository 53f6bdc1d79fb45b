// Stand-in for the authentication service the app talks to (https://auth.example/cas), which
// can't be had here. It runs on this machine: the JVM settings in pom.xml map auth.example to
// 127.0.0.1 (jdk.net.hosts.file, stubs/hosts) and trust its self-signed certificate
// (target/stub-truststore.p12, made by tools/android-prepare.sh). It checks what it is sent and
// answers from the state it keeps.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubAuthServer(private val keyStore: File, private val password: String, private val port: Int = 443) {

    /** The oldest app version the service still accepts. */
    @Volatile
    var minimumVersion = "1.0.0"

    private var server: HttpsServer? = null

    private val routes = mapOf<String, (JSONObject) -> Pair<Int, JSONObject>>(
        "/cas/mobile/v1/version" to ::version
    )

    fun start() {
        val store = KeyStore.getInstance("PKCS12")
        keyStore.inputStream().use { store.load(it, password.toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(store, password.toCharArray())
        val tls = SSLContext.getInstance("TLS")
        tls.init(keys.keyManagers, null, null)
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.createContext("/cas/") { handle(it) }
        https.start()
        server = https
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            val route = routes[exchange.requestURI.path]
            when {
                route == null -> 404 to error("unknown path ${exchange.requestURI.path}")
                exchange.requestMethod != "POST" -> 405 to error("POST expected")
                else -> route(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            400 to error(e.message ?: e.toString())
        }
        val body = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** 200 for a version at or above the minimum, 400 for an older one. */
    private fun version(request: JSONObject): Pair<Int, JSONObject> {
        val version = request.getString("version")
        require(request.getString("mobileOs") == "ANDROID") { "unknown platform" }
        return if (compareVersions(version, minimumVersion) >= 0) {
            200 to JSONObject().put("status", "OK")
        } else {
            400 to error("version $version is no longer supported, $minimumVersion or later is required")
        }
    }

    private fun error(message: String) = JSONObject().put("error", message)

    private fun compareVersions(first: String, second: String): Int {
        val a = first.split('.').map { it.toInt() }
        val b = second.split('.').map { it.toInt() }
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
