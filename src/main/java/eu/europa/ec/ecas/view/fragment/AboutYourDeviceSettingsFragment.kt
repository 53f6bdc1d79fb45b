/*
 * Fills the summaries of an inflated preference screen with device facts: manufacturer and model,
 * OS codename, release and API level, and the enrolled device name. The summaries are set after
 * super.onCreate, which runs onCreatePreferences to inflate the XML, so findPreference can see the
 * entries; a key missing from the XML is skipped.
 */
package eu.europa.ec.ecas.view.fragment

import android.os.Build
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.core.EnrolmentStore
import app.core.PreferenceStore
import eu.europa.ec.ecas.R
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import java.util.Locale

class AboutYourDeviceSettingsFragment : PreferenceFragmentCompat() {

    /**
     * The qualifier selects the Koin binding registered under that name.
     */
    private val sharedPreferences: PreferenceStore by inject(named("sharedPreferences"))

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_about_your_device, rootKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findPreference<Preference>(PREF_DEVICE_MODEL)?.apply {
            // A manufacturer "acme" with model "x1" shows as "ACME - X1".
            setSummary(String.format("%s - %s", Build.MANUFACTURER, Build.MODEL).uppercase(Locale.getDefault()))
        }

        findPreference<Preference>(PREF_DEVICE_OS)?.apply {
            // A release build on Android 13 shows "REL 13 - API 33".
            setSummary(String.format(
                Locale.getDefault(), "%s %s - API %d", Build.VERSION.CODENAME, Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT).uppercase(Locale.getDefault()))
        }

        // The device name is shown only after completed enrolment; in every other state the
        // unknown-device text is used.
        if (sharedPreferences.enrolmentState == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED) {
            findPreference<Preference>(PREF_DEVICE_NAME)?.apply {
                setSummary(this@AboutYourDeviceSettingsFragment.sharedPreferences.deviceName)
            }
        } else {
            findPreference<Preference>(PREF_DEVICE_NAME)?.apply {
                setSummary(R.string.unknown_device)
            }
        }
    }

    companion object {
        /**
         * These keys must match the keys in settings_about_your_device.
         */
        private const val PREF_DEVICE_MODEL = "prefs_about_device_model"
        private const val PREF_DEVICE_OS = "prefs_about_device_os"
        private const val PREF_DEVICE_NAME = "prefs_about_device_name"
    }
}
