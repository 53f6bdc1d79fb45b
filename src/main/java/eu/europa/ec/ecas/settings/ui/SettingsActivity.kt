/*
 * Hosts either the settings list or the PIN update screen in one fragment container, chosen by the
 * SETTINGS_ACTIVITY string extra. Key-up events go to the PIN update screen while it is shown, and
 * to the default handling otherwise.
 */
package eu.europa.ec.ecas.settings.ui

import android.os.Bundle
import android.view.KeyEvent
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.fragment.SettingsFragment
import eu.europa.ec.ecas.view.fragment.UpdatePinFragment

class SettingsActivity : BaseEcasActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0

        /** The SETTINGS_ACTIVITY extra that opens the PIN update instead of the settings list. */
        const val UPDATE_PIN = "UPDATE_PIN"
    }

    @JvmField
    val lazySettings = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        intent?.getStringExtra("SETTINGS_ACTIVITY")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settingsArgument = intent.extras?.getString("SETTINGS_ACTIVITY")
        setContentView(R.layout.activity_fragment_host)
        // Only on first creation; after a recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            // Any other value, or a missing extra, falls back to the settings list.
            val screen = if (settingsArgument == UPDATE_PIN) UpdatePinFragment() else SettingsFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, screen).commitNow()
        }
    }

    /** The PIN update moves between its fields with the enter key. */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val screen = supportFragmentManager.findFragmentById(R.id.fragment_container)
        return if (screen is UpdatePinFragment) screen.onKeyUp(keyCode, event) else super.onKeyUp(keyCode, event)
    }

}
