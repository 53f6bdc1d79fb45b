/*
 * Presents two switches backed by FeatureStore: one for the experimental features default mode and
 * one for Crashlytics collection. updateGui, called once from onCreate, sets each switch from the
 * store and attaches listeners that write new values back. Turning the experimental switch off
 * sends the user back from this screen. Turning Crashlytics on first asks for confirmation; only
 * the dialog's buttons then change the store and the collection flag. Turning it off applies at
 * once.
 */
package eu.europa.ec.ecas.view.fragment

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.appcompat.app.AlertDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core.FeatureStore
import org.koin.android.ext.android.getKoin
import eu.europa.ec.ecas.R

class ExperimentalFeaturesFragment : PreferenceFragmentCompat() {

    private val features: FeatureStore by lazy { getKoin().get<FeatureStore>(FeatureStore::class, null, null) }

    companion object {
        /**
         * These keys must match the preference XML, because updateGui asserts that both
         * preferences exist.
         */
        const val EXPERIMENTAL_FEATURES = "prefs_experimental_features"
        const val FEATURE_FB_CRASHLYTICS = "pref_feature_firebase_crashlytics"
    }

    private fun updateGui() {
        findPreference<SwitchPreferenceCompat>(EXPERIMENTAL_FEATURES)!!.apply {
            isChecked = features.defaultMode == FeatureStore.Mode.Enabled.INSTANCE
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                features.defaultMode = when (enabled) {
                    true -> FeatureStore.Mode.Enabled.INSTANCE
                    else -> FeatureStore.Mode.Disabled.INSTANCE
                }

                // The new mode is already stored above, so the previous screen sees Disabled when
                // it resumes.
                if (enabled == false) {
                    // The feature has been disabled, go back
                    // to the previous screen.
                    if (activity != null) {
                        requireActivity().onBackPressed()
                    }
                }

                true
            }
        }
        findPreference<SwitchPreferenceCompat>(FEATURE_FB_CRASHLYTICS)!!.apply {
            isChecked = features.mode == FeatureStore.Mode.Enabled.INSTANCE
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                // The listener returns true, so the switch shows checked while the dialog is open.
                // Choosing No writes Disabled, stops collection and unchecks the switch again.
                // Choosing Yes stores Enabled and starts collection.
                if (enabled) {
                    AlertDialog.Builder(requireContext()).apply {
                        setTitle(R.string.application_name)
                        setMessage(R.string.confirm_body_optin_crashlytics)
                        setNegativeButton(R.string.button_no) { _, _ ->
                            features.mode = FeatureStore.Mode.Disabled.INSTANCE
                            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                            // Inside the builder's apply block, isChecked refers to the enclosing
                            // switch preference.
                            isChecked = false
                        }
                        setPositiveButton(R.string.button_yes) { _, _ ->
                            features.mode = FeatureStore.Mode.Enabled.INSTANCE
                            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                        }
                    }.show()
                } else {
                    // Turning the switch off needs no confirmation: the disabled state is written
                    // through writeState and collection stops immediately.
                    features.writeState(4, FeatureStore.Mode.Disabled.INSTANCE)
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                }

                true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate creates the preferences through onCreatePreferences, so the
        // findPreference calls in updateGui can resolve. Without that, their non-null assertions
        // would throw.
        updateGui()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_experimental_features, rootKey)
    }
}
