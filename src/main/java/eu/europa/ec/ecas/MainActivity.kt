/*
 * Gates entry to the app each time the main screen resumes. It records when biometrics are
 * unsupported and sorts the Play services status into three outcomes. It leaves for an error
 * screen and finishes itself when services are not usable or the keyguard is not secure. Only when
 * both checks pass does it launch a main-thread coroutine that navigates to the menu, and the
 * checks rerun on every resume.
 */
package eu.europa.ec.ecas

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import app.core.BaseEcasActivity
import app.core.BiometricKeyStore
import app.core.EnrolmentStore
import app.core.Navigator
import app.core.ToastRunnable
import app.core.gotoCoroutine
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import timber.log.Timber
import eu.europa.ec.ecas.view.activity.DeviceNotSecureActivity
import eu.europa.ec.ecas.view.activity.GooglePlayServiceNotInstalledActivity

/**
 * Our main starting point for this application; it checks Google Play
 * services and whether the device is secure before opening the menu.
 *
 */
class MainActivity : BaseEcasActivity() {
	/**
	 * Said to be called whenever we need to prepare and display this activity.
	 * This is called before the activity is made visible on the device.
	 *
	 * @param savedInstanceState Bundle
	 */
	public override fun onCreate(savedInstanceState: Bundle?) {
		Timber.d("onCreate called")
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)
	}

	/**
	 * Checks biometric support, Google Play services and the device security,
	 * then either shows an error screen or opens the menu.
	 */
	public override fun onResume() {
		Timber.d("onResume was called")
		super.onResume()
		// Recorded before the other checks, so the status is stored even if the activity then
		// leaves for an error screen.
		if (!securityChecker.isBiometricSupported()) {
			preferenceStore.setStatus(EnrolmentStore.Status.NOT_SUPPORTED)
		}
		// 1: available, 2: missing or fixable by the user, 3: not usable
		var response: Int
		try {
			response = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)
			// 0 is the library's success code; for example 9 becomes 2, and any code not listed,
			// say 18, becomes 3.
			when (response) {
				0 -> response = 1
				1, 2, 3, 9 -> response = 2
				else -> response = 3
			}
		} catch (e: NullPointerException) {
			Timber.e(e)
			// A null pointer thrown during the check is treated like a missing service.
			response = 2
		}
		var proceedWithOnResume = false
		// Both 2 and 3 leave the flag false and end on the not-installed screen; 2 also posts a
		// long toast to the main looper first.
		when (response) {
			3 -> {
			}
			2 -> {
				val message: String = resources.getString(R.string.error_5998_gcm_resolution_failed)
				Handler(this.getMainLooper()).post(ToastRunnable(this, message, Toast.LENGTH_LONG))
			}
			else -> proceedWithOnResume = true
		}
		if (!proceedWithOnResume) {
			startActivity(Intent(this, GooglePlayServiceNotInstalledActivity::class.java))
			finish()
			return
		}
		if (!securityChecker.isKeyguardSecure()) {
			startActivity(Intent(this, DeviceNotSecureActivity::class.java))
			finish()
			return
		}
		CoroutineScope(Dispatchers.Main).launch { gotoCoroutine(Navigator.Destination.MENU) }
	}

	internal val router = Navigator(this)

	private val securityChecker: BiometricKeyStore by lazy {
		getKoin().get(BiometricKeyStore::class, null, null)
	}
}
