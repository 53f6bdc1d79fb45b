package app.core

import android.net.ConnectivityManager
import android.net.Network
import eu.europa.ec.ecas.EcasApplication

/**
 * Tells the open screens when the network is gone (ECAS-NETWORK-UNREACHABLE, code 13).
 */
class ConnectivityCallback(private val application: EcasApplication) : ConnectivityManager.NetworkCallback() {
    override fun onLost(network: Network) {
        application.broadcaster.sendLocalAction(13)
    }
}
