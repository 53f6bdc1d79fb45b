/*
 * Starts activities by explicit intent: each Destination names the Activity class that hosts it,
 * and navigate builds an intent from the held activity to that class, copies any extras in and
 * starts it.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import eu.europa.ec.ecas.authentication.ui.AuthenticationActivity
import eu.europa.ec.ecas.settings.ui.SettingsActivity
import eu.europa.ec.ecas.view.activity.EnrolmentActivity
import eu.europa.ec.ecas.view.activity.EnrolmentTutorialActivity
import eu.europa.ec.ecas.view.activity.MenuActivity
import eu.europa.ec.ecas.view.activity.PendingAuthenticationRequestActivity
import eu.europa.ec.ecas.view.activity.QrCodeScannerActivity

/**
 * The app's navigator: opens the screen of a destination, with the given extras.
 */
class Navigator(private val activity: Activity) {

    enum class Destination(val host: Class<out Activity>) {
        MENU(MenuActivity::class.java),
        SCAN_QR_CODE(QrCodeScannerActivity::class.java),
        PENDING_AUTHENTICATIONS_OVERVIEW(PendingAuthenticationRequestActivity::class.java),
        ENROLMENT(EnrolmentTutorialActivity::class.java),
        ENROLMENT_SCANNER(EnrolmentActivity::class.java),
        SETTINGS(SettingsActivity::class.java),
        AUTHENTICATION_REQUEST(AuthenticationActivity::class.java),
    }

    fun navigate(destination: Destination, extras: Bundle?) {
        val intent = Intent(activity, destination.host)
        // Null extras start the screen with a bare intent; starting from an activity context keeps
        // the new screen in the current task without a new-task flag.
        extras?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }
}
