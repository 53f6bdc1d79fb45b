/*
 * Tests of device enrolment, from the QR scan to the confirmation push. scan builds
 * EnrolmentActivity and feeds one decoded text to the QR reader view. The tests then check the
 * scheme and structure errors, a PIN submitted after a trip to the background, a refused code, and
 * the two confirmation outcomes. Both outcomes start from enrolPending, which leaves an enrolment
 * waiting for its push and returns an open menu.
 */
package eu.europa.ec.ecas

import android.widget.TextView
import app.core.EnrolmentStore
import app.core.PreferenceStore
import eu.europa.ec.ecas.view.activity.EnrolmentActivity
import eu.europa.ec.ecas.view.activity.MenuActivity
import eu.europa.ec.ecas.view.fragment.EnrolmentAuthenticationFragment
import eu.europa.ec.ecas.view.widget.KeyboardView
import eu.europa.reader.QRCodeReaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class EnrolmentTest {

    @get:Rule
    val stub = AppRule()

    private fun store() = GlobalContext.get().get<PreferenceStore>(named("sharedPreferences"))

    private fun scan(text: String): ActivityController<EnrolmentActivity> {
        val controller = Robolectric.buildActivity(EnrolmentActivity::class.java).setup()
        QrFrames.show(controller.get().findViewById(R.id.qrdecoderview) as QRCodeReaderView, text)
        ShadowLooper.idleMainLooper()
        return controller
    }

    @Test
    fun scannedCodesOfAnotherSchemeOrStructureShowTheirErrors() {
        // Three bad codes, each with its own error: another scheme, the enrolment scheme with only
        // two path parts where issued codes have three, and the token scheme.
        val wrongScheme = scan("https://example.org/a/b")
        assertEquals(wrongScheme.get().getString(R.string.error_5302_error_invalid_enrolment_scheme), AppDriver.snackbarText(wrongScheme.get()))
        val wrongStructure = scan("ecas-enrolment://jdoe/only-one-segment")
        assertEquals(wrongStructure.get().getString(R.string.error_5303_error_invalid_enrolment_structure), AppDriver.snackbarText(wrongStructure.get()))
        val tokenCode = scan("ecas-token://anything")
        assertEquals(tokenCode.get().getString(R.string.error_5305_error_invalid_token_qr_code_for_enrolment), AppDriver.snackbarText(tokenCode.get()))
    }

    @Test
    fun validCodeAndPinSendTheEnrolmentAndLeaveItPending() {
        val code = stub.server.issueEnrolmentCode("jdoe", "John.Doe")
        val controller = scan(code)
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is EnrolmentAuthenticationFragment)
        // the app goes to the background and comes back before the PIN
        controller.pause().stop().restart().start().resume()
        AppDriver.typePin(activity.window.decorView, "1234")
        AppDriver.settle { activity.isFinishing }
        assertEquals(MenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(EnrolmentStore.EnrolmentState.ENROLMENT_PENDING, store().enrolmentState)
        assertEquals("jdoe", store().uid)
        assertEquals("John.Doe", store().username)
        // The server received the typed PIN with the device.
        assertEquals("1234", stub.server.devices["jdoe"]!!.pin)
        // Exactly one push is queued, the enrolment one; takePushes also drains it.
        assertEquals("NOTIFICATION_ENROLMENT", stub.server.takePushes().single()["loc-key"])
    }

    @Test
    fun refusedEnrolmentShowsError5203OnTheKeypad() {
        // A code with the right structure that the server never issued, so the server refuses the
        // PIN and no enrolment is recorded.
        val controller = scan("ecas-enrolment://jdoe/John.Doe/not-issued")
        val activity = controller.get()
        AppDriver.typePin(activity.window.decorView, "1234")
        val message = activity.getString(R.string.error_5203_enrolment_error_auth_failed)
        val keypad = activity.findViewById<KeyboardView>(R.id.keypad)
        val display = keypad.getChildAt(0) as TextView
        AppDriver.settle { display.text.toString() == message }
        assertEquals(message, display.text.toString())
        assertEquals(EnrolmentStore.EnrolmentState.NO_ENROLMENT_STARTED, store().enrolmentState)
    }

    /** Taps the enrolment notification while the menu is open. */
    private fun tapNotification(menu: ActivityController<MenuActivity>) {
        val notification = AppDriver.notifications().single()
        // The notification's saved intent reaches the open menu through newIntent, as a tap would
        // deliver it.
        menu.newIntent(shadowOf(notification.contentIntent).savedIntent)
    }

    private fun enrolPending(): ActivityController<MenuActivity> {
        val activity = scan(stub.server.issueEnrolmentCode("jdoe", "John.Doe")).get()
        AppDriver.typePin(activity.window.decorView, "1234")
        AppDriver.settle { activity.isFinishing }
        // Built after the enrolment activity has finished, while the store is still pending.
        return Robolectric.buildActivity(MenuActivity::class.java).setup()
    }

    @Test
    fun enrolmentPushConfirmsTheDevice() {
        val menu = enrolPending()
        AppDriver.deliverPushes(stub.server)
        tapNotification(menu)
        // The crouton goes away once the confirmation call has ended.
        AppDriver.settle { menu.get().findViewById<android.view.View>(R.id.please_wait_crouton) == null }
        val device = stub.server.devices["jdoe"]!!
        assertEquals(EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED, store().enrolmentState)
        assertEquals(device.deviceId, store().deviceId)
        assertEquals(device.deviceName, store().deviceName)
        // The secret the server issued is the one stored on the device.
        assertTrue(device.secret!!.contentEquals(store().secret))
        val scanner = menu.get().findViewById<android.widget.ListView>(R.id.listViewMenu).adapter
        // Menu entry 1 is enabled only once the enrolment has completed.
        assertTrue(scanner.isEnabled(1))
    }

    @Test
    fun failedConfirmationShowsItsErrorAndStaysPending() {
        val menu = enrolPending()
        // The real push is drained, so only the hand-built intent below reaches the menu.
        stub.server.takePushes()
        // The intent carries a challenge the server never pushed, so the confirmation is refused.
        val intent = android.content.Intent(menu.get(), MenuActivity::class.java)
            .putExtra(menu.get().getString(R.string.ECAS_ENROLMENT_CHALLENGE), "not-the-pushed-token")
            .putExtra(menu.get().getString(R.string.ECAS_ENROLMENT_DEVICENAME), "Phone")
        // The snackbar shown for the pending state is recorded, so the wait below can detect the
        // new message.
        val pendingMessage = AppDriver.snackbarText(menu.get())
        menu.newIntent(intent)
        AppDriver.settle { AppDriver.snackbarText(menu.get()) != pendingMessage }
        assertEquals(menu.get().getString(R.string.error_5201_enrolment_confirmation_failed), AppDriver.snackbarText(menu.get()))
        assertEquals(EnrolmentStore.EnrolmentState.ENROLMENT_PENDING, store().enrolmentState)
    }
}
