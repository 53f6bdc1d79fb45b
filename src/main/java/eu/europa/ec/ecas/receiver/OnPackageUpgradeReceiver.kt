/*
 * Reacts to broadcasts only when a context is given and the action is the system's
 * package-replaced action; in that case it only reads the action again, so it changes no state and
 * starts nothing.
 */
package eu.europa.ec.ecas.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.koin.core.component.KoinComponent

/**
 * Receives the broadcast sent when the app has been replaced by an
 * update; it does nothing further with it yet.
 *
 */
class OnPackageUpgradeReceiver : BroadcastReceiver(), KoinComponent {
	@SuppressLint("LogNotTimber")
	override fun onReceive(context: Context?, intent: Intent?) {
		if (context != null && intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
			intent?.action
		}
	}
}
