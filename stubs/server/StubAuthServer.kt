// Stand-in for the authentication service the app talks to (https://auth.example/cas), which
// can't be had here. It runs on this machine: the JVM settings in pom.xml map auth.example to
// 127.0.0.1 (jdk.net.hosts.file, stubs/hosts) and trust its self-signed certificate
// (target/stub-truststore.p12, made by tools/android-prepare.sh). It checks what it is sent and
// answers from the state it keeps; what it would push to the phone it keeps for the run to
// deliver (takePushes).
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.KeyManagerFactory
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLContext

class StubAuthServer(private val keyStore: File, private val password: String, private val port: Int = 443) {

    /** The oldest app version the service still accepts. */
    @Volatile
    var minimumVersion = "1.0.0"

    private var server: HttpsServer? = null
    private val random = SecureRandom()

    /** An enrolment code the service has shown a user, waiting to be scanned. */
    private class EnrolmentCode(val uid: String, val userName: String)

    /** A device of a user: pending until confirmed, then active with its id and OTP secret. */
    class Device(val uid: String, val userName: String, @Volatile var pin: String, @Volatile var registrationId: String,
                 val deviceName: String, val confirmationToken: String) {
        @Volatile var deviceId: String? = null
        @Volatile var secret: ByteArray? = null
        val active get() = deviceId != null
    }

    /** A login waiting for the device's answer. */
    class LoginRequest(val uid: String, val id: String, val challenge: String, val serviceUrl: String) {
        @Volatile var accepted = false
    }

    private val codes = ConcurrentHashMap<String, EnrolmentCode>()
    val logins = ConcurrentHashMap<String, LoginRequest>()
    /** The service tickets issued to mobile-to-mobile logins. */
    val tickets: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val devices = ConcurrentHashMap<String, Device>()
    private val pushes = LinkedBlockingQueue<Map<String, String>>()

    /** The text of a new enrolment QR code for the user: ecas-enrolment://uid/userName/token. */
    fun issueEnrolmentCode(uid: String, userName: String): String {
        val token = newToken()
        codes[token] = EnrolmentCode(uid, userName)
        return "ecas-enrolment://$uid/$userName/$token"
    }

    /** A user signs in to a service on the web: the login waits for the answer of the device. */
    fun startLoginRequest(uid: String, serviceUrl: String): LoginRequest {
        val device = devices[uid]
        require(device != null && device.active) { "no active device for $uid" }
        val login = LoginRequest(uid, newToken(), newToken(), serviceUrl)
        logins[login.id] = login
        pushes.add(mapOf("loginRequestId" to login.id, "challenge" to login.challenge, "serviceUrl" to login.serviceUrl))
        return login
    }

    /** The user changed the PIN elsewhere: the device is told so. */
    fun changePin(uid: String, pin: String) {
        devices.getValue(uid).pin = pin
        pushes.add(mapOf("loc-key" to "NOTIFICATION_PINCODE_UPDATE"))
    }

    /** The user removed the device from the account: the device is told so. */
    fun deleteDevice(uid: String) {
        devices.remove(uid)
        pushes.add(mapOf("loc-key" to "NOTIFICATION_DELETE_MOBILE"))
    }

    /** A message for the user of the device. */
    fun sendMessage(message: String, timestamp: String) {
        pushes.add(mapOf("loc-key" to "NOTIFICATION_GENERIC_MESSAGE", "message" to message, "timestamp" to timestamp))
    }

    /** A login on a web page of this phone: the link that hands it to the app (ecas-auth://onmobile?c=...). */
    fun startOnMobileLogin(uid: String): String {
        val login = LoginRequest(uid, newToken(), "", "")
        logins[login.id] = login
        return "ecas-auth://onmobile?c=${login.id}"
    }

    /** A challenge for the device, pushed with the page the browser goes back to. */
    fun sendRedirectChallenge(uid: String, redirectUrl: String, numeric: Boolean): String {
        require(devices[uid]?.active == true) { "no active device for $uid" }
        val challenge = if (numeric) (random.nextInt(1_000_000) + 1).toString()
        else Base64.getEncoder().encodeToString(ByteArray(16).also { random.nextBytes(it) })
        pushes.add(mapOf("loc-key" to "NOTIFICATION_REDIRECT_URL", "redirectUrl" to redirectUrl, "challenge" to challenge))
        return challenge
    }

    /**
     * The code the user brings back for a challenge: a number is a counter (HOTP, HMAC-SHA1, 6
     * digits), any other text is Base64 data (HMAC-SHA512, 8 symbols of the code alphabet).
     */
    fun checkOtp(uid: String, challenge: String, otp: String): Boolean {
        val secret = devices[uid]?.secret ?: return false
        val counter = challenge.toLongOrNull()
        val expected = if (counter != null) hotp(secret, counter)
        else code(secret, listOf(Base64.getDecoder().decode(challenge)))
        return expected == otp
    }

    /** A signing request for the QR software token: ecas-token://sign?n=..&p=..&f=[{k,t,v}]. */
    fun issueSigningRequest(processName: String, fields: List<Pair<String, String>>): Pair<String, String> {
        val payload = newToken()
        val json = org.json.JSONArray()
        fields.forEach { (key, type) -> json.put(JSONObject().put("k", key).put("t", type).put("v", "")) }
        val text = "ecas-token://sign?n=" + java.net.URLEncoder.encode(processName, "UTF-8") +
            "&p=" + payload + "&f=" + java.net.URLEncoder.encode(json.toString(), "UTF-8")
        return text to payload
    }

    /** The code of a signed request: over the payload, the device name and the values, in order. */
    fun checkSignature(uid: String, payload: String, values: List<String>, otp: String): Boolean {
        val device = devices[uid] ?: return false
        val secret = device.secret ?: return false
        val data = listOf(payload, device.deviceName).plus(values).map { it.toByteArray(Charsets.UTF_8) }
        return code(secret, data) == otp
    }

    private fun hotp(secret: ByteArray, counter: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret, "HmacSHA1")) }
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array())
        val offset = hash.last().toInt() and 0x0f
        val value = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        return (value % 1_000_000).toString().padStart(6, '0')
    }

    private fun code(secret: ByteArray, data: List<ByteArray>): String {
        val alphabet = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ"
        val mac = Mac.getInstance("HmacSHA512").apply { init(SecretKeySpec(secret, "HmacSHA512")) }
        data.forEach { mac.update(it) }
        var value = java.math.BigInteger(1, mac.doFinal())
        val base = java.math.BigInteger.valueOf(alphabet.length.toLong())
        val out = StringBuilder()
        repeat(8) {
            val (q, r) = value.divideAndRemainder(base)
            out.append(alphabet[r.toInt()])
            value = q
        }
        return out.toString()
    }

    /** The push messages the service has sent since the last call, oldest first. */
    fun takePushes(): List<Map<String, String>> {
        val taken = ArrayList<Map<String, String>>()
        pushes.drainTo(taken)
        return taken
    }

    private val routes = mapOf<String, (JSONObject) -> Pair<Int, JSONObject>>(
        "/cas/mobile/v1/version" to ::version,
        "/cas/mobile/v1/enrolment" to ::enrol,
        "/cas/mobile/v1/enrolment/confirm" to ::confirm,
        "/cas/mobile/v1/login" to ::login,
        "/cas/mobile/v1/registration" to ::registration,
        "/cas/mobile/v1/onmobile" to ::onMobile,
        "/cas/mobile/v1/m2m" to ::mobileToMobile,
        "/cas/mobile/v1/pin" to ::updatePin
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

    /**
     * A scanned enrolment code with the chosen PIN: the device waits for its confirmation, which
     * is pushed to it.
     */
    private fun enrol(request: JSONObject): Pair<Int, JSONObject> {
        val token = request.getString("challenge")
        val code = codes[token]
        if (code == null || code.uid != request.optString("uid") || code.userName != request.optString("userName")) {
            return 403 to error("unknown enrolment code")
        }
        val pin = request.optString("pinCode")
        if (!pin.matches(Regex("[0-9]{4}"))) return 400 to error("the PIN must be 4 digits")
        codes.remove(token)
        val model = request.optJSONObject("device")
        val deviceName = listOfNotNull(model?.optString("manufacturer"), model?.optString("model"))
            .filter { it.isNotBlank() }.joinToString(" ").ifBlank { "Android device" }
        val device = Device(code.uid, code.userName, pin, request.optString("registrationId"), deviceName, newToken())
        devices[code.uid] = device
        pushes.add(mapOf("loc-key" to "NOTIFICATION_ENROLMENT", "challenge" to device.confirmationToken,
            "deviceName" to device.deviceName, "registrationId" to device.registrationId))
        return 200 to JSONObject()
    }

    /** The confirmation from the pushed token: the device gets its id and a fresh OTP secret. */
    private fun confirm(request: JSONObject): Pair<Int, JSONObject> {
        val token = request.optString("challenge").ifEmpty { request.optString("confirmationToken") }
        val device = devices[request.optString("uid")]
        if (device == null || device.active || device.confirmationToken != token) {
            return 403 to error("unknown confirmation")
        }
        val secret = ByteArray(20).also { random.nextBytes(it) }
        device.secret = secret
        device.deviceId = UUID.randomUUID().toString()
        return 200 to JSONObject().put("deviceId", device.deviceId).put("token", Base64.getEncoder().encodeToString(secret))
    }

    /** The device's answer to a login: its PIN decides. */
    private fun login(request: JSONObject): Pair<Int, JSONObject> {
        val device = activeDevice(request) ?: return 403 to error("unknown device")
        val login = logins[request.optString("loginRequestId")]
        if (login == null || login.uid != device.uid || login.challenge != request.optString("challenge")) {
            return 403 to error("unknown login request")
        }
        return accept(login, device, request)
    }

    /** The answer to a login started on this phone's browser. */
    private fun onMobile(request: JSONObject): Pair<Int, JSONObject> {
        val device = activeDevice(request) ?: return 403 to error("unknown device")
        val login = logins[request.optString("mobileLoginRequestTransactionId")]
        if (login == null || login.uid != device.uid) return 403 to error("unknown login transaction")
        return accept(login, device, request)
    }

    /** A known login is accepted, and ends, when the device sends its PIN. */
    private fun accept(login: LoginRequest, device: Device, request: JSONObject): Pair<Int, JSONObject> {
        if (request.optString("pinCode") != device.pin) return 400 to error("wrong PIN")
        login.accepted = true
        logins.remove(login.id)
        return 200 to JSONObject()
    }

    /** The answer to a login an app on this phone asked for: the completion is pushed with a ticket. */
    private fun mobileToMobile(request: JSONObject): Pair<Int, JSONObject> {
        val device = activeDevice(request) ?: return 403 to error("unknown device")
        val callback = request.optString("serviceUrl")
        if (callback.isBlank()) return 400 to error("no callback")
        if (request.optString("pinCode") != device.pin) return 400 to error("wrong PIN")
        val ticket = "ST-" + newToken()
        tickets.add(ticket)
        pushes.add(mapOf("serviceUrl" to "https://auth.example/cas/login?callback=" + java.net.URLEncoder.encode(callback, "UTF-8"),
            "serviceTicketId" to ticket))
        return 200 to JSONObject()
    }

    /** A new PIN for the device, given with the current one. */
    private fun updatePin(request: JSONObject): Pair<Int, JSONObject> {
        val device = activeDevice(request) ?: return 403 to error("unknown device")
        if (request.optString("oldPinCode") != device.pin) return 400 to error("wrong PIN")
        val pin = request.optString("newPinCode")
        if (!pin.matches(Regex("[0-9]{4}"))) return 400 to error("the PIN must be 4 digits")
        device.pin = pin
        return 200 to JSONObject()
    }

    /** The device's new push registration id. */
    private fun registration(request: JSONObject): Pair<Int, JSONObject> {
        val uid = request.optString("uid")
        val device = devices[uid]
        if (device == null || !device.active || device.deviceName != request.optString("mobileDevice") ||
            device.deviceId != request.optString("mobileDeviceId")) {
            return 403 to error("unknown device")
        }
        device.registrationId = request.getString("registrationId")
        return 200 to JSONObject().put("status", "OK")
    }

    private fun activeDevice(request: JSONObject): Device? {
        val device = devices[request.optString("uid")] ?: return null
        return device.takeIf { it.active && it.deviceId == request.optString("deviceId") && it.deviceName == request.optString("deviceName") }
    }

    private fun newToken(): String {
        val bytes = ByteArray(16).also { random.nextBytes(it) }
        return bytes.joinToString("") { "%02x".format(it) }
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
