/*
 * Test helpers that act as the user, the device and the push service. They prepare the emulated
 * device, pump the main looper until a condition holds, find and click keypad buttons, feed the
 * server's queued pushes to the messaging service and read the posted notifications. enrol chains
 * these into a full enrolment: scan a code, type the PIN, open the menu, deliver the confirmation
 * push and tap its notification. resetApp has to run after each test so the next one starts with
 * fresh process-wide state.
 */
package eu.europa.ec.ecas

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import eu.europa.ec.ecas.service.FirebaseMessagingService
import eu.europa.ec.ecas.view.activity.EnrolmentActivity
import eu.europa.ec.ecas.view.activity.MenuActivity
import eu.europa.reader.QRCodeReaderView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.VersionCache
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.StubAuthServer

/** Drives the app as a user and the push service would, for the tests. */
object AppDriver {
    /**
     * Ends a test's app: Koin's global container, LocalBroadcastManager's process-wide instance and
     * the version verdict the menu keeps outlive the Application that Robolectric makes for each test.
     */
    fun resetApp() {
        stopKoin()
        // The static field is cleared by reflection, so the next Application gets a new
        // LocalBroadcastManager instead of one holding the last test's receivers.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        (VersionCache::class.java.getDeclaredField("entries").apply { isAccessible = true }
            .get(VersionCache.instance) as HashMap<*, *>).clear()
    }

    /** The device the tests run on: a software key store, a secure lock screen, the camera allowed. */
    fun prepareDevice() {
        SoftwareKeyStore.install()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsDeviceSecure(true)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
    }

    /** Runs the main looper until done, giving background calls time to end. */
    fun settle(done: () -> Boolean) {
        // At most 100 rounds of 50 ms, about five seconds in all. It returns without failing when
        // time runs out, so callers assert afterwards.
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            // The sleep gives background threads time to finish and post their results for the
            // next idle.
            Thread.sleep(50)
        }
    }

    /** The text of the snackbar or coloured message the activity shows, or null without one. */
    fun snackbarText(activity: android.app.Activity): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * Depth-first walk that collects every Button under the view, whatever its visibility.
     */
    fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun typePin(screen: View, pin: String) {
        // For each digit, the first button whose text equals it is clicked. first throws
        // NoSuchElementException when there is no such key.
        for (digit in pin) buttons(screen).first { it.text.toString() == digit.toString() }.performClick()
    }

    /** Hands the server's pushes to the app's messaging service. */
    fun deliverPushes(server: StubAuthServer) {
        // A new service instance each call, built and created by Robolectric as the system would
        // do.
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        for (push in server.takePushes()) {
            val data = Bundle()
            // Each push is a map of strings, copied into the Bundle that a RemoteMessage is built
            // from.
            push.forEach { (key, value) -> data.putString(key, value) }
            service.onMessageReceived(RemoteMessage(data))
        }
    }

    /**
     * Every notification the emulated NotificationManager has posted and not cancelled.
     */
    fun notifications() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Enrols the device with PIN 1234 for jdoe and confirms it; the menu stays open. */
    fun enrol(server: StubAuthServer): ActivityController<MenuActivity> {
        val scanner = Robolectric.buildActivity(EnrolmentActivity::class.java).setup().get()
        // The issued code is fed to the reader view as if the camera had decoded it.
        QrFrames.show(scanner.findViewById(R.id.qrdecoderview) as QRCodeReaderView, server.issueEnrolmentCode("jdoe", "John.Doe"))
        // The keypad appears only once the scanned code has been accepted.
        settle { scanner.findViewById<View>(R.id.keypad) != null }
        typePin(scanner.window.decorView, "1234")
        // The enrolment activity finishes after the server has taken the PIN.
        settle { scanner.isFinishing }
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup()
        deliverPushes(server)
        // single() requires exactly one notification, the enrolment push; its saved intent is
        // handed to the menu as a tap would.
        menu.newIntent(shadowOf(notifications().single().contentIntent).savedIntent)
        // The crouton is gone once the confirmation call has ended.
        settle { menu.get().findViewById<View>(R.id.please_wait_crouton) == null }
        (RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        return menu
    }
}
