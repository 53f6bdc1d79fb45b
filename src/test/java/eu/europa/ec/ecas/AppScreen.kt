package eu.europa.ec.ecas

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.google.firebase.messaging.RemoteMessage
import eu.europa.ec.ecas.authentication.ui.AuthenticationActivity
import eu.europa.ec.ecas.service.FirebaseMessagingService
import eu.europa.ec.ecas.settings.ui.SettingsActivity
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.robolectric.shadows.ShadowDialog
import eu.europa.ec.ecas.view.activity.EnrolmentActivity
import eu.europa.ec.ecas.view.activity.MenuActivity
import eu.europa.reader.QRCodeReaderView
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import androidx.biometric.BiometricSensorStandIn
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start: launches the app under Robolectric as Android would (Play services present, a secure
 * lock screen, the stand-in server running), walks through an enrolment and prints what each
 * screen shows. Run with `mvn -q test -Dtest=AppScreen`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppScreen {

    @get:Rule
    val stub = AppRule()

    @Test
    fun show() {
        // the device (AppRule): a secure lock screen, the camera allowed when the menu asks
        val app = RuntimeEnvironment.getApplication()
        // a fingerprint is enrolled on the device
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        print(main)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val menu = Robolectric.buildActivity(MenuActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // the menu asks the server for its version verdict in the background
        settle(30) { false }
        print(menu.get())

        // Initialise: the tutorial, then the scanner, which is shown the enrolment code the
        // service gives the user
        menu.get().findViewById<ListView>(R.id.listViewMenu).performItemClick(null, 0, 0)
        val tutorial = open(shadowOf(menu.get()).nextStartedActivity)
        tutorial.findViewById<View>(R.id.btn_start_enrollment).performClick()
        val scanner = open(shadowOf(tutorial).nextStartedActivity) as EnrolmentActivity
        val code = stub.server.issueEnrolmentCode("jdoe", "John.Doe")
        println("=== the service shows the enrolment code $code")
        QrFrames.show(scanner.findViewById(R.id.qrdecoderview) as QRCodeReaderView, code)
        ShadowLooper.idleMainLooper()
        print(scanner)
        AppDriver.typePin(scanner.window.decorView, "1234")
        settle(100) { scanner.isFinishing }
        // back to the menu: a new menu screen, as the old one is not on top
        val pending = Robolectric.buildActivity(MenuActivity::class.java, shadowOf(scanner).nextStartedActivity).setup()
        settle(10) { false }
        print(pending.get())

        // the service's push reaches the messaging service; the user taps its notification
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        for (push in stub.server.takePushes()) {
            val data = Bundle()
            push.forEach { (key, value) -> data.putString(key, value) }
            service.onMessageReceived(RemoteMessage(data))
        }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (notification in shadowOf(manager).allNotifications) {
            println("=== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT))
            pending.newIntent(shadowOf(notification.contentIntent).savedIntent)
        }
        settle(100) { pending.get().findViewById<View>(R.id.please_wait_crouton) == null }
        print(pending.get())

        // the enrolled menu offers biometric unlock: use it, type the PIN, the sensor recognises
        // the user
        val offer = open(shadowOf(pending.get()).nextStartedActivity)
        offer.findViewById<View>(R.id.buttonEnrol).performClick()
        val biometric = open(shadowOf(offer).nextStartedActivity)
        biometric.findViewById<android.widget.EditText>(R.id.inputField).setText("1234")
        biometric.findViewById<View>(R.id.buttonConfirm).performClick()
        ShadowLooper.idleMainLooper()
        BiometricSensorStandIn.recognise(biometric as androidx.fragment.app.FragmentActivity)
        ShadowLooper.idleMainLooper()
        println("=== toast: " + ShadowToast.getTextOfLatestToast())
        val menuAgain = Robolectric.buildActivity(MenuActivity::class.java, shadowOf(biometric).nextStartedActivity).setup()
        settle(5) { false }

        // a login on the web: its push reaches the phone, the menu opens the pending list
        stub.server.startLoginRequest("jdoe", "https://service.example/app/login")
        AppDriver.deliverPushes(stub.server)
        settle(5) { false }
        print(menuAgain.get())
        val list = open(generateSequence { shadowOf(menuAgain.get()).nextStartedActivity }
            .first { it.component?.className?.endsWith("PendingAuthenticationRequestActivity") == true })
        list.findViewById<View>(R.id.pending_authentication_request_btn_continue).performClick()
        val answer = open(shadowOf(list).nextStartedActivity)
        // a wrong PIN first: the server refuses it
        AppDriver.typePin(answer.findViewById(R.id.keypad), "9999")
        settle(50) { (answer.findViewById<ViewGroup>(R.id.keypad).getChildAt(0) as TextView).text.contains(" ") }
        print(answer)
        // then the biometric unlock sends the stored PIN
        BiometricSensorStandIn.recognise(answer as androidx.fragment.app.FragmentActivity)
        settle(50) { answer.isFinishing }
        println("=== toast: " + ShadowToast.getTextOfLatestToast())

        // a login on this phone's browser hands its link to the app
        val onMobile = open(android.content.Intent(android.content.Intent.ACTION_VIEW,
            android.net.Uri.parse(stub.server.startOnMobileLogin("jdoe"))).setClass(app, AuthenticationActivity::class.java))
        AppDriver.typePin(onMobile.findViewById(R.id.keypad), "1234")
        settle(50) { onMobile.isFinishing }
        println("=== toast: " + ShadowToast.getTextOfLatestToast())
        // another app on the phone asks for a login; the completion push opens its callback
        val m2m = open(android.content.Intent(android.content.Intent.ACTION_VIEW,
            android.net.Uri.parse("ecas-auth://m2m?callback=" + android.net.Uri.encode("https://app.example/back")))
            .setClass(app, AuthenticationActivity::class.java))
        AppDriver.typePin(m2m.findViewById(R.id.keypad), "1234")
        settle(50) { m2m.isFinishing }
        AppDriver.deliverPushes(stub.server)
        println("=== the browser opens " + shadowOf(app).nextStartedActivity.data)
        // a web page pushes a challenge; the notification opens it with the code
        val challenge = stub.server.sendRedirectChallenge("jdoe", "https://web.example/continue", false)
        AppDriver.deliverPushes(stub.server)
        val redirect = shadowOf(AppDriver.notifications().last().contentIntent).savedIntent.data!!
        println("=== the notification opens $redirect; the server accepts its code: " +
            stub.server.checkOtp("jdoe", challenge, redirect.getQueryParameter("mobileAppChallenge")!!))

        // the QR scanner reads a signing request; the code for the filled fields is shown
        menuAgain.get().findViewById<ListView>(R.id.listViewMenu).performItemClick(null, 1, 1)
        val qr = open(generateSequence { shadowOf(menuAgain.get()).nextStartedActivity }
            .first { it.component?.className?.endsWith("QrCodeScannerActivity") == true })
        val (text, payload) = stub.server.issueSigningRequest("Payment", listOf("Amount" to "DEC"))
        QrFrames.show(qr.findViewById(R.id.qrdecoderview) as QRCodeReaderView, text)
        settle(20) { qr.findViewById<View>(R.id.buttonComputeChallenge) != null }
        qr.window.decorView.findViewWithTag<android.widget.EditText>("Value_Amount").apply { requestFocus(); setText("12.50") }
        print(qr)
        qr.findViewById<View>(R.id.buttonComputeChallenge).performClick()
        settle(20) { qr.findViewById<View>(R.id.otp_overlay).visibility == View.VISIBLE }
        print(qr)
        println("=== the server accepts the code: " + stub.server.checkSignature("jdoe", payload, listOf("12.50"),
            qr.findViewById<TextView>(R.id.otp_value).text.toString()))

        // the settings: five quick taps on the disclaimer unlock the experimental features
        for (open in listOf(menu, pending, menuAgain)) open.pause().stop()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        print(settings)
        fun screen() = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat
        fun tap(key: String) { screen().findPreference<Preference>(key)!!.performClick(); ShadowLooper.idleMainLooper() }
        repeat(5) { tap("prefs_disclaimer_text") }
        println("=== toast: " + ShadowToast.getTextOfLatestToast())
        tap("prefs_experimental_features_childview")
        tap("pref_feature_firebase_crashlytics")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        print(settings)
        settings.onBackPressed(); ShadowLooper.idleMainLooper()
        tap("prefs_about_your_device"); print(settings)
        settings.onBackPressed(); ShadowLooper.idleMainLooper()
        tap("prefs_about_your_app"); print(settings)

        // the PIN update: a wrong PIN, different new PINs, then the right PIN
        val pinScreen = Robolectric.buildActivity(SettingsActivity::class.java,
            android.content.Intent(app, SettingsActivity::class.java).putExtra("SETTINGS_ACTIVITY", SettingsActivity.UPDATE_PIN)).setup()
        val pin = pinScreen.get()
        print(pin)
        for ((old, new, again) in listOf(Triple("9999", "5678", "5678"), Triple("1234", "5678", "5679"), Triple("1234", "5678", "5678"))) {
            pin.findViewById<android.widget.EditText>(R.id.editTextOldPin).setText(old)
            pin.findViewById<android.widget.EditText>(R.id.editTextNewPin).setText(new)
            pin.findViewById<android.widget.EditText>(R.id.editTextNewPinRepeat).setText(again)
            pin.findViewById<View>(R.id.buttonUpdatePincode).performClick()
            ShadowLooper.idleMainLooper()
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog?
            if (new != again) {
                println("=== new PINs differ: " + pin.findViewById<android.widget.EditText>(R.id.editTextNewPinRepeat).error)
                continue
            }
            val before = AppDriver.snackbarText(pin)
            confirm!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle(50) { AppDriver.snackbarText(pin) != before }
            println("=== " + AppDriver.snackbarText(pin) + " (the server's PIN: " + stub.server.devices["jdoe"]!!.pin + ")")
        }
        pinScreen.pause().stop().destroy()

        // reset registration: the menu is back to a new install
        tap("prefs_about_reset_registration")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        print(settings)
        val fresh = Robolectric.buildActivity(MenuActivity::class.java).setup()
        settle(5) { false }
        print(fresh.get())
    }

    private fun open(intent: android.content.Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()
        ShadowLooper.idleMainLooper()
        print(activity)
        return activity
    }

    private fun settle(times: Int, done: () -> Boolean) {
        repeat(times) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(100)
        }
        ShadowLooper.idleMainLooper()
    }


    private fun print(activity: Activity) {
        println("=== ${activity.javaClass.simpleName}: ${activity.title}")
        val texts = mutableListOf<String>()
        tree(activity.window.decorView, "", texts)
        println("=== visible texts: " + texts.joinToString(" / "))
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val file = File("target/${activity.javaClass.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== screenshot: $file")
        }
    }

    private fun tree(view: View, indent: String, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) try { "#" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        println("$indent${view.javaClass.simpleName}$id [${view.left},${view.top} ${view.width}x${view.height}]" + (text?.let { " \"$it\"" } ?: "") + (if (view.isEnabled) "" else " (disabled)"))
        text?.let { texts.add(it) }
        if (view is ViewGroup) for (i in 0 until view.childCount) tree(view.getChildAt(i), "$indent  ", texts)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore().run(AppScreen::class.java)
        result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
