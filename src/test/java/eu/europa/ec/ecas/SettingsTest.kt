/*
 * Exercises the settings host: the preference screens, the PIN update form and the about menus.
 * Results are checked against the Koin stores, Crashlytics or the rule's server. screen returns
 * whichever PreferenceFragmentCompat sits in the fragment container, and tap clicks a preference
 * by key and then idles the main looper, so a screen opened in place by a tap is read through
 * screen afterwards. Steps that raise a dialog take the latest dialog from ShadowDialog and press
 * its positive button. The PIN tests open the host with the UPDATE_PIN extra, fill the three
 * fields, and wait for the snackbar that reports the server's answer.
 */
package eu.europa.ec.ecas

import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.core.FeatureStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import eu.europa.ec.ecas.settings.ui.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class SettingsTest {

    @get:Rule
    val stub = AppRule()

    /**
     * The fragment is looked up again on every call because tapping an entry that has a fragment
     * replaces the container's content.
     */
    private fun SettingsActivity.screen() =
        supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat

    /** Taps a settings entry; one with a fragment opens it in place, as androidx.preference does. */
    private fun SettingsActivity.tap(key: String) {
        // The !! makes a missing key fail at this point rather than later.
        val entry = screen().findPreference<Preference>(key)!!
        entry.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun fiveQuickTapsOnTheDisclaimerUnlockExperimentalFeatures() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val experimental = settings.screen().findPreference<Preference>("prefs_experimental_features_childview")!!
        assertFalse(experimental.isVisible)
        // two taps, then a pause over 2 s: the count starts again
        repeat(2) { settings.tap("prefs_disclaimer_text") }
        Thread.sleep(2100)
        // Four taps after the pause leave the entry hidden. The fifth tap shows it and sets the
        // feature store's default mode to Enabled.
        repeat(4) { settings.tap("prefs_disclaimer_text") }
        assertFalse(experimental.isVisible)
        settings.tap("prefs_disclaimer_text")
        assertTrue(experimental.isVisible)
        val features = GlobalContext.get().get<FeatureStore>()
        assertEquals(FeatureStore.Mode.Enabled.INSTANCE, features.defaultMode)

        // the crash-reporting opt-in asks first, then stores the answer
        settings.tap("prefs_experimental_features_childview")
        val crash = settings.screen().findPreference<SwitchPreferenceCompat>("pref_feature_firebase_crashlytics")!!
        crash.performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(FeatureStore.Mode.Enabled.INSTANCE, features.mode)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }

    @Test
    fun aboutTheDeviceShowsThisDevice() {
        AppDriver.enrol(stub.server)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.tap("prefs_about_your_device")
        val model = settings.screen().findPreference<Preference>("prefs_about_device_model")!!
        // The model entry shows the manufacturer and model joined by " - " and upper-cased in the
        // default locale. The name entry shows the device name that the server recorded at
        // enrolment.
        assertEquals("${Build.MANUFACTURER} - ${Build.MODEL}".uppercase(Locale.getDefault()), model.summary.toString())
        val name = settings.screen().findPreference<Preference>("prefs_about_device_name")!!
        assertEquals(stub.server.devices["jdoe"]!!.deviceName, name.summary.toString())
    }

    private fun openPinUpdate(): SettingsActivity {
        // The UPDATE_PIN value under SETTINGS_ACTIVITY opens the host directly on the PIN form
        // rather than on the preference list.
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)
            .putExtra("SETTINGS_ACTIVITY", SettingsActivity.UPDATE_PIN)
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    private fun changePin(old: String, new: String, repeat: String): SettingsActivity {
        val screen = openPinUpdate()
        screen.findViewById<EditText>(R.id.editTextOldPin).setText(old)
        screen.findViewById<EditText>(R.id.editTextNewPin).setText(new)
        screen.findViewById<EditText>(R.id.editTextNewPinRepeat).setText(repeat)
        // The click checks the fields first. If the new PINs match, it shows a confirmation
        // dialog, which confirmAndWaitForTheAnswer accepts; if they differ, it sets an error on
        // the repeat field.
        screen.findViewById<android.view.View>(R.id.buttonUpdatePincode).performClick()
        ShadowLooper.idleMainLooper()
        return screen
    }

    private fun confirmAndWaitForTheAnswer(screen: SettingsActivity): String {
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The answer is the first snackbar text seen after confirming, and it carries the server's
        // success or refusal.
        AppDriver.settle { AppDriver.snackbarText(screen) != null }
        return AppDriver.snackbarText(screen)!!
    }

    @Test
    fun pinUpdateChangesThePinOnTheServer() {
        AppDriver.enrol(stub.server)
        // Enrolment sets the PIN to 1234, so a correct old PIN moves the server's copy to 5678.
        val screen = changePin("1234", "5678", "5678")
        assertEquals(screen.getString(R.string.info_pin_updated), confirmAndWaitForTheAnswer(screen))
        assertEquals("5678", stub.server.devices["jdoe"]!!.pin)
    }

    @Test
    fun pinUpdateWithAWrongPinIsRefused() {
        AppDriver.enrol(stub.server)
        // With the wrong old PIN 9999, the server refuses the change and keeps 1234.
        val screen = changePin("9999", "5678", "5678")
        assertEquals(screen.getString(R.string.error_5400_unable_to_update_pin), confirmAndWaitForTheAnswer(screen))
        assertEquals("1234", stub.server.devices["jdoe"]!!.pin)
    }

    @Test
    fun enterMovesFromPinFieldToPinField() {
        val screen = openPinUpdate()
        // Only the key-up handler is called, each time with an Enter event. Each call moves focus
        // one field down the form: from the old PIN to the new one, then to the repeat.
        val enter = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)
        screen.findViewById<EditText>(R.id.editTextOldPin).requestFocus()
        screen.onKeyUp(KeyEvent.KEYCODE_ENTER, enter)
        assertTrue(screen.findViewById<EditText>(R.id.editTextNewPin).hasFocus())
        screen.onKeyUp(KeyEvent.KEYCODE_ENTER, enter)
        assertTrue(screen.findViewById<EditText>(R.id.editTextNewPinRepeat).hasFocus())
    }

    @Test
    fun pinUpdateWithDifferentNewPinsShowsTheMismatch() {
        val screen = changePin("1234", "5678", "5679")
        assertEquals(screen.getString(R.string.error_new_pincodes_not_the_same),
            screen.findViewById<EditText>(R.id.editTextNewPinRepeat).error.toString())
    }

    @Test
    fun aboutTheAppShowsTheRegistrationAndResetsIt() {
        // the settings open over the menu, which stops
        AppDriver.enrol(stub.server).pause().stop()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.tap("prefs_about_your_app")
        val about = settings.screen()
        // After enrolment, the about screen shows the completed status and the server's device id.
        // Resetting through the dialog returns the stored state to not started and updates the
        // summary on the same fragment object.
        assertEquals(settings.getString(R.string.registration_status_completed),
            about.findPreference<Preference>("prefs_about_ecas_registration_status")!!.summary.toString())
        assertEquals(stub.server.devices["jdoe"]!!.deviceId, about.findPreference<Preference>("prefs_about_ecas_mudi")!!.summary.toString())
        settings.tap("prefs_about_reset_registration")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val store = GlobalContext.get().get<app.core.PreferenceStore>(org.koin.core.qualifier.named("sharedPreferences"))
        assertEquals(app.core.EnrolmentStore.EnrolmentState.NO_ENROLMENT_STARTED, store.enrolmentState)
        assertEquals(settings.getString(R.string.registration_status_not_started),
            about.findPreference<Preference>("prefs_about_ecas_registration_status")!!.summary.toString())
    }

    @Test
    fun technicalInformationGoesToAnEmailApp() {
        AppDriver.enrol(stub.server)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.tap("prefs_about_your_app")
        settings.tap("prefs_about_send_technical_info")
        // The app starts a chooser, and the mail intent sits in its EXTRA_INTENT. That intent is a
        // send whose text includes a UID line for the enrolled user.
        val chooser = shadowOf(settings).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("UID: jdoe"))
    }

    @Test
    fun updateRegistrationFromTheAboutMenuReachesTheServer() {
        AppDriver.enrol(stub.server)
        // A new registration id is stored locally before the settings open. Confirming the update
        // menu item's dialog must send that id to the server, and the test waits until the server
        // has it.
        GlobalContext.get().get<app.core.PreferenceStore>(org.koin.core.qualifier.named("sharedPreferences")).registrationId = "reg-2"
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.tap("prefs_about_your_app")
        // The test inflates no options menu, so the menu item goes straight to the fragment's
        // onOptionsItemSelected.
        settings.screen().onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.menu_item_update_registration_id))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle { stub.server.devices["jdoe"]!!.registrationId == "reg-2" }
        assertEquals("reg-2", stub.server.devices["jdoe"]!!.registrationId)
    }
}
