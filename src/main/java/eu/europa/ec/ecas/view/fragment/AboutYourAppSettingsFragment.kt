/*
 * Shows the app's "about" settings screen, filling preference summaries and click handlers from
 * the stored enrolment state and device identifier. updateGui fills the screen in onCreate and
 * runs again whenever the receiver, registered from onStart to onStop, gets an "ECAS-UPDATE-GUI"
 * broadcast. It ends with updateMenu, which turns on the PIN menu items only when the cached
 * network flag is true and enrolment is completed. Inner listeners show the identifier in a grid
 * dialog with a copy action, confirm and run an unenrol with broadcast feedback, or build a
 * plain-text technical report and hand it to an email chooser. currentMenu is null until
 * onCreateOptionsMenu runs, so updateMenu does nothing before then.
 */
package eu.europa.ec.ecas.view.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceFragmentCompat
import app.core.AuditLogger
import app.core.BiometricKeyStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.core.EcasClient
import app.core.EnrolmentStore
import app.core.FeatureStore
import app.core.LocalBroadcaster
import app.core.LogEntry
import timber.log.Timber
import androidx.core.app.NotificationManagerCompat
import app.core.PinNavigator
import app.core.PreferenceStore
import app.core.AuthResult
import app.core.RestService
import app.core.VersionCache
import app.core.ToastRunnable
import app.core.androidVersion
import app.core.deviceModel
import eu.europa.ec.ecas.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AboutYourAppSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Used both to register and to unregister messageReceiver, so both calls use the same context.
     */
    private val applicationContext: Context by inject()
    /**
     * Source of the enrolment state and device identifier read by updateGui and updateMenu.
     */
    private val sharedPreferences: PreferenceStore by inject(named("sharedPreferences"))
    private val biometricsUtil: BiometricKeyStore by inject()
    private val audit: AuditLogger by inject()
    private val broadcastUtil: LocalBroadcaster by inject()
    private val asyncRestService: RestService by inject()

    /**
     * Lays the identifier out as a grid with one row per '-'-separated segment and one cell per
     * character; for "AB-CDE" it sets 2 rows and grows the columns to 3, with "AB" in the accent
     * style and "CDE" in the plain style.
     */
    class MudiView(context: Context, private val mudi: CharSequence) : GridLayout(context) {

        init {
            initView()
        }

        private fun initView() {
            // The cells go into the GridLayout found inside the inflated overlay, not into this
            // view directly.
            inflate(context, R.layout.mudi_overlay, this)

            val grid = findViewById<GridLayout>(R.id.mudiGridView)
            val parts = mudi.split('-')

            // Row count is fixed from the number of segments before any cell is added.
            grid.rowCount = parts.size

            // columnCount only ever grows, so it tracks the longest segment seen so far and is
            // raised before that row's cells are added.
            parts.forEachIndexed { row, part ->
                if (grid.columnCount < part.length) {
                    grid.columnCount = part.length
                }

                // Rows are indexed from 0, so rows 0, 2, 4 get the accent style and rows 1, 3 the
                // plain one.
                val style = if ((row + 1) % 2 == 0) R.style.MudiGridViewCell
                else R.style.MudiGridViewCellAccent

                part.toCharArray().forEach { character ->
                    val cell = TextView(context, null, 0, style)
                    cell.text = character.toString()

                    grid.addView(cell)
                }
            }
        }
    }

    /**
     * Attached by updateGui only when deviceId is non-blank, and that same value is then written
     * into the summary, so the non-null assertion below relies on this.
     */
    inner class MudiOnClickListener : OnPreferenceClickListener {

        /**
         * Called when a Preference has been clicked.
         *
         * @param preference The Preference that was clicked.
         * @return Whether the click was handled.
         */
        @SuppressLint("InflateParams")
        override fun onPreferenceClick(preference: Preference): Boolean {
            val mudi = preference.summary

            val mudiView = MudiView(requireContext(), mudi!!)

            // Cancel only closes the dialog; Copy puts the summary text on the clipboard under the
            // token label, shows a toast through a main-looper Handler, then closes.
            val dialog = AlertDialog.Builder(requireContext())
                .setView(mudiView)
                .setNegativeButton(R.string.button_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.button_copy_to_clipboard) { dialog, _ ->
                    val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(resources.getString(R.string.label_ecas_token), mudi))
                    val activityContext: Context = requireActivity()
                    val message = activityContext.resources.getString(R.string.info_token_copied)
                    Handler(activityContext.mainLooper).post(ToastRunnable(activityContext, message, 1))
                    dialog.dismiss()
                }.create()

            dialog.show()

            return true
        }
    }

    /**
     * Attached only while enrolment is completed; otherwise updateGui removes it and disables the
     * preference.
     */
    inner class ResetRegistrationOnClickListener : OnPreferenceClickListener {

        /**
         * Called when a Preference has been clicked.
         *
         * @param preference The Preference that was clicked.
         * @return Whether the click was handled.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            resetRegistration()
            return true
        }

        /**
         * Resets the registration data after confirmation.
         */
        private fun resetRegistration() {
            // Nothing is unenrolled unless the positive button is pressed; cancel or back just
            // closes the dialog.
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.confirm_title_reset_device)
                    .setMessage(R.string.alert_reset_registration)
                    .setCancelable(true)
                    .setPositiveButton(R.string.button_reset_registration) { _, _ ->
                        runBlocking {
                            broadcastUtil.sendShowWait()

                            // Exceptions from unenrol are logged and give FAILED, and the
                            // continuation is resumed once on every path, so runBlocking always
                            // returns with a result and never hangs.
                            val result = suspendCoroutine<AuthResult> { continuation ->
                                try {
                                    // unenrol(true) runs synchronously inside the suspendCoroutine
                                    // block, so the result is known before the messages below are
                                    // chosen.
                                    asyncRestService.enrolmentStore.unenrol(true)
                                    continuation.resume(AuthResult.OK)
                                } catch (e: Exception) {
                                    Timber.e(e)
                                    continuation.resume(AuthResult.FAILED)
                                }
                            }

                            // OK gives the reset-info message; FAILED gives the reset-failed
                            // warning.
                            if (result == AuthResult.OK) {
                                broadcastUtil.sendShowInfo(R.string.info_device_registration_reset)
                            } else {
                                broadcastUtil.sendShowWarning(R.string.alert_device_registration_reset_failed)
                            }
                            // While the receiver is registered, this makes updateGui run again and
                            // re-read the enrolment state, which may change the reset preference
                            // and status summary.
                            broadcastUtil.sendUpdateGui()
                            broadcastUtil.sendShowError()
                        }
                    }
                    .setNegativeButton(R.string.button_cancel) { dialog, _ -> dialog.cancel() }
                    .show()
        }
    }

    /**
     * Builds the report in this order: header text, device info, app info, biometric info,
     * optional experimental flags, permissions, a purge of old audit rows, the last hour of
     * traces. It then sends the report through a chooser. Returns false only when no activity can
     * handle the chooser.
     */
    inner class SendTechnicalInformationListener : OnPreferenceClickListener {

        /**
         * Called when a Preference has been clicked.
         *
         * @param preference The Preference that was clicked.
         * @return Whether the click was handled.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            // Header: a remark, the additional-info text converted from HTML to plain text in
            // legacy mode, and a placeholder line, each followed by newlines.
            val tech = StringBuilder("\n")
                    .append(audit.resources.getString(R.string.email_tech_info_remark))
                    .append("\n\n")
                    .append(HtmlCompat.fromHtml(audit.resources.getString(R.string.email_tech_info_additional_info), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                    .append("\n")
                    .append(audit.resources.getString(R.string.email_tech_info_additional_info_placeholder))
                    .append("\n")
                    .append(HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                    .append("\n")

            tech.append("* Device information:")
            tech.append(String.format("\nDevice model: %s", deviceModel()))
            tech.append(String.format("\nAndroid version: %s", androidVersion()))

            tech.append("\n")
            tech.append("\n* EU Login Mobile app information:")
            // Version, build type and base address are fixed strings here; the same version string
            // appears in updateGui and in the email subject.
            tech.append(String.format("\nEU Login Mobile version: %s", "1.11.0"))
            tech.append(String.format("\nEU Login Mobile built for: %s", "release (prd)"))
            tech.append(String.format("\nEU Login base: %s", "https://login.example/cas"))
            // Enrolment fields come from audit.enrolmentStore and are printed with %s, so a null
            // field is shown as "null".
            tech.append(String.format("\nEnrolment status: %s", audit.enrolmentStore.enrolmentState.name))
            tech.append(String.format("\nRegistered device name: %s", audit.enrolmentStore.deviceName))
            tech.append(String.format("\nUnique device identifier: %s", audit.enrolmentStore.deviceId))
            tech.append(String.format("\nFCM ID: %s", audit.enrolmentStore.registrationId))
            tech.append(String.format("\nUID: %s", audit.enrolmentStore.uid))
            tech.append(String.format("\nUsername: %s", audit.enrolmentStore.username))

            // Reports whether the app may post notifications at all, using audit.context.
            val notificationsEnabled = NotificationManagerCompat.from(audit.context).areNotificationsEnabled()
            tech.append(String.format("\nAre notifications enabled: %s", if (notificationsEnabled) "Yes" else "No"))

            tech.append("\n")
            tech.append("\n* Biometric information:")
            tech.append(String.format("\nBiometric enrolment status: %s", audit.enrolmentStore.status.name))
            // Three yes/no lines, each from a single biometricsUtil check.
            tech.append(String.format("\nBiometric, pattern or pin set on device: %s", if (biometricsUtil.isKeyguardSecure()) "Yes" else "No"))
            tech.append(String.format("\nBiometric hardware available: %s", if (biometricsUtil.isBiometricSupported()) "Yes" else "No"))
            tech.append(String.format("\nIs eligible for Biometric enrolment: %s", if (biometricsUtil.isEnrolledAndReady()) "Yes" else "No"))

            // Eligible only with the biometric permission granted and a completed biometric enrolment
            val biometric = if (ContextCompat.checkSelfPermission(biometricsUtil.context, "android.permission.USE_BIOMETRIC") == 0) {
                val status = biometricsUtil.preferenceStore.status
                biometricsUtil.biometricState == 1 && biometricsUtil.isKeyguardSecure() &&
                        status == EnrolmentStore.Status.COMPLETED
            } else {
                false
            }
            tech.append(String.format("\nIs eligible for Biometric authentication: %s", if (biometric) "Yes" else "No"))

            // Feature 5: experimental features, feature 4: Crashlytics
            val experimentalFeatures = audit.featureFlags.readState(5)
            // The section is added only when feature 5 is enabled; the Crashlytics line then shows
            // feature 4's state separately.
            if (experimentalFeatures == FeatureStore.Mode.Enabled.INSTANCE) {
                tech.append("\n")
                tech.append(String.format("\n* Experimental features enabled: %s", if (audit.featureFlags.readState(5) == FeatureStore.Mode.Enabled.INSTANCE) "Yes" else "No"))
                tech.append(String.format("\nisCrashlyticsEnabled: %s", if (audit.featureFlags.readState(4) == FeatureStore.Mode.Enabled.INSTANCE) "Yes" else "No"))
            }

            // If audit.permissions throws, the exception is swallowed before the header is added,
            // so the section is left out. Otherwise each entry goes on its own tab-indented line,
            // and a null entry prints as "null".
            try {
                val permissions: List<String?> = audit.permissions(audit.context)
                tech.append("\n\n* Permissions: ")

                permissions.forEach {
                    tech.append("\n\t- ")
                        .append(it)
                }
            } catch (exception: Exception) {
            }

            // Clean log traces older than 1 hour
            try {
                // Calendar.HOUR minus one gives a cutoff one hour before now, in epoch
                // milliseconds; for example, a current time of 7,200,000 ms gives a cutoff of
                // 3,600,000. Rows with an older timestamp are deleted.
                val hour = Calendar.getInstance()
                hour.add(Calendar.HOUR, -1)
                val clean = hour.time
                // The column test keeps a "?" placeholder so the cutoff is bound through the
                // selection arguments rather than spliced into the SQL.
                val column = String.format(Locale.US, "%s < ?", "timestamp")
                // The writable database is closed right after the delete. Any failure is only
                // logged, and the report carries on without the purge.
                audit.dbHelper.writableDatabase.let {
                    it.delete("auditlog", column, arrayOf(clean.time.toString()))
                    it.close()
                }
            } catch (exception: Exception) {
                Timber.e(exception)
            }

            val projection = arrayOf(
                "tag",
                "trace",
                "timestamp"
            )

            // A fresh one-hour cutoff, computed again here; it can be a few milliseconds later
            // than the delete cutoff.
            val hour = Calendar.getInstance()
            hour.add(Calendar.HOUR, -1)

            val oneHourAgo = hour.time.time
            val selection = "timestamp >= ?"
            val selectionArgs = arrayOf(oneHourAgo.toString())
            // Newest first, so the report lists the latest traces at the top.
            val sortOrder = "timestamp DESC"
            val traces = try {
                // use closes the cursor. A failure while reading rows keeps the entries collected
                // so far, while a failure in the query itself gives an empty list.
                audit.dbHelper.readableDatabase.query(
                    "auditlog",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                ).use {
                    val entries = ArrayList<LogEntry>()
                    try {
                        // Column indexes are looked up once; all three columns are in the
                        // projection, so each lookup resolves.
                        val timestamp = it.getColumnIndex("timestamp")
                        val tag = it.getColumnIndex("tag")
                        val trace = it.getColumnIndex("trace")
                        while (it.moveToNext()) {
                            val logTimestamp = it.getLong(timestamp)
                            val logTag = it.getString(tag)
                            val logTrace = it.getString(trace)

                            entries.add(LogEntry(logTimestamp, logTag, logTrace))
                        }
                    } catch (exception: Exception) {
                        Timber.e(exception)
                    }

                    entries
                }
            } catch (exception: Exception) {
                emptyList()
            }

            // The Traces section and its heading appear only when at least one row from the last
            // hour was read.
            if (traces.isNotEmpty()) {
                tech.append("\n\n")
                tech.append(HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                tech.append("\n")
                tech.append("Traces")
                tech.append("\n")
                tech.append(HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY).toString())

                // Each entry prints its tag, a date with milliseconds and zone offset in the
                // default locale, then the raw trace text.
                traces.forEach {
                    val date = Date(it.timestamp)
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
                    val formatted = format.format(date)

                    tech.append("\n")
                    tech.append("# TAG: ")
                    tech.append(it.tag)
                    tech.append("\n")
                    tech.append("# DATE: ")
                    tech.append(formatted)
                    tech.append("\n")
                    tech.append(it.trace)
                    tech.append("\n")
                    tech.append(HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                }
            }

            // The whole report, including usernames and identifiers, also goes to the Timber log
            // at info level before it is sent.
            Timber.i("Technical information: \n%s", tech.toString())

            // The body goes in as EXTRA_TEXT and the subject as EXTRA_SUBJECT.
            val intent = Intent(Intent.ACTION_SEND).apply {
                data = Uri.parse("mailto:")
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "EU Login Mobile 1.11.0 - Technical information")
                putExtra(Intent.EXTRA_TEXT, tech.toString())
            }

            // Clean up
            tech.setLength(0)

            // When no activity matches, a toast on the main looper reports that no email client is
            // installed, and the click is reported as not handled.
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.chooser_email_client)))
            } catch (e: ActivityNotFoundException) {
                val fragmentContext = context!!
                val message = fragmentContext.resources.getString(R.string.error_no_email_client_installed)
                Handler(fragmentContext.mainLooper).post(ToastRunnable(fragmentContext, message, 1))
                return false
            }

            return true
        }
    }

    /**
     * Set in onCreateOptionsMenu and read by updateMenu; it stays null until the options menu is
     * created.
     */
    private var currentMenu: Menu? = null

    /**
     * Handles only "ECAS-UPDATE-GUI"; the update is skipped when the fragment has no activity or
     * the activity is already destroyed.
     */
    private val messageReceiver = object: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ECAS-UPDATE-GUI" -> activity?.let {
                    if (!it.isDestroyed) updateGui()
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: every handler and summary is set or cleared again from current
     * state on each call.
     */
    private fun updateGui() {
        val versionPreference: Preference? = findPreference(PREF_ABOUT_ECAS_VERSION)
        versionPreference?.summary = "1.11.0"

        val resetRegistration = findPreference<Preference>(PREF_ABOUT_RESET_REGISTRATION)

        // Completed enables reset and attaches its listener; pending or any other state disables
        // reset. The status then shows pending for the pending state and not started for the rest.
        val enrolmentState = sharedPreferences.enrolmentState
        when {
            enrolmentState == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED -> {
                val status = findPreference<Preference>(PREF_ABOUT_ECAS_REG_STATUS)
                status?.setSummary(R.string.registration_status_completed)

                resetRegistration?.isEnabled = true
                resetRegistration?.onPreferenceClickListener = ResetRegistrationOnClickListener()
            }
            else -> {
                resetRegistration?.isEnabled = false
                resetRegistration?.onPreferenceClickListener = null

                val status = findPreference<Preference>(PREF_ABOUT_ECAS_REG_STATUS)
                if (enrolmentState == EnrolmentStore.EnrolmentState.ENROLMENT_PENDING) {
                    status?.setSummary(R.string.registration_status_pending)
                } else {
                    status?.setSummary(R.string.registration_status_not_started)
                }
            }
        }

        val sendTechnicalInformation = findPreference<Preference>(PREF_ABOUT_TECH_INFO)
        // The technical-information listener is attached regardless of enrolment state.
        sendTechnicalInformation?.onPreferenceClickListener = SendTechnicalInformationListener()

        val mudiPreference = findPreference<Preference>(PREF_ABOUT_ECAS_MUDI)
        mudiPreference?.isSelectable = true

        // A null or blank deviceId removes the click handler and shows the not-set text; otherwise
        // the identifier becomes the summary that MudiOnClickListener later reads.
        val mudi = sharedPreferences.deviceId
        if (mudi.isNullOrBlank()) {
            mudiPreference?.onPreferenceClickListener = null
            mudiPreference?.setSummary(R.string.mudi_not_set)
        } else {
            mudiPreference?.onPreferenceClickListener = MudiOnClickListener()
            mudiPreference?.summary = sharedPreferences.deviceId
        }

        updateMenu()
    }

    /**
     * No-op while currentMenu is null. A missing network entry counts as no network, so both PIN
     * items stay disabled; the registration-id item is never changed here.
     */
    private fun updateMenu() {
        currentMenu?.let { menu ->
            val networkState = VersionCache.instance.get(VersionCache.Key.HAS_ACTIVE_NETWORK)
            val hasActiveNetwork = if (networkState == null) false else networkState.value as Boolean
            val enableMenu = hasActiveNetwork &&
                    sharedPreferences.enrolmentState == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED

            menu.findItem(R.id.menu_item_forgot_pin).isEnabled = enableMenu
            menu.findItem(R.id.menu_item_update_pin).isEnabled = enableMenu
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the first local action and
     * starts the update.
     */
    private fun updateRegistrationId() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.confirm_title_update_registration_id)
            .setMessage(R.string.confirm_body_update_registration_id)
            .setCancelable(true)
            .setPositiveButton(R.string.button_yes) { _, _ ->
                broadcastUtil.sendLocalAction(1)
                // GlobalScope is not cancelled with the fragment, so the update and the following
                // broadcasts run even after the screen is gone.
                GlobalScope.launch {
                    // EcasClient is resolved from Koin at click time. If updateRegistrationId
                    // throws, the two broadcasts after it are not sent.
                    get<EcasClient>().also { api ->
                        withContext(Dispatchers.IO) {
                            api.updateRegistrationId()
                        }
                    }

                    // Sent only after the IO call returns, so the refreshed GUI reflects the
                    // update attempt.
                    broadcastUtil.sendUpdateGui()

                    broadcastUtil.sendLocalAction(7)
                }
            }
            .setNegativeButton(R.string.button_cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // PreferenceFragmentCompat.onCreate has already called onCreatePreferences, so
        // findPreference in updateGui can resolve the keys.
        updateGui()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_settings_pincode, menu)

        // Stored before updateMenu so the enable rules apply to this freshly inflated menu.
        currentMenu = menu

        updateMenu()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Zero width with weight 0.6 makes the width a share of the parent's space relative to
        // sibling weights; the !! assumes the superclass returns a view.
        view!!.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f)

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)

        return view
    }

    /**
     * Forgot-PIN and update-PIN open PinNavigator screens; the registration-id item opens the
     * confirmation dialog. Other items fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val navigator = PinNavigator(requireActivity())

        when (item.itemId) {
            R.id.menu_item_forgot_pin -> {
                navigator.show(PinNavigator.Type.FORGOT_PIN, null)
                return true
            }

            R.id.menu_item_update_pin -> {
                navigator.show(PinNavigator.Type.UPDATE_PIN, null)
                return true
            }

            R.id.menu_item_update_registration_id -> {
                updateRegistrationId()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // Registering here and unregistering in onStop means GUI-update broadcasts are handled
        // only while the fragment is started.
        broadcastUtil.registerReceiver(applicationContext, messageReceiver, 12, 2, 3)
    }

    override fun onStop() {
        super.onStop()

        broadcastUtil.unregisterReceiver(applicationContext, messageReceiver)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before updateGui so the preferences it looks up exist.
        setPreferencesFromResource(R.xml.settings_about_your_app, rootKey)
    }

    /**
     * These keys must match those in the settings_about_your_app XML; findPreference returns null
     * for a missing key, and the safe calls then skip that preference.
     */
    companion object {
        private const val PREF_ABOUT_ECAS_MUDI = "prefs_about_ecas_mudi"
        private const val PREF_ABOUT_ECAS_REG_STATUS = "prefs_about_ecas_registration_status"
        private const val PREF_ABOUT_ECAS_VERSION = "prefs_about_ecas_version"
        private const val PREF_ABOUT_RESET_REGISTRATION = "prefs_about_reset_registration"
        private const val PREF_ABOUT_TECH_INFO = "prefs_about_send_technical_info"
    }
}
