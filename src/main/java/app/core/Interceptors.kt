/*
 * OkHttp interceptors: one passes each request through unchanged, and the other records the
 * method, URL and status of every call in the audit log.
 */
package app.core

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the request on as it is; no signing header is named anywhere, and the service asks for none.
 */
class SignatureInterceptor(
    private val content: ByteArray,
    private val sharedPreferences: PreferenceStore,
    private val clock: Clock
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

/**
 * Writes each call and its status to the audit log.
 */
class AuditInterceptor(private val audit: AuditLogger) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Written only after proceed returns, so a call that throws, such as one with a failed
        // connection, leaves no entry; the response body is not read here.
        audit.log("http", "${request.method} ${request.url} -> ${response.code}")
        return response
    }
}
