/*
 * Builds one intent per PIN action, adds any extras and starts it from the held activity.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.settings.ui.SettingsActivity

/**
 * Opens the PIN screens: the forgotten-PIN page of the service, or the PIN update.
 */
class PinNavigator(private val activity: Activity) {
    enum class Type { FORGOT_PIN, UPDATE_PIN }

    fun show(type: Type, extras: Bundle?) {
        val intent = when (type) {
            // The page path comes from a string resource appended to a fixed base, and ACTION_VIEW
            // lets whichever app handles the address open it.
            Type.FORGOT_PIN -> Intent(Intent.ACTION_VIEW, Uri.parse("https://login.example/cas" + activity.getString(R.string.ECAS_FORGOT_PIN_PAGE)))
            Type.UPDATE_PIN -> Intent(activity, SettingsActivity::class.java).putExtra("SETTINGS_ACTIVITY", SettingsActivity.UPDATE_PIN)
        }
        extras?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }
}
