/*
 * Tests of the biometric unlock setup: storing the PIN under the biometric key, skipping the
 * first-boot offer, failing without the enrolment secret, and resetting from settings. setUp makes
 * the biometric manager report that it can authenticate. enrolled writes a finished device
 * enrolment straight into the store instead of going through the server, and enrolBiometrics types
 * a PIN and confirms it, which brings up the biometric prompt.
 */
package eu.europa.ec.ecas

import android.hardware.biometrics.BiometricManager
import android.widget.Button
import android.widget.EditText
import androidx.biometric.BiometricSensorStandIn
import app.core.BiometricKeyStore
import app.core.EnrolmentStore
import app.core.PreferenceStore
import eu.europa.ec.ecas.view.activity.BiometricAuthenticationEnrolmentActivity
import eu.europa.ec.ecas.view.activity.BiometricAuthenticationFirstBootActivity
import eu.europa.ec.ecas.settings.ui.SettingsActivity
import eu.europa.ec.ecas.view.activity.MenuActivity
import eu.europa.ec.ecas.view.fragment.BiometricSettingsFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class BiometricTest {

    @get:Rule
    val stub = AppRule()

    /**
     * 20 bytes holding 0 to 19, used as the secret a confirmed enrolment would store.
     */
    private val secret = ByteArray(20) { it.toByte() }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    private fun store() = GlobalContext.get().get<PreferenceStore>(named("sharedPreferences"))

    /** An enrolled device: what the enrolment confirmation stores. */
    private fun enrolled(withSecret: Boolean = true) {
        Robolectric.buildActivity(MainActivity::class.java).create()
        store().enrolmentState = EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED
        // Left out only by the test that expects the biometric enrolment to fail.
        if (withSecret) store().setSecret(secret)
    }

    private fun enrolBiometrics(pin: String): BiometricAuthenticationEnrolmentActivity {
        val activity = Robolectric.buildActivity(BiometricAuthenticationEnrolmentActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.inputField).setText(pin)
        activity.findViewById<Button>(R.id.buttonConfirm).performClick()
        // Runs the posted work so the biometric prompt is showing before a test recognises it.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun biometricEnrolmentStoresThePinForTheUnlock() {
        enrolled()
        val activity = enrolBiometrics("4321")
        BiometricSensorStandIn.recognise(activity)
        ShadowLooper.idleMainLooper()
        assertEquals(EnrolmentStore.Status.COMPLETED, store().status)
        assertEquals(activity.getString(R.string.info_biometric_enrolment_completed), ShadowToast.getTextOfLatestToast())
        assertEquals(MenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // the unlock side: decrypt with the biometric key, check the HMAC over the IV, read the PIN
        val cipher = GlobalContext.get().get<BiometricKeyStore>().initDecryptionCipher()!!
        // For PIN 4321 the plaintext is 68 bytes: a 64-byte HMAC-SHA512 of the cipher's IV keyed
        // by the stored secret, then the 4 UTF-8 bytes of the PIN.
        val plain = cipher.doFinal(store().encryptedPin)
        val mac = Mac.getInstance("HmacSHA512").apply { init(SecretKeySpec(store().secret, "RAW")) }
        assertArrayEquals(mac.doFinal(cipher.iv), plain.copyOfRange(0, 64))
        assertEquals("4321", String(plain.copyOfRange(64, plain.size), Charsets.UTF_8))
    }

    @Test
    fun skippingTheOfferKeepsItAway() {
        enrolled()
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // With the biometric status not set, the menu sends an enrolled device straight to the
        // first-boot offer.
        assertEquals(BiometricAuthenticationFirstBootActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        val offer = Robolectric.buildActivity(BiometricAuthenticationFirstBootActivity::class.java).setup().get()
        offer.findViewById<Button>(R.id.buttonSkip).performClick()
        assertEquals(EnrolmentStore.Status.SKIPPED, store().status)
        val again = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // After a skip, a new menu starts no activity, so the offer is not shown again.
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun biometricEnrolmentWithoutOtpSecretFails() {
        enrolled(withSecret = false)
        // The failure surfaces as a RuntimeException thrown out of the confirm click, and the
        // status stays NOT_STARTED.
        val error = assertThrows(RuntimeException::class.java) { enrolBiometrics("4321") }
        assertEquals("Failed to init Cipher", error.message)
        assertEquals(EnrolmentStore.Status.NOT_STARTED, store().status)
    }

    @Test
    fun unregisterInSettingsResetsTheStatus() {
        enrolled()
        store().status = EnrolmentStore.Status.COMPLETED
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = BiometricSettingsFragment()
        settings.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        // The options menu is rebuilt and the looper run, so the fragment has built the menu it
        // keeps in currentMenu.
        settings.invalidateOptionsMenu()
        ShadowLooper.idleMainLooper()
        // currentMenu is private, so it is read by reflection to trigger the unregister item.
        val menu = BiometricSettingsFragment::class.java.getDeclaredField("currentMenu")
            .apply { isAccessible = true }.get(fragment) as android.view.Menu
        menu.performIdentifierAction(R.id.menu_biometric_unregister, 0)
        assertEquals(EnrolmentStore.Status.NOT_STARTED, store().status)
        assertEquals(settings.getString(R.string.info_biometric_enrolment_reset), ShadowToast.getTextOfLatestToast())
        // The status preference summary changes along with the store.
        val status = fragment.findPreference<androidx.preference.Preference>("prefs_about_device_fingerprint_status")!!
        assertEquals(settings.getString(R.string.biometric_enrolment_not_completed), status.summary.toString())
    }
}
