/*
 * Lets the user change their PIN. Three PIN fields are validated and compared, a dialog asks for
 * confirmation, and on confirm the old and new PIN are posted as JSON to an update URL on an IO
 * thread. Outcomes go out as local broadcast actions, and this fragment's receiver is registered
 * for local actions only between onStart and onStop. The view binding is built by hand in
 * onViewCreated, which must run before updatePinCode or onKeyUp touch any field. PIN values are
 * held as char arrays that are cleared once they are no longer needed.
 */
package eu.europa.ec.ecas.view.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.appcompat.app.AlertDialog
import app.core.AuthResult
import app.core.AuthCredentials
import app.core.FragmentMessageReceiver
import app.core.HttpException
import app.core.LocalBroadcaster
import timber.log.Timber
import app.core.PinValidator
import app.core.clear
import app.core.findChildViewById
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import app.core.RestService
import app.core.UpdatePinBinding
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import eu.europa.ec.ecas.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UpdatePinFragment: AbstractFragment(R.layout.fragment_update_pin) {
    /**
     * Null until onViewCreated finds every required view; the binding getter throws
     * NullPointerException if read before that.
     */
    private var _binding: UpdatePinBinding? = null
    private val binding get() = _binding!!

    private var messageReceiver = FragmentMessageReceiver(this)
    /**
     * Resolved from Koin on first use, not when the fragment is constructed.
     */
    private val broadcastUtil: LocalBroadcaster by lazy {
        getKoin().get(LocalBroadcaster::class, null, null)
    }
    private val asyncRestService: RestService by lazy {
        getKoin().get(RestService::class, null, null)
    }

    /**
     * Does nothing unless all three fields pass validatePinInput; the checks short-circuit, so
     * when the old PIN fails, the new fields are not validated.
     */
    private fun updatePinCode() {
        if (PinValidator.validatePinInput(binding.editTextOldPin) &&
            PinValidator.validatePinInput(binding.editTextNewPin) &&
            PinValidator.validatePinInput(binding.editTextNewPinRepeat)
        ) {
            val oldPinCode = PinValidator.getPinChars(binding.editTextOldPin)
            val newPin = PinValidator.getPinChars(binding.editTextNewPin)
            val newPinRepeat = PinValidator.getPinChars(binding.editTextNewPinRepeat)

            // Fields that passed validation are expected to yield chars; require throws
            // IllegalArgumentException otherwise.
            require(oldPinCode != null) { "Required oldPinCode is is null, should not happen" }
            require(newPin != null) { "Required newPin is is null, should not happen" }
            require(newPinRepeat != null) { "Required newPinRepeat is is null, should not happen" }

            // Compares the arrays by content, because != on arrays compares references. On a
            // mismatch both new fields are flagged and emptied and focus returns to the new PIN,
            // while the old PIN field keeps its text.
            if (!newPinRepeat.contentEquals(newPin)) {
                binding.editTextNewPinRepeat.error =
                    getString(R.string.error_new_pincodes_not_the_same)
                binding.editTextNewPin.error =
                    getString(R.string.error_new_pincodes_not_the_same)
                binding.editTextNewPin.setText("")
                binding.editTextNewPinRepeat.setText("")
                binding.editTextNewPin.requestFocus()
                clear(oldPinCode)
                clear(newPin)
                clear(newPinRepeat)
                return
            }

            // Nothing is sent until the user confirms; cancelling leaves the text in all three
            // fields as it is.
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.confirm_title_update_pin)
            builder.setMessage(R.string.alert_update_pin)
            builder.setCancelable(true)
            builder.setPositiveButton(
                R.string.button_update_pincode,
                DialogInterface.OnClickListener { _, _ ->
                    val authenticationData = AuthCredentials(
                        oldPinCode.copyOf(),
                        newPin.copyOf(), sharedPreferences.uid!!,
                        sharedPreferences.deviceName,
                        sharedPreferences.deviceId
                        )
                    // Local action 1 is broadcast before the request starts.
                    broadcastUtil.sendLocalAction(1)
                    clear(oldPinCode)
                    clear(newPin)
                    clear(newPinRepeat)
                    // The fields are emptied right away, before the server replies.
                    binding.editTextNewPin.setText("")
                    binding.editTextOldPin.setText("")
                    binding.editTextNewPinRepeat.setText("")
                    // The Main dispatcher makes the broadcasts after await run on the UI thread;
                    // the request itself runs in the async block on Dispatchers.IO.
                    CoroutineScope(Dispatchers.Main).launch {
                        val result = async(Dispatchers.IO) {
                            val restService = asyncRestService
                            // The block resumes the continuation itself once postJsonRequest has
                            // returned, so the coroutine continues with that status.
                            suspendCoroutine<AuthResult> { continuation ->
                                val restClient = restService.restClient
                                val status = try {
                                    val url = restClient.context.getString(R.string.ECAS_UPDATE_PIN_URL)
                                    restClient.postJsonRequest(url, authenticationData)
                                    AuthResult.OK
                                } catch (e: HttpException) {
                                    Timber.e(e)
                                    AuthResult.NOT_AUTHORIZED
                                }
                                // The enrolment store is reset only after a successful update.
                                if (status == AuthResult.OK) {
                                    restService.enrolmentStore.reset()
                                }
                                continuation.resume(status)
                            }
                        }.await()
                        // OK broadcasts action 3 with the success text; every other result
                        // broadcasts action 2 with the error text.
                        if (AuthResult.OK == result) {
                            broadcastUtil.sendLocalActionWithMessage(
                                3,
                                R.string.info_pin_updated
                            )
                        } else {
                            broadcastUtil.sendLocalActionWithMessage(
                                2,
                                R.string.error_5400_unable_to_update_pin
                            )
                        }
                    }

                    // Runs as soon as the coroutine is launched, not after the reply arrives.
                    binding.editTextOldPin.requestFocus()
                }

            )
            // Cancel closes the dialog and does nothing else.
            builder.setNegativeButton(R.string.button_cancel,
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })
            builder.show()
        }
    }

    /**
     * Enter moves focus from the old PIN to the new PIN and then to the repeat field. Enter with
     * focus anywhere else, including the repeat field or no focused view, submits. Returns true
     * for every key.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent) : Boolean {
        Timber.d("Triggering code: %d", keyCode)
        if(keyCode == KeyEvent.KEYCODE_ENTER){
            when(view?.findFocus()?.id){
                R.id.editTextOldPin -> {
                    binding.editTextNewPin.requestFocus()
                }
                R.id.editTextNewPin -> {
                    binding.editTextNewPinRepeat.requestFocus()
                }
                else -> {
                    updatePinCode()
                }
            }
        }
        return(true)
    }

    override fun onStart() {
        super.onStart()
        // Local actions this fragment's receiver handles
        broadcastUtil.registerReceiver(
            currentContext,
            messageReceiver,
            1,
            7,
            2,
            4,
            3
        )
        // Puts focus in the old PIN field and shows the keyboard each time the fragment starts.
        focusAndShowVirtualKeyboard(binding.editTextOldPin)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so the receiver only handles actions while the
        // fragment is started.
        broadcastUtil.unregisterReceiver(currentContext, messageReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the layout's views; the first missing one is reported
        var missingViewId = R.id.buttonUpdatePincode
        val buttonUpdatePincode =
            findChildViewById<View>(view, R.id.buttonUpdatePincode) as ExtendedFloatingActionButton?
        if (buttonUpdatePincode != null) {
            missingViewId = R.id.editTextNewPin
            val editTextNewPin = findChildViewById<View>(view, R.id.editTextNewPin) as EditText?
            if (editTextNewPin != null) {
                missingViewId = R.id.editTextNewPinRepeat
                val editTextNewPinRepeat =
                    findChildViewById<View>(view, R.id.editTextNewPinRepeat) as EditText?
                if (editTextNewPinRepeat != null) {
                    missingViewId = R.id.editTextOldPin
                    val editTextOldPin = findChildViewById<View>(view, R.id.editTextOldPin) as EditText?
                    if (editTextOldPin != null) {
                        missingViewId = R.id.header
                        // header, snackbar_position and textView must exist, but they are not kept
                        // in the binding.
                        if (findChildViewById<View>(view, R.id.header) as TextView? != null) {
                            missingViewId = R.id.snackbar_position
                            if (findChildViewById<View>(view, R.id.snackbar_position) as CoordinatorLayout? != null) {
                                missingViewId = R.id.textView
                                if (findChildViewById<View>(view, R.id.textView) as TextView? != null) {
                                    // The root must be a LinearLayout, or this cast throws
                                    // ClassCastException.
                                    view as LinearLayout
                                    this._binding = UpdatePinBinding(
                                        buttonUpdatePincode,
                                        editTextNewPin,
                                        editTextNewPinRepeat,
                                        editTextOldPin
                                    )

                                    // The update button submits the same way as Enter outside the
                                    // first two fields.
                                    binding.buttonUpdatePincode.setOnClickListener { updatePinCode() }
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingViewId)
        )
    }
}
