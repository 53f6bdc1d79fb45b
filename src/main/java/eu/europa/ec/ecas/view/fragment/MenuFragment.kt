/*
 * Shows the app's main menu as a list of up to four rows and keeps each row's enabled flag in step
 * with device, permission and enrolment state. On resume the row list is rebuilt, the list view
 * gets a new adapter, and checkApplicationState runs. That method warns about an unsecured
 * keyguard, handles pending or completed enrolment, then starts a version lookup whose result,
 * back on the main thread, sets the final flags and redraws the rows. The list, the adapter and
 * the flag setters all share the same MenuItem objects, so a flag change shows after
 * notifyDataSetChanged. A local broadcast receiver, registered in onStart and unregistered in
 * onStop, reruns the state check, opens pending requests or shows snackbars, and the camera
 * permission result can also rerun the state check.
 */
package eu.europa.ec.ecas.view.fragment

import android.Manifest.permission
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.AlertDialog
import app.core.BiometricKeyStore
import app.core.DialogFactory
import app.core.EnrolmentStore
import app.core.EnrolmentStore.EnrolmentState
import app.core.FeatureStore
import app.core.FragmentMessageReceiver
import app.core.HttpException
import app.core.LocalBroadcaster
import androidx.core.app.NotificationManagerCompat
import app.core.Navigator
import app.core.PendingAuthenticationStore
import timber.log.Timber
import app.core.RestService
import app.core.VersionCache
import app.core.VersionStatus
import app.core.hasPlayServices
import eu.europa.ec.ecas.EcasApplication
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.activity.BiometricAuthenticationFirstBootActivity
import eu.europa.ec.ecas.view.activity.EnrolmentPendingHelpActivity
import eu.europa.ec.ecas.view.activity.PendingAuthenticationRequestActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * The layout id goes to AbstractFragment, and onCreateView below also inflates the same layout
 * itself.
 */
class MenuFragment : AbstractFragment(
    R.layout.fragment_menu
) {

    /**
     * Null until configureAdapter runs in onResume; checkVersionState uses safe calls on it, so
     * those redraws do nothing before then.
     */
    private var adapter: MenuListAdapter? = null

    /**
     * Set when the pending authentications screen has been opened, so onResume opens it only once
     * while entries remain; onResume clears it once the store is empty.
     */
    private var gotoPendingAuthenticationsTriggered = false

    /**
     * Replaced by a new list in each populateMenuItemArray call; being lateinit, the adapter and
     * the click listener must not read it before the first such call.
     */
    private lateinit var items: MutableList<MenuItem>

    /**
     * Holds the enrolment-pending snackbar so proposeFingerprintEnrolment can dismiss it once
     * enrolment has completed.
     */
    private var snackbar: Snackbar? = null

    private val biometricsUtil: BiometricKeyStore by inject()

    private val broadcastUtil: LocalBroadcaster by inject()

    private val asyncRestService: RestService by inject()

    private val featuresStore: FeatureStore by inject()

    private val pendingAuthenticationStore: PendingAuthenticationStore by inject(named("pendingAuthenticationStore"))

    companion object {

        // Ids compared in the click listener to choose a destination; each MenuItem below carries
        // one of them.
        const val MENU_ITEM_INIT = "init"
        const val MENU_ITEM_QR_CODE_SCANNER = "token"
        const val MENU_ITEM_ABOUT = "about"
        const val MENU_PENDING_AUTH = "pendingAuthn"

        // Passed to ActivityCompat.requestPermissions and checked first in
        // onRequestPermissionsResult; results with any other code go to the superclass.
        private const val RC_HANDLE_PERMISSIONS = 3

    }

    // The menu items of the MenuListAdapter
    class MenuItem(
        val id: String,
        @StringRes internal val heading: Int,
        @StringRes internal val summary: Int,
        @DrawableRes val icon: Int
    ) {
        /**
         * Read by the adapter both for styling and for ListView's isEnabled; several methods
         * overwrite it, and the last write before notifyDataSetChanged is what the user sees.
         */
        var isEnabled = false
    }

    /**
     * The four rows are created once per fragment and reused; populateMenuItemArray only changes
     * which of them are in items and what their flags are.
     */
    private val initMenuItem =
        MenuItem(
            MENU_ITEM_INIT,
            R.string.menu_item_initialize,
            R.string.menu_item_initialize_help,
            R.drawable.ic_sync_black_24dp
        )
    private val qrCodeScannerMenuItem =
        MenuItem(
            MENU_ITEM_QR_CODE_SCANNER,
            R.string.menu_item_software_token,
            R.string.menu_item_software_token_help,
            R.drawable.ic_filter_center_focus_black_24dp
        )
    private val aboutMenuItem =
        MenuItem(
            MENU_ITEM_ABOUT,
            R.string.menu_item_settings,
            R.string.menu_item_about_help,
            R.drawable.ic_settings_black_24dp
        )
    private val pendingAuthenticationsMenuItem = MenuItem(
        MENU_PENDING_AUTH,
        R.string.menu_item_pending_authn,
        R.string.menu_item_pending_authn_help,
        R.drawable.ic_baseline_list_alt_36
    )

    /**
     * Inner class, so it always reads the fragment's current items list, which
     * populateMenuItemArray may replace between calls.
     */
    inner class MenuListAdapter(private val context: Context) : BaseAdapter() {

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // Reuses the recycled row view when ListView offers one, which is why both branches
            // below set every color, so that a reused row does not keep another row's disabled
            // look.
            val view = convertView ?: (context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater).inflate(R.layout.menu_item, parent, false)

            val item = getItem(position) as MenuItem?

            val heading = view.findViewById<TextView>(R.id.textViewMenuItemHeading)
            val summary = view.findViewById<TextView>(R.id.textViewMenuItemSummary)
            val icon = view.findViewById<ImageView>(R.id.imageViewMenuItemIcon)
            // The item is asserted non-null; getItem returns null only for positions past the end
            // of the list.
            heading.setText(item!!.heading)
            summary.setText(item.summary)
            icon.setImageResource(item.icon)

            heading.isEnabled = item.isEnabled
            summary.isEnabled = item.isEnabled

            // Disabled rows get the disabledText color on icon, heading and summary, while enabled
            // rows get the tint and two text colors. For example, the init row after
            // checkVersionState forces it off is drawn grey until the lookup result turns it back
            // on.
            if (item.isEnabled.not()) {
                icon.setColorFilter(
                    ContextCompat.getColor(context, R.color.disabledText)
                )
                heading.setTextColor(ContextCompat.getColor(context, R.color.disabledText))
                summary.setTextColor(ContextCompat.getColor(context, R.color.disabledText))
            } else {
                icon.setColorFilter(
                    ContextCompat.getColor(context, R.color.menuIconTint)
                )
                heading.setTextColor(ContextCompat.getColor(context, R.color.menuItemTextColor))
                summary.setTextColor(ContextCompat.getColor(context, R.color.secondaryText))
            }

            return view
        }

        // ListView uses this to block clicks on disabled rows; positions past the list report
        // false.
        override fun isEnabled(position: Int): Boolean {
            return if (position < items.size) {
                items[position].isEnabled
            } else {
                false
            }
        }

        override fun getCount() = items.size

        override fun getItem(position: Int) = if (position <= items.size) {
            items[position]
        } else {
            null
        }

        // Ids are plain positions, which fits because BaseAdapter reports no stable ids by
        // default.
        override fun getItemId(position: Int): Long = position.toLong()
    }

    /**
     * Runs from onResume, from a granted camera permission, and from the receiver. The steps
     * always run in this order: keyguard warning, enrolment-specific step, then the version check.
     */
    private fun checkApplicationState() {

        // Read once and passed on, so the enrolment branch and checkVersionState both work from
        // the same value.
        val currentEnrolmentState = sharedPreferences.enrolmentState

        // The warning is only broadcast and the method carries on. Each enable helper tests the
        // keyguard again, so the init, scanner and pending rows end up off once the version lookup
        // applies its flags.
        if (biometricsUtil.isKeyguardSecure().not()) {
            broadcastUtil.sendLocalActionWithMessage(
                6,
                R.string.error_5801_device_not_secure
            )
        }

        // Pending enrolment shows an indefinite help snackbar. Completed enrolment may open the
        // biometric first-boot screen. Any other state goes straight to the version check.
        when (currentEnrolmentState) {
            EnrolmentState.ENROLMENT_PENDING -> {
                notifyPendingInitializationState()
            }
            EnrolmentState.ENROLMENT_COMPLETED -> {
                proposeFingerprintEnrolment(currentEnrolmentState)
            }
            else -> Timber.v("No need to perform additional state checks, continue with version check")
        }

        checkVersionState(currentEnrolmentState)
    }

    /**
     * The snackbar is attached to the activity's snackbar_position view if there is one, else to
     * the content root; requireNotNull throws only if both lookups return null.
     */
    private fun notifyPendingInitializationState() {
        val containingActivity = requireActivity()
        val container = containingActivity.findViewById<View?>(R.id.snackbar_position)
            ?: containingActivity.findViewById(android.R.id.content)
        snackbar = Snackbar.make(
            requireNotNull(container) { "view should not be null" },
            R.string.enrolment_pending_snackbar, Snackbar.LENGTH_INDEFINITE
        )
        // Tapping Help resets the stored state to NO_ENROLMENT_STARTED before opening the help
        // screen, so the next checkApplicationState no longer shows this snackbar and
        // enableInitMenu can again return true.
        snackbar!!.setAction(R.string.button_help) {
            Timber.v("Dismissing view controller")
            sharedPreferences.enrolmentState = EnrolmentState.NO_ENROLMENT_STARTED
            startActivity(
                Intent(
                    currentContext,
                    EnrolmentPendingHelpActivity::class.java
                )
            )
        }
        snackbar!!.setActionTextColor(ContextCompat.getColor(currentContext, R.color.snackbar_warning_button_color))
        snackbar!!.view.setBackgroundColor(
            ContextCompat.getColor(currentContext, R.color.warning)
        )
        snackbar!!.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(
                snackbar: Snackbar,
                event: Int
            ) {
                Timber.v("Dismissing the enrolment pending snackbar")
            }
        })
        snackbar!!.show()
    }

    private fun proposeFingerprintEnrolment(
        enrolmentState: EnrolmentState
    ) {
        // Dismisses any enrolment-pending snackbar first, since this step runs once enrolment has
        // moved to completed.
        snackbar?.dismiss()

        // Only completed enrolment qualifies. The first-boot screen opens when biometrics are
        // enrolled and ready and the stored status is not SKIPPED, so a user who skipped biometric
        // enrolment is not sent there.
        if (enrolmentState == EnrolmentState.ENROLMENT_COMPLETED) {

            val currentStatus = sharedPreferences.status
            // Biometrics are ready and their enrolment was not skipped
            if (biometricsUtil.isEnrolledAndReady() && currentStatus != EnrolmentStore.Status.SKIPPED) {
                startActivity(
                    Intent(
                        currentContext,
                        BiometricAuthenticationFirstBootActivity::class.java
                    )
                )
            }

        }
    }

    /**
     * Menu flags are set twice: synchronously by the code after the launch block, and again inside
     * the coroutine once the lookup returns.
     */
    private fun checkVersionState(currentEnrolmentState: EnrolmentState) {

        // The version lookup runs on IO, and the flags are computed and applied back on Main. Code
        // after this block does not wait for it, so populateMenuItemArray and notifyDataSetChanged
        // below run before the lookup ends.
        GlobalScope.launch(Dispatchers.Main) {
            // withContext moves only the lookup to IO; the enable helpers below read the context,
            // permissions and preferences back on Main.
            val versionState = withContext(Dispatchers.IO) {
                fetchVersionStatus()
            }

            val enableToken = enableQrCodeScanner()
            val enablePending = enablePendingAuthentications(currentEnrolmentState)
            var enabledInit = enableInitMenu(currentEnrolmentState)

            // OK keeps the computed flags. UPGRADE_REQUIRED and UNABLE_TO_DETECT keep them but
            // broadcast the install-latest message. Any other status broadcasts the
            // connection-failed message and forces the init row off. For example, a lookup that
            // throws HttpException yields UNABLE_TO_DETECT, so the init row can still be enabled.
            when (versionState) {
                VersionStatus.OK -> {
                    Timber.v(
                        "State 'OK' check completed: enabledInit ($enabledInit) " +
                                "// enableToken ($enableToken)"
                    )
                }
                VersionStatus.UPGRADE_REQUIRED, VersionStatus.UNABLE_TO_DETECT -> {
                    Timber.v(
                        "State 'UPGRADE' check completed: enabledInit ($enabledInit) //" +
                                " enableToken ($enableToken)"
                    )
                    broadcastUtil.sendLocalActionWithMessage(
                        5,
                        R.string.error_5001_please_install_latest_version
                    )
                }
                else -> {
                    broadcastUtil.sendLocalActionWithMessage(
                        4,
                        R.string.error_5900_ecas_connection_failed
                    )
                    enabledInit = false
                    Timber.v("State 'UNKNOWN' check completed: enabledInit (false) // enableToken ($enableToken)")
                }
            }

            // These are set on Main after the lookup, and the rows are redrawn with them.
            initMenuItem.isEnabled = enabledInit
            qrCodeScannerMenuItem.isEnabled = enableToken
            pendingAuthenticationsMenuItem.isEnabled = enablePending
            adapter?.notifyDataSetChanged()

        }

        // Runs right after the launch: the rows are rebuilt with fresh flags, then the init row is
        // switched off until the coroutine applies the lookup's result.
        populateMenuItemArray()
        // Never enable init menu while the version is not checked
        initMenuItem.isEnabled = false
        adapter?.notifyDataSetChanged()

    }

    // Reads the version state from the cache, or asks the server and caches the answer
    private suspend fun fetchVersionStatus(): VersionStatus =
        synchronized(asyncRestService) {
            // Locking on asyncRestService makes concurrent callers run one at a time, so a second
            // caller finds the value the first one cached instead of asking the server again. Only
            // HttpException is mapped to UNABLE_TO_DETECT; other exceptions are not caught here.
            try {
                val versionCache = VersionCache.instance
                val cached = versionCache.get(VersionCache.Key.IS_VERSION_ALLOWED)
                if (cached == null) {
                    asyncRestService.restClient.checkVersion().also {
                        versionCache.put(
                            VersionCache.Key.IS_VERSION_ALLOWED,
                            it
                        )
                    }
                } else {
                    // The cached value is cast to VersionStatus, so this key must only hold that
                    // type; the put above stores the checkVersion result under it.
                    cached.value as VersionStatus
                }
            } catch (exception: HttpException) {
                Timber.e(exception)
                VersionStatus.UNABLE_TO_DETECT
            }
        }


    /**
     * Builds a fresh adapter on every resume and attaches it to the list, replacing any earlier
     * one.
     */
    private fun configureAdapter(view: View) {
        adapter = MenuListAdapter(currentContext)
        view.findViewById<ListView>(R.id.listViewMenu).apply {
            adapter = this@MenuFragment.adapter
            // Clicks are routed by item id rather than by index because the pending row is
            // optional. Init is at 0 and the scanner at 1, and About sits at 2 without the pending
            // row or at 3 with it.
            setOnItemClickListener { _, _, position, _ ->
                if (position < items.size) {
                    when (items[position].id) {
                        MENU_ITEM_INIT -> goToTutorial()
                        MENU_ITEM_ABOUT -> goToSettings()
                        MENU_ITEM_QR_CODE_SCANNER -> goToQrCodeScanner()
                        MENU_PENDING_AUTH -> goToPendingAuthenticationRequestOverview()
                    }
                }
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Returns true only when all of these hold: a secure keyguard, enrolment neither pending nor
     * completed, camera permission granted, Play services present, and notifications enabled. For
     * example, NO_ENROLMENT_STARTED with notifications turned off gives false.
     */
    private fun enableInitMenu(enrolmentState: EnrolmentState): Boolean {
        val isKeyguardSecure = biometricsUtil.isKeyguardSecure()

        val isCameraPermitted =
            ContextCompat.checkSelfPermission(
                currentContext,
                permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED

        // Any exception from the Play services check counts as not available, so the row stays off
        // and the exception does not propagate.
        val hasGooglePlayServices =
            try {
                currentContext.hasPlayServices()
            } catch (e: Exception) {
                false
            }
        // True when the state is ENROLMENT_PENDING; the return below negates this value, and the
        // completed test as well.
        val notIsEnrolmentPending =
            enrolmentState == EnrolmentState.ENROLMENT_PENDING
        val notIsEnrolmentCompleted =
            enrolmentState == EnrolmentState.ENROLMENT_COMPLETED

        val notifyEnable =
            NotificationManagerCompat.from(EcasApplication.appContext).areNotificationsEnabled()
        return isKeyguardSecure && !(notIsEnrolmentPending) && !(notIsEnrolmentCompleted) && isCameraPermitted && hasGooglePlayServices && notifyEnable

    }

    /**
     * Returns true only with a secure keyguard, completed enrolment and at least one stored
     * pending request; a completed state also passes the pending test.
     */
    private fun enablePendingAuthentications(enrolmentState: EnrolmentState): Boolean {
        val isKeyguardSecure = biometricsUtil.isKeyguardSecure()

        val notIsEnrolmentPending =
            enrolmentState == EnrolmentState.ENROLMENT_PENDING
        val isEnrolmentCompleted =
            enrolmentState == EnrolmentState.ENROLMENT_COMPLETED

        val hasPendingAuthentications = pendingAuthenticationStore.hasEntries()

        return isKeyguardSecure && !notIsEnrolmentPending && isEnrolmentCompleted && hasPendingAuthentications
    }

    /**
     * Needs a secure keyguard, camera permission, Play services and completed enrolment. The
     * enrolment state is read from sharedPreferences at call time rather than passed in.
     */
    private fun enableQrCodeScanner(): Boolean {
        val isKeyguardSecure = biometricsUtil.isKeyguardSecure()

        val isCameraPermitted =
            ContextCompat.checkSelfPermission(
                currentContext,
                permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED

        val hasGooglePlayServices =
            try {
                currentContext.hasPlayServices()
            } catch (e: Exception) {
                false
            }
        val scannerEnabled = if (featuresStore.getDefaultMode() == FeatureStore.Mode.Enabled.INSTANCE) {
            sharedPreferences.enrolmentState == EnrolmentState.ENROLMENT_COMPLETED
        } else {
            sharedPreferences.enrolmentState == EnrolmentState.ENROLMENT_COMPLETED
        }

        val enableButton = isKeyguardSecure && isCameraPermitted && hasGooglePlayServices && scannerEnabled

        Timber.v(
            "[MENU ITEM STATE] Enable QR Code scanner? %s",
            if (enableButton) "Yes" else "No"
        )

        return enableButton
    }

    /**
     * Builds the list in a fixed order: init, scanner, pending (only when the store has entries),
     * then About. Here the pending row is enabled without the keyguard and enrolment tests; the
     * coroutine in checkVersionState applies those tests later.
     */
    private fun populateMenuItemArray() {
        items = mutableListOf()

        val enrolmentState = sharedPreferences.enrolmentState

        initMenuItem.isEnabled = enableInitMenu(enrolmentState)
        qrCodeScannerMenuItem.isEnabled = enableQrCodeScanner()

        // The pending authentications item is only listed while requests are pending
        items.add(initMenuItem)
        items.add(qrCodeScannerMenuItem)
        if (pendingAuthenticationStore.hasEntries()) {
            pendingAuthenticationsMenuItem.isEnabled = true
            items.add(pendingAuthenticationsMenuItem)
        }
        items.add(aboutMenuItem)
    }

    /**
     * With a rationale needed, the request waits until the user taps OK on an indefinite snackbar;
     * otherwise the system request starts at once. Both paths use RC_HANDLE_PERMISSIONS.
     */
    private fun requestPermissions(permissions: Array<String?>) {
        Timber.i("Requesting permissions")
        // Check if user has explicitly declined the permission
        var permissionRationaleRequired = false
        for (permission in permissions) {
            // Once one permission needs a rationale, the remaining permissions are no longer
            // queried.
            if (permissionRationaleRequired.not()) {
                permissionRationaleRequired =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        permission!!
                    )
            }
        }
        if (permissionRationaleRequired) {
            val containingActivity = requireActivity()
            val container =
                containingActivity.findViewById<View?>(R.id.snackbar_position)
                    ?: containingActivity.findViewById(android.R.id.content)
            val snackbar = Snackbar.make(
                requireNotNull(container) { "view should not be null" },
                R.string.snackbar_permission_rationale, Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction(R.string.button_ok) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    permissions,
                    RC_HANDLE_PERMISSIONS
                )
            }
            snackbar.show()
        } else {
            ActivityCompat.requestPermissions(
                requireActivity(),
                permissions,
                RC_HANDLE_PERMISSIONS
            )
        }
    }

    override fun onAttach(context: Context) {
        Timber.v("onAttach invoked")
        super.onAttach(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_menu,
            container, false
        )

        // First-draw flags come from the stored enrolment state alone: About on, the scanner on
        // only after completion, init on otherwise, and pending from enablePendingAuthentications.
        // onResume recomputes them with the full checks before attaching the adapter.
        aboutMenuItem.isEnabled = true
        qrCodeScannerMenuItem.isEnabled =
            sharedPreferences.enrolmentState == EnrolmentState.ENROLMENT_COMPLETED
        initMenuItem.isEnabled =
            sharedPreferences.enrolmentState != EnrolmentState.ENROLMENT_COMPLETED
        pendingAuthenticationsMenuItem.isEnabled =
            enablePendingAuthentications(sharedPreferences.enrolmentState)

        return rootView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        Timber.v("onRequestPermissionResult invoked")
        if (requestCode != RC_HANDLE_PERMISSIONS) {
            Timber.v("Got unexpected permission result %d", requestCode)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // grantResults should not be empty but the contract of
        // onRequestPermissionResult does not explicitly forbid it
        if (grantResults.isNotEmpty()) {
            // Indexes permissions and grantResults together, which relies on both arrays having
            // the same length; a granted camera entry reruns the state check.
            for (i in permissions.indices) {
                if (permissions[i] == permission.CAMERA) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Timber.v("Camera permission granted")
                        checkApplicationState()
                    }
                }
            }
        }

        Timber.i(
            "Permission not granted: results length: %d, ResultCode: %s ",
            grantResults.size,
            if (grantResults.isNotEmpty()) grantResults[0] else "(empty)"
        )

        // Reads the live permission rather than grantResults, so the dialog appears whenever the
        // camera is still not granted at this point. Its Cancel button finishes the activity.
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val builder =
                AlertDialog.Builder(requireContext())
            with(builder) {
                setTitle(R.string.application_name)
                    .setMessage(R.string.error_5901_missing_camera_permission)
                    .setNegativeButton(R.string.button_cancel) { _, _ -> activity?.finish() }
                show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.v("onResume invoked")

        // Order matters: items must exist before configureAdapter attaches the adapter, and
        // checkApplicationState runs last so its flag changes redraw the configured adapter.
        populateMenuItemArray()
        configureAdapter(requireView())

        val intent = requireActivity().intent
        // The first resume with pending entries opens the request screen and sets the flag. Later
        // resumes with entries still stored fall through to the toast branch. Once the store is
        // empty the flag is cleared, so a new request opens the screen again.
        if (gotoPendingAuthenticationsTriggered.not() && pendingAuthenticationStore.hasEntries()) {
            startActivity(Intent(context, PendingAuthenticationRequestActivity::class.java))
            gotoPendingAuthenticationsTriggered = true
        } else if (gotoPendingAuthenticationsTriggered && pendingAuthenticationStore.hasEntries()
                .not()
        ) {
            gotoPendingAuthenticationsTriggered = false
        } else {
            // Depending on from where the menu view
            // was invoked, display a toast message.
            if (intent.extras != null && intent.extras!!.containsKey(getString(R.string.TOAST_MESSAGE))) {
                DialogFactory.toast(
                    this, intent.extras!!.getInt(
                        getString(R.string.TOAST_MESSAGE)
                    )
                ).show()
                intent.removeExtra(getString(R.string.TOAST_MESSAGE))
            }
        }

        checkApplicationState()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregisterReceiver in onStop; the numbers are passed to LocalBroadcaster
        // exactly as written.
        broadcastUtil.registerReceiver(
            currentContext,
            messageReceiver,
            12,
            23,
            19,
            20,
            4,
            5,
            6,
            2,
            3
        )
    }

    override fun onStop() {
        broadcastUtil.unregisterReceiver(
            requireContext(),
            messageReceiver
        )
        super.onStop()
    }

    /**
     * Checks actions in order: GUI refresh, received pending request, then any other non-blank
     * action. Every path that gets past the activity check ends with a redraw.
     */
    private val messageReceiver = object : FragmentMessageReceiver(this) {
        override fun onReceive(context: Context?, intent: Intent?) {
            super.onReceive(context, intent)
            val currentActivity = this@MenuFragment.activity
            // Returns before touching the fragment if it is detached or its activity is destroyed,
            // because the handlers below call requireActivity.
            if (currentActivity == null || currentActivity.isDestroyed) return
            when {
                intent?.action == "ECAS-UPDATE-GUI" -> {
                    Timber.v("Updating GUI on request")
                    Timber.v(" > Execute refresh task again")
                    checkApplicationState()
                }
                intent?.action == "ECAS-PENDING-AUTHENTICATION-REQUEST-RECEIVED" -> {
                    Timber.v("Pending authentication request received")
                    Timber.v(" > Execute refresh task again")
                    goToPendingAuthenticationRequestOverview()
                }
                // Covers every other non-blank action. The inner when handles four names and
                // ignores the rest, which still reach the redraw below.
                intent?.action.isNullOrBlank().not() -> {
                    val action = intent!!.action!!
                    Timber.v("Processing action: %s", action)

                    // The message extra is read as a string resource id; -1 stands in when it is
                    // absent and is passed to the snackbars unchanged.
                    val optMessage =
                        if (intent.extras != null && intent.extras!!.containsKey("message")) intent.extras!!.getInt("message") else -1

                    when {
                        // Shows a dismissable completion snackbar, then reruns
                        // checkApplicationState so the rows reflect the completed enrolment.
                        action == "ECAS-ENROLMENT-CONFIRMED" -> {
                            val containingActivity = requireActivity()
                            val container = containingActivity.findViewById<View?>(R.id.snackbar_position)
                                ?: containingActivity.findViewById(android.R.id.content)
                            val snackbar = Snackbar.make(
                                requireNotNull(container) { "view should not be null" },
                                R.string.enrolment_completed,
                                Snackbar.LENGTH_INDEFINITE
                            )
                            snackbar.setAction(R.string.button_dismiss) {
                                Timber.v("Dismissing snackbar")
                            }
                            snackbar.addCallback(object : Snackbar.Callback() {
                                override fun onDismissed(snackbar: Snackbar, event: Int) {
                                    Timber.v("Dismissing the enrolment pending snackbar")
                                }
                            })
                            snackbar.setActionTextColor(ContextCompat.getColor(context!!, R.color.snackbar_warning_button_color))
                            snackbar.show()
                            checkApplicationState()
                        }
                        action == "ECAS-ENROLMENT-CONFIRMATION-FAILED" -> DialogFactory.errorDialog(
                            this@MenuFragment, R.string.error_5201_enrolment_confirmation_failed
                        ).show()
                        // Shows the received message indefinitely on the danger background, with
                        // no action to dismiss it.
                        action == "ECAS-SHOW_ERROR_INDEFINITE" -> {
                            val containingActivity = requireActivity()
                            val container = containingActivity.findViewById<View?>(R.id.snackbar_position)
                                ?: containingActivity.findViewById(android.R.id.content)
                            val snackbar = Snackbar.make(
                                requireNotNull(container) { "view should not be null" },
                                optMessage,
                                Snackbar.LENGTH_INDEFINITE
                            )
                            snackbar.view.setBackgroundColor(
                                ContextCompat.getColor(requireContext(), R.color.danger)
                            )
                            snackbar.show()

                        }
                        action == "ECAS-SHOW-INDEFINITE" -> {
                            val containingActivity = requireActivity()
                            val container = containingActivity.findViewById<View?>(R.id.snackbar_position)
                                ?: containingActivity.findViewById(android.R.id.content)
                            Snackbar.make(
                                requireNotNull(container) { "view should not be null" },
                                optMessage,
                                Snackbar.LENGTH_INDEFINITE
                            ).show()

                        }
                    }
                }
            }

            Timber.v("Notify menu that dataset might have changed")
            // Redraws after every action; when checkApplicationState ran, its coroutine redraws
            // again once the version lookup ends.
            adapter!!.notifyDataSetChanged()

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView, so without camera permission this overrides the scanner flag
        // set there and then starts the permission request.
        if (ActivityCompat.checkSelfPermission(
                currentContext,
                permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            qrCodeScannerMenuItem.isEnabled = false
            requestPermissions(
                arrayOf(
                    permission.CAMERA
                )
            )
        }
    }

    private fun goToQrCodeScanner() = navigator.navigate(Navigator.Destination.SCAN_QR_CODE, null)

    /**
     * Setting the flag stops the next onResume from also opening the pending request screen while
     * entries remain.
     */
    private fun goToPendingAuthenticationRequestOverview() {
        gotoPendingAuthenticationsTriggered = true
        navigator.navigate(Navigator.Destination.PENDING_AUTHENTICATIONS_OVERVIEW, null)
    }

    private fun goToTutorial() = navigator.navigate(Navigator.Destination.ENROLMENT, null)

    private fun goToSettings() = navigator.navigate(Navigator.Destination.SETTINGS, null)
}
