/*
 * When run, moves the given activity to the authentication request screen and passes the
 * broadcast's extras on unchanged, even when they are null.
 */
package app.core

import android.app.Activity
import android.content.Intent

/**
 * Opens the authentication request that an ECAS-AUTH-REQUEST broadcast carries in its extras.
 */
class AuthRequestRunnable(private val activity: Activity, private val intent: Intent) : Runnable {
    override fun run() {
        Navigator(activity).navigate(Navigator.Destination.AUTHENTICATION_REQUEST, intent.extras)
    }
}
