/*
 * Reads an enrolment link from the hosting activity's intent extras and checks its scheme and
 * shape. Only then does it enable the PIN keypad and show the username. When PIN entry completes,
 * the input goes through PinValidator, and a valid PIN is passed to the activity together with the
 * link's host and its two path segments. The activity must implement
 * OnRequestAuthenticationListener. While the fragment is started, a local broadcast receiver
 * listens for an enrolment failure action, then hides the wait indicator and shows a keypad error.
 */
package eu.europa.ec.ecas.view.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.AuditLogger
import app.core.DialogFactory
import timber.log.Timber
import app.core.PinValidator
import app.core.clear
import org.koin.android.ext.android.getKoin
import eu.europa.ec.ecas.R

class EnrolmentAuthenticationFragment : AbstractAuthenticationFragment(false, R.layout.fragment_enrolment_authentication) {

    /**
     * Resolved from Koin on first use, and used only when an authentication request cannot be made
     * for lack of data.
     */
    private val audit: AuditLogger by lazy { getKoin().get<AuditLogger>(AuditLogger::class, null, null) }

    /**
     * The hosting activity must implement this, because onViewCreated casts the activity to it
     * with a plain cast, which throws for any other activity.
     */
    interface OnRequestAuthenticationListener {
        fun requestAuthentication(tokenIdentifier: String?, uid: String?, username: String?, pinCode: CharArray?)
    }

    private var callback: OnRequestAuthenticationListener? = null
    /**
     * All three are set in onViewCreated only when the link passes both checks: uid is the host,
     * userName the first path segment, tokenIdentifier the second. After a rejected link they stay
     * null, so onInputCompleted takes the audit branch instead of the callback.
     */
    private var uid: String? = null
    private var userName: String? = null
    private var tokenIdentifier: String? = null

    /**
     * The display name falls back to uid only when userName is null; an empty userName is kept as
     * it is. An invalid PIN (null from PinValidator) resets the keyboard with an error. A valid
     * PIN reaches the callback only when tokenIdentifier and uid are both non-blank; otherwise the
     * state of each field is written to the audit log.
     */
    override fun onInputCompleted(data: CharArray) {
        val user = userName ?: uid
        val realCode = PinValidator.toValidPinChars(data)

        Timber.d("onInputCompleted triggered with data: $data")

        // The raw input is handed to clear before branching, and from here on only realCode is
        // used.
        clear(data)

        if (realCode == null) {
            resetKeyboardWithError()
        } else {
            // Only tokenIdentifier and uid are required here; user may still be blank and is
            // passed on unchanged.
            if (tokenIdentifier?.isNotBlank() == true && uid?.isNotBlank() == true) {
                // The non-null assertion relies on callback being assigned at the start of
                // onViewCreated, before the keypad is enabled.
                callback!!.requestAuthentication(tokenIdentifier, uid, user, realCode)
            } else {
                // The PIN itself is never written, only "(present)". Example: uid "u1", userName
                // null and a blank token give "PinCode: (present),UID:
                // u1,Username:u1,tokenIdentifier:(null or blank)".
                val sb = StringBuilder()
                sb.append("PinCode: (present),")
                sb.append("UID: ")
                if (uid?.isNotBlank() == true) {
                    sb.append(uid)
                } else {
                    sb.append("(null or blank)")
                }
                sb.append(',')
                sb.append("Username:")
                if (user?.isNotBlank() == true) {
                    sb.append(user)
                } else {
                    sb.append("(null or blank)")
                }
                sb.append(',')
                sb.append("tokenIdentifier:")
                if (tokenIdentifier?.isNotBlank() == true) {
                    sb.append(tokenIdentifier)
                } else {
                    sb.append("(null or blank)")
                }

                audit.record("EnrolmentAuthentication", "Unable to request authentication, missing data: $sb")
            }
        }
    }

    /**
     * The receiver is active only between onStart and onStop, so failure broadcasts sent while the
     * fragment is stopped are not handled here.
     */
    override fun onStart() {
        super.onStart()

        // Register the BroadcastReceiver
        localBroadcastUtil.registerReceiver(
                requireContext(), messageReceiver,
                18
        )
    }

    override fun onStop() {
        super.onStop()

        // Unregister (stop receiving broadcast events)
        localBroadcastUtil.unregisterReceiver(requireContext(), messageReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // These are set only in onViewCreated, so they are cleared with the view.
        tokenIdentifier = null
        uid = null
        userName = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        callback = activity as OnRequestAuthenticationListener
        disableKeypad()

        // A missing extra becomes an empty string, which parses to a Uri with a null scheme and so
        // leads to the invalid-scheme dialog.
        val data = Uri.parse(requireActivity().intent.extras?.getString(getString(R.string.ECAS_ENROLMENT)) ?: "")

        if (data.scheme != null && data.scheme == getString(R.string.ECAS_ENROLMENT_PREFIX)) {
            val pathSegments = data.pathSegments
            // Example: a link with host u1 and path /alice/tok passes with segments [alice, tok].
            // A link with path /alice has one segment, so it shows the structure error and the
            // keypad stays disabled.
            if (pathSegments.size != 2) {
                DialogFactory.errorDialog(this, R.string.error_5303_error_invalid_enrolment_structure).show()
            } else {
                // The uid is inferred from the format
                // {app_scheme}://{uid}/{username}/{tokenIdentifier}
                uid = data.host
                userName = pathSegments[0]
                tokenIdentifier = pathSegments[1]

                val textView = view.findViewById<TextView>(R.id.textView)
                val txt = textView.text.toString()
                // The TextView's layout text serves as a format string, with the username as its
                // only argument.
                val mTitle = String.format(txt, userName)
                textView.text = mTitle

                // Allow user to enter pin code
                enableKeypad()

                // Display the username on the screen
                displayUsername(userName)
            }
        } else {
            DialogFactory.errorDialog(this, R.string.error_5302_error_invalid_enrolment_scheme).show()
        }
    }

    /**
     * Ignores null or blank actions, and ignores anything that arrives when the activity is null
     * or destroyed. Only the ECAS-ENROLMENT-FAILED action is acted on: it hides the wait indicator
     * and shows the auth-failed error on the keypad.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == null || action.isBlank()) {
                // Skip invalid actions
                return
            }

            if (activity?.isDestroyed == false) {
                Timber.d("Processing action: %s", action)
                if ("ECAS-ENROLMENT-FAILED" == action) {
                    localBroadcastUtil.sendHideWait()

                    displayKeyboardError(R.string.error_5203_enrolment_error_auth_failed)
                }
            }
        }
    }
}
