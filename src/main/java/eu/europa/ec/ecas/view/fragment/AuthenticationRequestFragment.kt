/*
 * Turns a PIN typed on the keypad into the answer to a pushed login request. The digits are
 * validated first. A LoginRequest is then built from the stored identity and from the request id
 * and challenge in the host activity's intent, and posted to the authentication API off the main
 * thread. The outcome picks the next screen: a toast and the menu on success, a warning on
 * refusal, and a keypad error on any other HTTP failure. The wait overlay is shown and hidden by
 * broadcasts around the call.
 */
package eu.europa.ec.ecas.view.fragment

import android.os.Bundle
import android.view.View
import app.core.AuthResult
import app.core.ForbiddenException
import app.core.HttpException
import app.core.LoginRequest
import app.core.Navigator
import app.core.PinValidator
import app.core.RestService
import app.core.clear
import app.core.showToast
import eu.europa.ec.ecas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Answers a pushed login request with the PIN, typed or unlocked with biometrics.
 */
class AuthenticationRequestFragment : AbstractAuthenticationFragment(true, R.layout.fragment_authorize) {

    private val restService: RestService by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        displayUsername(sharedPreferences.username)
    }

    override fun onInputCompleted(input: CharArray) {
        // A null result means the digits were rejected: the keypad is reset with an error and
        // nothing is sent.
        val pin = PinValidator.toValidPinChars(input)
        clear(input)
        if (pin == null) {
            resetKeyboardWithError()
            return
        }
        // The extras may be null; a missing request id or challenge is sent as an empty string,
        // not dropped.
        val args = requireActivity().intent.extras
        // The !! operators throw when uid, device name or device id is not stored, so this path
        // needs a finished enrolment.
        val request = LoginRequest(
            sharedPreferences.uid!!, pin, sharedPreferences.deviceName!!, sharedPreferences.deviceId!!,
            args?.getString(getString(R.string.PARAM_LOGIN_REQUEST_ID)) ?: "",
            args?.getString(getString(R.string.PARAM_CHALLENGE)) ?: ""
        )
        localBroadcastUtil.sendShowWait()
        CoroutineScope(Dispatchers.Main).launch {
            // The post runs on the IO dispatcher, and the only result is one of three AuthResult
            // values; any other exception is not caught here.
            val result = withContext(Dispatchers.IO) {
                try {
                    restService.ecasClient.postJsonRequest(getString(R.string.ECAS_AUTH_API), request)
                    AuthResult.OK
                } catch (e: ForbiddenException) {
                    Timber.e(e)
                    AuthResult.NOT_AUTHORIZED
                } catch (e: HttpException) {
                    Timber.e(e)
                    AuthResult.FAILED
                } finally {
                    // In finally, so the validated PIN is cleared on every path, including an
                    // exception that escapes.
                    clear(pin)
                }
            }
            // Hidden before the branch, so the overlay goes away whatever the outcome.
            localBroadcastUtil.sendHideWait()
            when (result) {
                AuthResult.OK -> {
                    showToast(currentContext, R.string.info_ecas_resource_authorized_push)
                    navigator.navigate(Navigator.Destination.MENU, null)
                    // The menu is started first, then the host activity is closed; activity is
                    // null-checked because the fragment may already be detached.
                    activity?.finish()
                }
                AuthResult.NOT_AUTHORIZED -> localBroadcastUtil.sendShowWarning(R.string.error_5900_ecas_connection_failed)
                AuthResult.FAILED -> displayKeyboardError(R.string.error_auth_failed)
            }
        }
    }
}
