package eu.europa.ec.ecas.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.core.BiometricKeyStore
import app.core.EnrolmentStore
import app.core.showToast
import app.core.PreferenceStore
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.activity.BiometricAuthenticationEnrolmentActivity
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * Displays biometric details such as hardware support, device security & biometrics availability.
 * Plus from here we can reset an enrolment, in order to enroll with another fingerprint.
 */
class BiometricSettingsFragment : PreferenceFragmentCompat() {
 private val biometricsUtil: BiometricKeyStore by inject()
 private val sharedPreferences: PreferenceStore by inject(named("sharedPreferences"))
 private val applicationContext: Context by inject()

 //Hold a current menu object
 private var currentMenu: Menu? = null

 companion object {
  /**
   * These keys must match the preference keys in R.xml.settings_fingerprint, because every lookup
   * below uses !! and throws if a key is missing.
   */
  private const val PREF_FP_DEVICE_SECURE = "prefs_about_device_fingerprint_secure"
  private const val PREF_FP_HARDWARE = "prefs_about_device_fingerprint_hardware"
  private const val PREF_FP_HAS_FINGERPRINTS = "prefs_about_device_fingerprint_enrolled"
  private const val PREF_FP_STATUS = "prefs_about_device_fingerprint_status"
 }

 override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
  setPreferencesFromResource(R.xml.settings_fingerprint, rootKey)
 }

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  // super.onCreate runs onCreatePreferences, so the preferences exist by this point and
  // findPreference can find them.
  updateGui()
 }

 override fun onCreateView(
   inflater: LayoutInflater,
   container: ViewGroup?,
   savedInstanceState: Bundle?
 ): View {
  val result = super.onCreateView(inflater, container, savedInstanceState)!!
  // Width 0 with weight 0.6 lets a LinearLayout parent size this view by weight. For example, next
  // to a sibling of weight 0.4, it gets 60% of the width.
  result.layoutParams = LinearLayout.LayoutParams(
    0,
    ViewGroup.LayoutParams.MATCH_PARENT,
    0.6f
  )
  // Without this, onCreateOptionsMenu is never called and the register/unregister items stay
  // unset.
  setHasOptionsMenu(true)
  return result
 }

 override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
  inflater.inflate(R.menu.menu_settings_fingerprint, menu)
  // The menu is kept so updateMenu can run; until this point updateMenu does nothing.
  currentMenu = menu
  updateMenu()
 }

 /**
  * Perform a biometric authentication enrolment reset.
  */
 private fun resetBiometricEnrolment() {
  this.sharedPreferences.reset()
  showToast(applicationContext, R.string.info_biometric_enrolment_reset)
  // Any local receiver registered for the "ECAS-UPDATE-GUI" action gets this, so the action string
  // must match theirs exactly.
  LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("ECAS-UPDATE-GUI"))
 }

 /**
  * Sets the appropriate GUI based on security conditions & state of the biometric hardware.
  */
 private fun updateGui() {
  //cache message ids to enhance readability on the code below
  val securityMsgId = when {
   biometricsUtil.isKeyguardSecure() -> R.string.biometric_device_secure_yes
   else -> R.string.biometric_device_secure_no
  }

  //Find the appropriate preference item & update it
  findPreference<Preference>(PREF_FP_DEVICE_SECURE)!!.apply {
   setSummary(securityMsgId)
   if (!biometricsUtil.isKeyguardSecure())
    // The warning layout is only ever applied here, never set back, while this fragment lives.
    layoutResource = R.layout.warning_preference_item
  }

  //If hardware does not support biometrics,
  //there is no meaning in checking the following
  when {
   biometricsUtil.isBiometricSupported() -> {
    val fingerprintsHwMsgId = when {
     biometricsUtil.isBiometricSupported() -> {
      R.string.biometric_hardware_available
     }
     else -> {
      R.string.biometric_hardware_not_available
     }
    }
    val fingerprintsEnrolledMsgId = when {
     biometricsUtil.isBiometricAvailable() -> {
      R.string.biometric_enrolled_biometrics
     }
     else -> {
      R.string.biometric_no_enrolled_biometrics
     }
    }
    val enrolmentStatusMsgId = when {
     sharedPreferences.status == EnrolmentStore.Status.COMPLETED -> {
      R.string.biometric_enrolment_completed
     }
     else -> {
      R.string.biometric_enrolment_not_completed
     }
    }
    findPreference<Preference>(PREF_FP_HARDWARE)!!.apply {
     setSummary(fingerprintsHwMsgId)
    }
    findPreference<Preference>(PREF_FP_HAS_FINGERPRINTS)!!.apply {
     setSummary(fingerprintsEnrolledMsgId)
    }
    findPreference<Preference>(PREF_FP_STATUS)!!.apply {
     setSummary(enrolmentStatusMsgId)
    }
   }
   else -> {
    // Without biometric hardware, the enrolled and status rows show their negative text without
    // querying the device or the stored status.
    findPreference<Preference>(PREF_FP_HARDWARE)!!.apply {
     setSummary(R.string.biometric_hardware_not_available)
    }
    findPreference<Preference>(PREF_FP_STATUS)!!.apply {
     setSummary(R.string.biometric_enrolment_not_completed)
    }
    findPreference<Preference>(PREF_FP_HAS_FINGERPRINTS)!!.apply {
     setSummary(R.string.biometric_no_enrolled_biometrics)
    }
   }
  }
 }

 /**
  * Sets the appropriate behavior for the register/unregister  menu items.
  */
 private fun updateMenu() {
  if (currentMenu != null) {
   //Grab a reference of the two different menu items
   val enrolMenuItem: MenuItem = currentMenu!!.findItem(R.id.menu_biometric_register)
   val unregisterMenuItem: MenuItem = currentMenu!!.findItem(R.id.menu_biometric_unregister)

   //If biometrics are available/support for user registration is possible
   val isEnrolmentAvailable = biometricsUtil.isEnrolledAndReady()
   enrolMenuItem.isEnabled = isEnrolmentAvailable
   unregisterMenuItem.isEnabled = sharedPreferences.status == EnrolmentStore.Status.COMPLETED
   // The register listener is only attached when enrolment is possible; otherwise the item stays
   // disabled and has no action.
   if (isEnrolmentAvailable) {
    enrolMenuItem.setOnMenuItemClickListener {
     startActivity(
       Intent(
         context,
         BiometricAuthenticationEnrolmentActivity::class.java
       )
     )
     true
    }
   }
   unregisterMenuItem.setOnMenuItemClickListener {
    //Clear the enrolled status
    resetBiometricEnrolment()
    // This redraws the rows and recomputes the menu items' enabled state after the reset.
    updateGui()
    updateMenu()
    true
   }
  }
 }
}
