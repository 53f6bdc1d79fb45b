/*
 * Receives push messages and new registration tokens. A data message is copied into a Bundle and a
 * JSONObject, turned into a result by AuthNotificationHandler, and dispatched. A silent action
 * result is mapped to an action code that resets or unenrols the stored state, opens a URL with a
 * view intent, or signals the GUI, while any other result is posted as a system notification.
 * Services come from Koin through lazy fields resolved on first use, and any exception while
 * handling a message is recorded and logged, and the message is dropped.
 */
package eu.europa.ec.ecas.service

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.google.firebase.messaging.RemoteMessage
import eu.europa.ec.ecas.R
import org.json.JSONObject
import app.core.AuditLogger
import app.core.AuthNotificationHandler
import app.core.BiometricStatusUtil
import app.core.FcmRegistrar
import app.core.LocalBroadcaster
import app.core.NotificationUtils
import app.core.PreferenceStore
import app.core.RegistrationException
import app.core.ToastRunnable
import androidx.core.app.NotificationManagerCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.StringQualifier
import timber.log.Timber

/**
 * Firebase Cloud Messaging service built for the messages it receives
 * from the ECAS server.
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService(), KoinComponent {

    /**
     * Each lazy lookup uses the component's own scope when it is scoped and the root scope
     * otherwise; this one also needs the sharedPreferences qualifier to pick its binding.
     */
    private val preferenceStore: PreferenceStore by lazy {
        val component: KoinComponent = this
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                .get<PreferenceStore>(PreferenceStore::class, StringQualifier("sharedPreferences"), null)
    }

    private val broadcaster: LocalBroadcaster by lazy {
        val component: KoinComponent = this
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                .get<LocalBroadcaster>(LocalBroadcaster::class, null, null)
    }

    private val tokenStore: FcmRegistrar by lazy {
        val component: KoinComponent = this
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                .get<FcmRegistrar>(FcmRegistrar::class, null, null)
    }

    private val auditLogger: AuditLogger by lazy {
        val component: KoinComponent = this
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                .get<AuditLogger>(AuditLogger::class, null, null)
    }

    /**
     * Handles the incoming data: it is turned into a Result which is then
     * handled by handleNotification().
     *
     * @param message RemoteMessage
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // A message without data, such as a notification-only one, is ignored entirely.
        if (message.data.isNotEmpty()) {
            Timber.d("- Remote message data: %s", message.data)
            try {
                val inputData = Bundle()
                for (entry : Map.Entry<String, String> in message.data.entries) {
                    inputData.putString(entry.key, entry.value)
                }
                val preferences = getPreferences()
                val json = JSONObject()
                // Every value is copied as a string, so the JSON holds only string values keyed as
                // in the message.
                for (key in inputData.keySet()) {
                    json.put(key, inputData.get(key))
                }
                val handler = AuthNotificationHandler(json, preferences)
                val result : AuthNotificationHandler.Result = handler.buildResult()

                handleNotification(result, inputData)
            } catch (e: Exception) {
                // The catch also covers handleNotification, so a missing service URL or a failed
                // activity start ends here instead of crashing the service.
                auditLogger.record("FirebaseMessagingService", e)
                Timber.e(e)
            }

        }
    }

    /**
     * Receives the push notification registrationId to use when we respond
     * to the incoming server authentication messages.
     *
     * @param registrationId String
     */
    override fun onNewToken(registrationId: String) {
        Timber.d("onNewToken was invoked")
        try {
            tokenStore.onRegistrationIdReceived(registrationId)
        } catch (e: RegistrationException) {
            // If registration rejects the token, a long toast containing it is posted through the
            // main looper so it is shown on the UI thread.
            val context = applicationContext
            val text = "Firebase replied : '$registrationId'. Enrolment will not be possible."
            Handler(context.getMainLooper()).post(ToastRunnable(context, text, Toast.LENGTH_LONG))
        }
    }

    /**
     * We check what this Result wants us to do: either show a Notification
     * or handle a silent notification ourselves.
     *
     * @param result Result
     * @param inputData Bundle
     */
    fun handleNotification(result: AuthNotificationHandler.Result, inputData: Bundle) {
        val silent = result is AuthNotificationHandler.ActionResult
        if (silent) {
            val msg = result as AuthNotificationHandler.ActionResult
            Timber.d("Found a 'silent notification'; " + NotificationUtils.getNotificationName(msg.type))
            // Dispatch depends only on the code derived from the message type; codes without a
            // branch are logged and ignored.
            val action = BiometricStatusUtil.toActionCode(msg.type)
            when (action) {
                4 -> {
                    getPreferences().reset()
                    getLocalBroadcaster().sendUpdateGui()
                }
                2 -> {
                    // The service URL is required here: if it is absent, the non-null assertion
                    // throws and the caller's catch drops the message.
                    val serviceUrl: String = inputData.getString(resources.getString(R.string.PARAM_SERVICE_URL))!!
                    Timber.d("Service url received: %s", serviceUrl)
                    var address: Uri = Uri.parse(serviceUrl)
                    val callbackUrl = address.getQueryParameter("callback")
                    // Without a non-blank callback parameter, the view intent opens the service
                    // URL itself.
                    if (callbackUrl != null && !callbackUrl.isBlank()) {
                        val decodedCallBackUrl: String = callbackUrl
                        val contextRoot: String = Uri.parse("https://auth-server.example/cas").getPath()!!
                        val serverUrl = "https://auth-server.example/cas"
                        // The path of the fixed server URL is cut out of it, so for a URL ending
                        // in /cas the cas parameter carries just its scheme and host.
                        val identityProviderLocation = serverUrl.replace(contextRoot, "")
                        val URL = StringBuilder().apply {
                            append(decodedCallBackUrl)
                            // Picks the separator; for example callback x?a=1 yields
                            // x?a=1&ticket=T&cas=...&service=..., and callback x yields
                            // x?ticket=T..., with each appended value URL-encoded.
                            append(if (decodedCallBackUrl.contains("?")) "&" else "?")
                            append("ticket=")
                            append(Uri.encode(inputData.getString("serviceTicketId")))
                            append("&cas=").append(Uri.encode(identityProviderLocation))
                            append("&service=").append(Uri.encode(serviceUrl)) }.toString().also {
                            Timber.d("Checking if we can invoke %s", it) }
                        address = Uri.parse(URL)
                    }
                    val intent = Intent(Intent.ACTION_VIEW, address)
                    // Required because the activity is started from a service context, which has
                    // no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                3 -> {
                    getPreferences().unenrol(false)
                    getLocalBroadcaster().sendUpdateGui()
                }
                6 -> {
                    Timber.d("Stored a pending authentication request")
                    getLocalBroadcaster().sendUpdateGui()
                    getLocalBroadcaster().sendLocalAction(23)
                }
                else -> {
                    Timber.d("Did not expect " + NotificationUtils.getTypeName(msg.type) + ", ignoring it")
                }
            }
        } else {
            // Any result that is not an ActionResult is cast here, so another result type would
            // throw and be caught by onMessageReceived.
            val msg = result as AuthNotificationHandler.NotificationResult
            Timber.d("Found it and preparing to build the notification")
            val registrationId = msg.notificationId
            val notification = msg.notification
            // Posted with a null tag, so a later notification with the same id replaces this one.
            NotificationManagerCompat.from(this).notify(null, registrationId, notification)
        }
    }

    /**
     * Returns the data store we use to get/store locally managed Information in.
     *
     *
     * Here we use the PreferenceStore
     */
    fun getPreferences(): PreferenceStore {
        // Triggers the lazy Koin lookup on the first call.
        return preferenceStore
    }

    /**
     * Returns a Broadcaster to send Intent information through
     *
     * @return LocalBroadcaster
     */
    fun getLocalBroadcaster(): LocalBroadcaster {
        return broadcaster
    }
}
