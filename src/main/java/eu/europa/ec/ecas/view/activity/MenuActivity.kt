package eu.europa.ec.ecas.view.activity

import android.content.Intent
import android.os.Bundle
import app.core.BaseEcasActivity
import app.core.MenuActivityLauncher
import app.core.RestService
import org.koin.android.ext.android.inject
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.fragment.MenuFragment
import timber.log.Timber

/**
 * The menu host.
 */
class MenuActivity : BaseEcasActivity() {

    val restServiceLazy: Lazy<RestService> = inject()

    /** The confirmation token and device name of the enrolment push being confirmed. */
    @Volatile
    var enrolmentChallenge: String? = null
    var enrolmentDeviceName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, MenuFragment()).commitNow()
        }
    }

    /**
     * Runs only for intents delivered to an instance that is already running. onCreate never reads
     * the launching intent, so enrolment extras only take effect here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent.extras?.let {
            // The extra keys come from string resources, so the sender must use the same resource
            // values. A missing key yields "" rather than null.
            val challenge: String? =
                it.getString(getString(R.string.ECAS_ENROLMENT_CHALLENGE), "")
            val deviceName: String? =
                it.getString(getString(R.string.ECAS_ENROLMENT_DEVICENAME), "")

            // The enrolment challenge is not written to the log, only whether it is present.
            Timber.d("Confirmation token: %s", if (challenge == null) "(empty)" else "(hidden)")
            Timber.d("DeviceName: %s", deviceName ?: "(empty)")

            // If we have received both a challenge and a device name, start the device enrolment
            // in the login process.
            if (
                !challenge.isNullOrEmpty() &&
                !challenge.isBlank() &&
                !deviceName.isNullOrEmpty() &&
                !deviceName.isBlank()
            ) {
                // The confirmation starts only when both values contain non-whitespace text.
                // Otherwise the intent is dropped without notice.
                enrolmentChallenge = challenge
                enrolmentDeviceName = deviceName
                dismissNotification(R.integer.NOTIFICATION_ID_ENROLMENT)
                localBroadcaster.sendLocalAction(1)
                MenuActivityLauncher(this).invoke()
            }
        }
    }
}
