/*
 * Tracks whether a network is up in VersionCache, driven by ConnectivityManager callbacks; only a
 * loss is broadcast, while a returning network just sets the flag.
 */
package app.core

import android.net.ConnectivityManager
import android.net.Network
import eu.europa.ec.ecas.EcasApplication

/**
 * Keeps whether a network is up, and tells the open screens when it is gone
 * (ECAS-NETWORK-UNREACHABLE, code 13).
 */
class ConnectivityCallback(private val application: EcasApplication) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        VersionCache.instance.put(VersionCache.Key.HAS_ACTIVE_NETWORK, true)
    }

    override fun onLost(network: Network) {
        VersionCache.instance.put(VersionCache.Key.HAS_ACTIVE_NETWORK, false)
        // The flag is already false by the time the action is sent.
        application.broadcaster.sendLocalAction(13)
    }
}
