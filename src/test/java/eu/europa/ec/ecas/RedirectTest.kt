/*
 * Runs the login and signing flows end to end against the rule's server. answerLink opens an
 * AuthenticationActivity from a view intent, as a browser link would. It checks that a wrong PIN
 * is refused before the right one finishes the screen, and the tests then inspect what the server
 * recorded, the browser intent, or the notification. The signing tests open the scanner, show it a
 * request through QrFrames, fill the requested fields by their tags, and check the computed code
 * with the server. Every test except the one with a foreign scheme enrols first through AppDriver.
 */
package eu.europa.ec.ecas

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import eu.europa.ec.ecas.authentication.ui.AuthenticationActivity
import eu.europa.ec.ecas.view.activity.QrCodeScannerActivity
import eu.europa.ec.ecas.view.widget.KeyboardView
import eu.europa.reader.QRCodeReaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class RedirectTest {

    @get:Rule
    val stub = AppRule()

    /** Opens the link as the browser would, types a wrong PIN, then the right one. */
    private fun answerLink(link: String): AuthenticationActivity {
        // The wrong PIN comes first so the test can show that a refusal puts the auth-failed text
        // on the keypad's first child and leaves the screen open. The PIN set at enrolment then
        // finishes the screen.
        val screen = Robolectric.buildActivity(AuthenticationActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val keypad = screen.findViewById<KeyboardView>(R.id.keypad)
        AppDriver.typePin(keypad, "9999")
        val display = keypad.getChildAt(0) as TextView
        AppDriver.settle { display.text.toString() == screen.getString(R.string.error_auth_failed) }
        assertEquals(screen.getString(R.string.error_auth_failed), display.text.toString())
        assertFalse(screen.isFinishing)
        AppDriver.typePin(keypad, "1234")
        AppDriver.settle { screen.isFinishing }
        assertTrue(screen.isFinishing)
        return screen
    }

    @Test
    fun onMobileLinkIsAnsweredWithThePin() {
        AppDriver.enrol(stub.server)
        val link = stub.server.startOnMobileLogin("jdoe")
        answerLink(link)
        // Once an on-mobile login is answered, the server must hold no pending logins.
        assertTrue(stub.server.logins.isEmpty())
    }

    @Test
    fun mobileToMobileLinkEndsInTheBrowserWithTheTicket() {
        AppDriver.enrol(stub.server)
        // The callback is URL-encoded into the m2m link. After the pushes are delivered, the app
        // must open the browser on that callback's host and path, with the server's single ticket
        // added as the ticket parameter.
        answerLink("ecas-auth://m2m?callback=" + Uri.encode("https://app.example/Back"))
        AppDriver.deliverPushes(stub.server)
        val browser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val back = browser.data!!
        assertEquals("app.example", back.host)
        assertEquals("/Back", back.path)
        assertEquals(stub.server.tickets.single(), back.getQueryParameter("ticket"))
    }

    @Test
    fun redirectPushCarriesCodesTheServerAccepts() {
        AppDriver.enrol(stub.server)
        // A numeric and a non-numeric challenge are sent in turn. For each, the latest
        // notification's content intent must open the challenge's web host, and its
        // mobileAppChallenge parameter must be an OTP the server accepts for that challenge.
        for (numeric in listOf(true, false)) {
            val challenge = stub.server.sendRedirectChallenge("jdoe", "https://web.example/continue", numeric)
            AppDriver.deliverPushes(stub.server)
            val open = shadowOf(AppDriver.notifications().last().contentIntent).savedIntent
            assertEquals("web.example", open.data!!.host)
            val otp = open.data!!.getQueryParameter("mobileAppChallenge")!!
            assertTrue("numeric=$numeric", stub.server.checkOtp("jdoe", challenge, otp))
        }
    }

    private fun scanSigningRequest(): Pair<QrCodeScannerActivity, String> {
        // The server returns both the QR text and the payload that it checks signatures against.
        // Two fields are requested, Amount and Reference, each with a type code.
        val (text, payload) = stub.server.issueSigningRequest("Payment", listOf("Amount" to "DEC", "Reference" to "ALN"))
        val scanner = Robolectric.buildActivity(QrCodeScannerActivity::class.java).setup().get()
        QrFrames.show(scanner.findViewById(R.id.qrdecoderview) as QRCodeReaderView, text)
        // The compute button is waited for as the sign that the scanned request is on screen.
        AppDriver.settle { scanner.findViewById<View>(R.id.buttonComputeChallenge) != null }
        return scanner to payload
    }

    private fun fill(scanner: QrCodeScannerActivity, key: String, value: String) {
        // Fields are found by the tag Value_ plus the field name. Focus is taken before setText,
        // as it would be when a user types.
        val field = scanner.window.decorView.findViewWithTag<EditText>("Value_$key")
        field.requestFocus()
        field.setText(value)
    }

    @Test
    fun signingRequestGivesACodeTheServerAccepts() {
        AppDriver.enrol(stub.server)
        val (scanner, payload) = scanSigningRequest()
        assertEquals("Payment", scanner.findViewById<TextView>(R.id.textViewProcessName).text.toString())
        fill(scanner, "Amount", "12.50")
        fill(scanner, "Reference", "INV42")
        scanner.findViewById<View>(R.id.buttonComputeChallenge).performClick()
        AppDriver.settle { scanner.findViewById<View>(R.id.otp_overlay).visibility == View.VISIBLE }
        val otp = scanner.findViewById<TextView>(R.id.otp_value).text.toString()
        // The code is checked with the field values in the request's order, Amount first and then
        // Reference.
        assertTrue(stub.server.checkSignature("jdoe", payload, listOf("12.50", "INV42"), otp))
    }

    @Test
    fun recycledRowShowsItsOwnField() {
        AppDriver.enrol(stub.server)
        val (scanner, _) = scanSigningRequest()
        fill(scanner, "Amount", "12.50")
        fill(scanner, "Reference", "INV42")
        scanner.window.decorView.findViewWithTag<EditText>("Value_Reference").clearFocus()
        val list = scanner.findViewById<android.widget.ListView>(R.id.listViewRequestedFields)
        // the Amount row handed back by the list to show the Reference field
        val row = list.getChildAt(0)
        // found as the check for an invalid value finds it
        val field = list.adapter.getView(1, row, list).findViewWithTag<EditText>("Value_Reference")!!
        // The recycled row must now hold the Reference field, with id 1 (the same as its position)
        // and its own text rather than the Amount value.
        assertEquals(1, field.id)
        assertEquals("INV42", field.text.toString())
    }

    @Test
    fun fieldThatFailsItsCheckStopsTheCode() {
        AppDriver.enrol(stub.server)
        val (scanner, _) = scanSigningRequest()
        // The text twelve fails Amount's check. Clicking compute then sets an error naming the
        // field and leaves the OTP overlay hidden.
        fill(scanner, "Amount", "twelve")
        fill(scanner, "Reference", "INV42")
        scanner.findViewById<View>(R.id.buttonComputeChallenge).performClick()
        ShadowLooper.idleMainLooper()
        val amount = scanner.window.decorView.findViewWithTag<EditText>("Value_Amount")
        assertEquals(scanner.getString(R.string.error_signature_invalid_value, "Amount"), amount.error.toString())
        assertEquals(View.GONE, scanner.findViewById<View>(R.id.otp_overlay).visibility)
    }

    @Test
    fun scannedTextOfAnotherSchemeGives5302() {
        val scanner = Robolectric.buildActivity(QrCodeScannerActivity::class.java).setup().get()
        // Text with another scheme is shown without enrolling first, and the scanner answers with
        // the invalid-scheme message once the looper runs.
        QrFrames.show(scanner.findViewById(R.id.qrdecoderview) as QRCodeReaderView, "https://example.org/sign")
        ShadowLooper.idleMainLooper()
        assertEquals(scanner.getString(R.string.error_5302_error_invalid_enrolment_scheme), AppDriver.snackbarText(scanner))
    }
}
