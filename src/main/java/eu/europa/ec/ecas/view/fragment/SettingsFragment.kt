/*
 * Shows the main settings and hides the experimental-features entry unless FeatureStore's default
 * mode is Enabled. While the mode is not Enabled, five quick taps on the disclaimer preference
 * enable it, post a toast on the main thread and rerun updateGui to reveal the entry. updateGui
 * runs in onCreate and again in onResume, so the entry's visibility is refreshed whenever the
 * screen returns.
 */
package eu.europa.ec.ecas.view.fragment

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import timber.log.Timber
import app.core.FeatureStore
import app.core.ToastRunnable
import org.koin.android.ext.android.getKoin
import eu.europa.ec.ecas.R

class SettingsFragment : PreferenceFragmentCompat() {

    private val featureStore: FeatureStore by lazy { getKoin().get<FeatureStore>(FeatureStore::class, null, null) }

    private fun updateGui() {
        findPreference<Preference>("prefs_experimental_features_childview")?.apply {
            isVisible = featureStore.defaultMode == FeatureStore.Mode.Enabled.INSTANCE
        }

        Timber.d("Is experimental enabled? ${featureStore.defaultMode}")

        if (featureStore.defaultMode != FeatureStore.Mode.Enabled.INSTANCE) {
            // counter and lastTap are captured by the click listener, so each updateGui call that
            // reaches this point starts a fresh tap sequence.
            var counter = 0
            var lastTap = System.currentTimeMillis()

            findPreference<Preference>("prefs_disclaimer_text")?.apply {
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    // Example: taps at 0, 1.5, 3.0, 4.2 and 5.9 seconds count 1 through 5 and
                    // enable the mode. A gap of two seconds or more restarts the count at 1.
                    counter = if (lastTap > System.currentTimeMillis() - 2000) {
                        counter + 1
                    } else {
                        Timber.d("Counter reset")
                        1
                    }
                    lastTap = System.currentTimeMillis()

                    if (counter >= 5) {
                        featureStore.defaultMode = FeatureStore.Mode.Enabled.INSTANCE

                        val context = requireContext()
                        val handler = Handler(context.mainLooper)
                        handler.post(
                            ToastRunnable(
                                context,
                                "Experimental features enabled",
                                Toast.LENGTH_LONG
                            )
                        )

                        // Update the GUI
                        updateGui()
                        // updateGui no longer attaches a listener once the mode is Enabled, so the
                        // existing listener stays on the disclaimer. Further taps then count again
                        // from zero.
                        counter = 0
                    }

                    true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The framework action bar is null when the activity has none, and the check avoids the
        // non-null assertion failing in that case.
        if (requireActivity().actionBar != null) {
            requireActivity().actionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        updateGui()
    }

    override fun onResume() {
        super.onResume()
        updateGui()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
    }
}
