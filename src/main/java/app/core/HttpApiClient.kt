/*
 * Sends one POST of raw bytes to `baseUrl + api` and returns the response body as a string, or
 * throws a typed exception carrying the status and body. Each call builds a new OkHttp client. Its
 * connection specs come from Koin, and its connect and read timeouts come from one integer
 * resource. It does not follow redirects. An audit network interceptor and a signing interceptor
 * are attached, and the signing interceptor is given the same content bytes, preferences and
 * clock. I/O failures are rethrown as ApiException with the underlying message.
 */
package app.core

import android.content.Context
import eu.europa.ec.ecas.R
import java.io.EOFException
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import timber.log.Timber

class HttpApiClient(
    context: Context,
    private val sharedPreferences: PreferenceStore,
    private val clock: Clock,
    private val localBroadcastUtil: LocalBroadcaster,
    private val audit: AuditLogger,
    private val baseUrl: String
) : KoinComponent {
    private val resources = context.resources

    fun post(api: String, contentType: MediaType, content: ByteArray): String? {
        val response: Response
        // Starts as an empty string, so if an EOFException is caught after a success status, the
        // method returns whatever was read by then, or "" if the body was never read.
        var bodyString: String? = ""

        val request = Request.Builder()
            .url(baseUrl + api)
            .post(content.toRequestBody(contentType))
            .build()

        // Starts at a failing code so that an EOFException thrown before any response arrives is
        // still treated as a failure by the check in the EOF handler.
        var status = 400

        try {
            // The connection specs are looked up by the `connectionSpec` qualifier on every call,
            // not once per instance.
            val connectionSpecs = get<ArrayList<ConnectionSpec>>(named("connectionSpec"))

            // The timeout resource is read as milliseconds for both connect and read. The audit
            // interceptor sits at network level, while the signature interceptor runs at
            // application level over the request built above.
            response = OkHttpClient.Builder()
                .connectTimeout(
                    resources.getInteger(R.integer.ECAS_CONNECTION_TIMEOUT).toLong(),
                    TimeUnit.MILLISECONDS
                )
                .readTimeout(
                    resources.getInteger(R.integer.ECAS_CONNECTION_TIMEOUT).toLong(),
                    TimeUnit.MILLISECONDS
                )
                .followRedirects(false)
                .connectionSpecs(connectionSpecs)
                .addNetworkInterceptor(AuditInterceptor(audit))
                .addInterceptor(
                    SignatureInterceptor(
                        content, sharedPreferences, clock
                    )
                )
                .build()
                .newCall(request)
                .execute()

            status = response.code
            // The body is read once here. A missing body leaves `bodyString` null, and that null
            // is what a successful call returns.
            bodyString = response.body?.string()

            Timber.d("Evaluating Http.StatusCode.: %d", status)

            if (status !in Preconditions.successCodes) {

                // Worked mapping: 403 gives ForbiddenException, 408 and 504 give
                // ClientErrorException just like 400, and 503 gives ServerErrorException. A status
                // such as 502 falls to the last branch, giving the message "Received HTTP 502
                // response: " followed by the body.
                val exception = when {
                    status == 0 -> {
                        Timber.d("Seems that the proxies are not working correctly? Connection issue.")
                        localBroadcastUtil.sendLocalAction(15)
                        ProxyException()
                    }
                    status == 400 -> {
                        ClientErrorException()
                    }
                    status == 401 || status == 403 -> {
                        ForbiddenException()
                    }
                    status == 408 || status == 504 -> {
                        ClientErrorException()
                    }
                    status == 500 || status == 503 -> {
                        ServerErrorException()
                    }
                    else -> {
                        ApiException(
                            String.format(
                                Locale.getDefault(),
                                "Received HTTP %d response: %s",
                                status,
                                bodyString
                            )
                        )
                    }
                }

                // The raw body and the status are attached before throwing, so callers can inspect
                // them whichever exception type was chosen.
                exception.responseBody = bodyString

                try {
                    JSONObject(exception.responseBody ?: "")
                } catch (ignore: JSONException) {
                }

                exception.statusCode = status

                throw exception
            }
        } catch (e: EOFException) {
            if (status !in Preconditions.successCodes) {
                Timber.e(e, "Failed to connect to <$baseUrl> with api <$api>")
                throw ApiException(e.message!!)
            }
        } catch (io: IOException) {
            Timber.e(io, "Failed to connect to <$baseUrl> with api <$api>")
            // Falls back to "Unknown error" when the I/O exception has no message.
            throw ApiException(io.message ?: "Unknown error")
        }

        return bodyString
    }
}
