package eu.europa.ec.ecas

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import app.core.BaseEcasActivity
import app.core.BiometricKeyStore
import app.core.EnrolmentStore
import app.core.Logger3
import app.core.MainActivityGotoCoroutine
import app.core.MenuItem2
import app.core.ToastRunnable
import app.core.VersionCodes
import app.core.getKoin
import app.core.startCoroutine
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
		Logger3.d("onCreate called")
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)
	}

	/**
	 * Checks biometric support, Google Play services and the device security,
	 * then either shows an error screen or opens the menu.
	 */
	public override fun onResume() {
		Logger3.d("onResume was called")
		super.onResume()
		if (!securityChecker.isBiometricSupported()) {
			getPreferenceStore().setStatus(EnrolmentStore.Status.NOT_SUPPORTED)
		}
		// 1: available, 2: missing or fixable by the user, 3: not usable
		var response: Int
		try {
			response = VersionCodes.availability.checkAvailability(this, VersionCodes.requiredVersion)
			when (response) {
				0 -> response = 1
				1, 2, 3, 9 -> response = 2
				else -> response = 3
			}
		} catch (e: NullPointerException) {
			Logger3.e(e)
			response = 2
		}
		var proceedWithOnResume = false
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
		val coroutine = MainActivityGotoCoroutine(this, MenuItem2.Section.MENU)
		startCoroutine(null, coroutine, 3)
	}

	private val menuItem = MenuItem2(this)

	private val securityChecker: BiometricKeyStore by lazy {
		getKoin().resolve(BiometricKeyStore::class, null, null)
	}
}
