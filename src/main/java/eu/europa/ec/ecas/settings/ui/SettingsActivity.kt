package eu.europa.ec.ecas.settings.ui

import android.os.Bundle
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R

class SettingsActivity : BaseEcasActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    @JvmField
    val lazySettings = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Read once on first access; the result, even null, is kept if the intent changes later.
        intent?.getStringExtra("SETTINGS_ACTIVITY")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the intent has no extras or no SETTINGS_ACTIVITY string; Settings then
        // receives null.
        val settingsArgument = intent.extras?.getString("SETTINGS_ACTIVITY")
        setContentView(R.layout.activity_fragment_host)
    }

}
