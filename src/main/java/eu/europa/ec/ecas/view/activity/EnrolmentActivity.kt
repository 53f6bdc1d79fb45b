/*
 * Scans an enrolment QR code, checks its structure, then collects a PIN and registers the device
 * with the server. The scanner fragment goes in first. Each scanned string reaches onString, which
 * either posts an error runnable or saves the raw code in the intent and swaps in the PIN
 * fragment. That fragment calls requestAuthentication, which sends the registration on the IO
 * dispatcher and wipes the PIN. On success it saves uid, username and a pending state, then opens
 * the menu.
 */
package eu.europa.ec.ecas.view.activity

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.core.BaseEcasActivity
import app.core.DispatchRunnable
import app.core.EnrolmentStore
import app.core.HttpException
import app.core.Navigator
import app.core.RegistrationPayload
import app.core.RestService
import app.core.StringCallback
import app.core.TaskRunnable
import app.core.TaskRunner
import app.core.clear
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.fragment.EnrolmentAuthenticationFragment
import eu.europa.ec.ecas.view.fragment.ZxingQrCodeFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * The enrolment host: scans the enrolment code, then takes the PIN and sends the enrolment
 * request.
 */
class EnrolmentActivity : BaseEcasActivity(), StringCallback,
    EnrolmentAuthenticationFragment.OnRequestAuthenticationListener {

    private val restService: RestService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the intent has no extras or no such key. Null is passed to the screen
        // content unchanged.
        val enrolmentActivity = intent.extras?.getString("ENROLMENT_ACTIVITY")
        setContentView(R.layout.activity_fragment_host)
        // After recreation the fragment manager restores whichever fragment was showing, so the
        // scanner is added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, ZxingQrCodeFragment()).commitNow()
        }
    }

    /**
     * A scanned code: {ECAS_ENROLMENT_PREFIX}://{uid}/{username}/{tokenIdentifier} opens the PIN
     * screen; a software-token code, another scheme or another structure shows its error.
     */
    override fun onString(value: String) {
        val code = Uri.parse(value)
        // Outcomes are posted to the main looper, so they run after onString returns.
        val handler = Handler(Looper.getMainLooper())
        when {
            // Order matters: the software-token scheme is rejected before the general scheme
            // check.
            code.scheme == getString(R.string.ECAS_QR_TOKEN_PREFIX) -> handler.post(DispatchRunnable(this, 2))
            code.scheme != getString(R.string.ECAS_ENROLMENT_PREFIX) -> handler.post(TaskRunnable(this, 0))
            code.host.isNullOrBlank() || code.pathSegments.size != 2 -> handler.post(TaskRunner(this, 2))
            // The PIN screen replaces the scanner only while the scanner is still showing, so
            // repeated scans after the switch do nothing.
            supportFragmentManager.findFragmentById(R.id.fragment_container) is ZxingQrCodeFragment -> {
                intent.putExtra(getString(R.string.ECAS_ENROLMENT), value)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, EnrolmentAuthenticationFragment())
                    .commit()
            }
        }
    }

    override fun requestAuthentication(tokenIdentifier: String?, uid: String?, username: String?, pinCode: CharArray?) {
        localBroadcaster.sendLocalAction(1)
        // The store is read once and used both inside and after the background request.
        val store = preferenceStore
        CoroutineScope(Dispatchers.Main).launch {
            val enrolled = withContext(Dispatchers.IO) {
                // Only HttpException becomes a false result.
                try {
                    restService.ecasClient.postJsonRequest(
                        getString(R.string.ECAS_DEVICE_ENROLMENT_URL),
                        RegistrationPayload(tokenIdentifier, store.registrationId, username, pinCode, uid)
                    )
                    true
                } catch (e: HttpException) {
                    Timber.e(e)
                    false
                } finally {
                    // Runs on success and on any exception, so the PIN characters are cleared
                    // either way.
                    pinCode?.let { clear(it) }
                }
            }
            // These writes run on the main dispatcher after the IO block has returned.
            if (enrolled) {
                store.uid = uid
                store.username = username
                store.enrolmentState = EnrolmentStore.EnrolmentState.ENROLMENT_PENDING
                localBroadcaster.sendLocalAction(7)
                Navigator(this@EnrolmentActivity).navigate(Navigator.Destination.MENU, null)
                // Finishing removes enrolment from the back stack once the menu is opened.
                finish()
            } else {
                localBroadcaster.sendLocalAction(18)
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
        /**
         * Makes the field visible to Java callers as a plain static field.
         */
        @JvmField
        var REQUEST_CODE = 0
    }
}
