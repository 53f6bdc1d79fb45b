/*
 * Reuses the message layout to show the missing Play services notice; the screen only displays
 * text and offers no action.
 */
package eu.europa.ec.ecas.view.activity

import android.os.Bundle
import android.widget.TextView
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R

/**
 * Tells the user that Google Play services are missing.
 */
class GooglePlayServiceNotInstalledActivity : BaseEcasActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        findViewById<TextView>(R.id.message).setText(R.string.google_play_services_not_installed)
    }
}
