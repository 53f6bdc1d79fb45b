/*
 * End-to-end tests of answering a pushed login. Most tests enrol a device through AppDriver, have
 * the server start a login and push it, open the request from the pending list and answer on the
 * PIN screen. Others cover the expiry of a stored pending request on the main looper clock, the
 * pin-changed, message and device-deleted pushes, a token refresh, and an answer through the
 * biometric unlock.
 */
package eu.europa.ec.ecas

import android.app.Notification
import android.widget.TextView
import app.core.EnrolmentStore
import app.core.PendingAuthenticationRequest
import app.core.PendingAuthenticationStore
import app.core.PreferenceStore
import eu.europa.ec.ecas.authentication.ui.AuthenticationActivity
import eu.europa.ec.ecas.service.FirebaseMessagingService
import eu.europa.ec.ecas.view.activity.BiometricAuthenticationEnrolmentActivity
import eu.europa.ec.ecas.view.activity.PendingAuthenticationRequestActivity
import androidx.biometric.BiometricSensorStandIn
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import eu.europa.ec.ecas.view.widget.KeyboardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import eu.europa.ec.ecas.view.activity.MenuActivity
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Guava's cache and base packages are instrumented as well, so their time readings go through
 * Robolectric like the app's, which the expiry test depends on when it advances the clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowGoogleApiAvailability::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.common.cache", "com.google.common.base"]
)
class AuthenticationTest {

    @get:Rule
    val stub = AppRule()

    /**
     * Looked up in Koin's global container on each call, because each test's Application starts a
     * new container.
     */
    private fun store() = GlobalContext.get().get<PreferenceStore>(named("sharedPreferences"))

    /** A login started on the web, pushed to the phone, opened from the list: the PIN screen. */
    private fun answerScreen(menu: ActivityController<MenuActivity> = AppDriver.enrol(stub.server)): AuthenticationActivity {
        // The server starts a login for the enrolled user and queues the push that announces it.
        stub.server.startLoginRequest("jdoe", "https://service.example/app/login/page")
        AppDriver.deliverPushes(stub.server)
        ShadowLooper.idleMainLooper()
        // The menu may start several activities; intents are taken until the pending list's. first
        // throws when the sequence ends at null without one.
        val listIntent = generateSequence { shadowOf(menu.get()).nextStartedActivity }
            .first { it.component?.className == PendingAuthenticationRequestActivity::class.java.name }
        val list = Robolectric.buildActivity(PendingAuthenticationRequestActivity::class.java, listIntent).setup().get()
        ShadowLooper.idleMainLooper()
        val service = list.findViewById<TextView>(R.id.pending_authentication_request_service_name)
        // The list shows the service as the login page's address with its last path segment
        // dropped.
        assertEquals(list.getString(R.string.pending_authentication_for_service, "https://service.example/app/login"), service.text.toString())
        list.findViewById<android.view.View>(R.id.pending_authentication_request_btn_continue).performClick()
        // Continue starts the PIN screen; its intent carries the request that is being answered.
        val answer = shadowOf(list).nextStartedActivity
        return Robolectric.buildActivity(AuthenticationActivity::class.java, answer).setup().get()
    }

    @Test
    fun pushedLoginAnsweredWithTheRightPinIsAccepted() {
        val screen = answerScreen()
        // Digits are typed on the keypad view only, so keys elsewhere on the screen cannot match.
        AppDriver.typePin(screen.findViewById(R.id.keypad), "1234")
        AppDriver.settle { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // After an accepted answer the server holds no login; the wrong-PIN test expects one to
        // remain.
        assertTrue(stub.server.logins.isEmpty())
        // This is the toast AuthenticationRequestFragment shows on AuthResult.OK.
        assertEquals(screen.getString(R.string.info_ecas_resource_authorized_push), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushedLoginAnsweredWithAWrongPinShowsTheErrorOnTheKeypad() {
        val screen = answerScreen()
        val keypad = screen.findViewById<KeyboardView>(R.id.keypad)
        // The device was enrolled with 1234, so 9999 is refused and the keypad shows
        // error_auth_failed, the message AuthenticationRequestFragment shows for an HttpException.
        AppDriver.typePin(keypad, "9999")
        // Child 0 is the display, the first view KeyboardView adds in its init.
        val display = keypad.getChildAt(0) as TextView
        val message = screen.getString(R.string.error_auth_failed)
        AppDriver.settle { display.text.toString() == message }
        assertEquals(message, display.text.toString())
        assertFalse(screen.isFinishing)
        assertEquals(1, stub.server.logins.size)
    }

    @Test
    fun pendingRequestExpiresAfterFifteenMinutes() {
        // Only created, which starts the app so the store can be resolved from Koin.
        Robolectric.buildActivity(MainActivity::class.java).create()
        val pending = GlobalContext.get().get<PendingAuthenticationStore>(named("pendingAuthenticationStore"))
        pending.put("id", PendingAuthenticationRequest("id", "https://service.example/a/b", "challenge"))
        // After 14 minutes the request is still stored; one more minute, reaching 15, removes it.
        ShadowLooper.idleMainLooper(14, java.util.concurrent.TimeUnit.MINUTES)
        assertTrue(pending.hasEntries())
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES)
        assertFalse(pending.hasEntries())
    }

    @Test
    fun pinChangedDeviceDeletedAndMessagePushesDoWhatTheySay() {
        AppDriver.enrol(stub.server)
        // Set first so the pin-changed push has a completed status to reset.
        store().status = EnrolmentStore.Status.COMPLETED
        stub.server.changePin("jdoe", "5678")
        AppDriver.deliverPushes(stub.server)
        assertEquals(EnrolmentStore.Status.NOT_STARTED, store().status)

        stub.server.sendMessage("Your password expires soon", "2026-12-16 10:00")
        AppDriver.deliverPushes(stub.server)
        val text = AppDriver.notifications().single().extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // The notification text is the message followed by its time in parentheses.
        assertEquals("Your password expires soon (2026-12-16 10:00)", text)

        stub.server.deleteDevice("jdoe")
        AppDriver.deliverPushes(stub.server)
        // The device-deleted push clears the enrolment state and the stored uid.
        assertEquals(EnrolmentStore.EnrolmentState.NO_ENROLMENT_STARTED, store().enrolmentState)
        assertEquals(null, store().uid)
    }

    @Test
    fun newTokenReachesTheServer() {
        AppDriver.enrol(stub.server)
        // A fresh service receives the new token, as the system would call it.
        Robolectric.buildService(FirebaseMessagingService::class.java).create().get().onNewToken("new-token")
        // The token is sent in the background, so the test waits until the store holds it.
        AppDriver.settle { store().registrationId == "new-token" }
        assertEquals("new-token", stub.server.devices["jdoe"]!!.registrationId)
        assertEquals("new-token", store().registrationId)
    }

    @Test
    fun biometricUnlockAnswersWithTheStoredPin() {
        // The biometric manager must report that it can authenticate before the biometric
        // enrolment is offered.
        Shadow.extract<ShadowBiometricManager>(
            RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        ).setCanAuthenticate(true)
        val menu = AppDriver.enrol(stub.server)
        val enrolment = Robolectric.buildActivity(BiometricAuthenticationEnrolmentActivity::class.java).setup().get()
        enrolment.findViewById<android.widget.EditText>(R.id.inputField).setText("1234")
        enrolment.findViewById<android.view.View>(R.id.buttonConfirm).performClick()
        ShadowLooper.idleMainLooper()
        // Completes the enrolment prompt, which stores the PIN typed above for the unlock.
        BiometricSensorStandIn.recognise(enrolment)
        ShadowLooper.idleMainLooper()
        val screen = answerScreen(menu)
        // No digits are typed; the recognised biometric alone has to answer the login.
        BiometricSensorStandIn.recognise(screen)
        AppDriver.settle { screen.isFinishing }
        assertTrue(stub.server.logins.isEmpty())
    }
}
