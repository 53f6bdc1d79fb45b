package app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import eu.europa.ec.ecas.authentication.ui.AuthenticationActivity
import eu.europa.ec.ecas.view.activity.MenuActivity

/**
 * The app's navigator: opens the screen of a destination, with the given extras.
 */
class MenuItem2(private val activity: Activity) {

    enum class Destination(val host: Class<out Activity>) {
        MENU(MenuActivity::class.java),
        AUTHENTICATION_REQUEST(AuthenticationActivity::class.java),
    }

    fun navigate(destination: Destination, extras: Bundle?) {
        val intent = Intent(activity, destination.host)
        extras?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }
}
