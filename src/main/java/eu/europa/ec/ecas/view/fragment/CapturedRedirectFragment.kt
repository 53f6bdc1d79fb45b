/*
 * Handles an authentication request that reaches the app as an intercepted redirect URI, and lets
 * the user confirm it by entering a PIN. On each resume, processInterceptedRedirect reads the
 * activity intent's data string and checks enrolment, scheme and host. It then stores either a
 * callback URL in serviceUrl or a transaction id in loginTransactionRequestId; any rejected URI
 * leads to the menu and finishes the activity. When the keypad reports completed input,
 * onInputCompleted builds token or login-request credentials, depending on which field is set,
 * posts them to the matching endpoint and broadcasts a local action for the outcome. The receiver
 * registered between onStart and onStop reacts to completion or failure by opening the menu or
 * showing a keypad error.
 */
package eu.europa.ec.ecas.view.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.core.AuthResult
import app.core.AuthorizeBinding
import app.core.findChildViewById
import app.core.Credentials
import app.core.EnrolmentStore
import app.core.ForbiddenException
import app.core.FragmentMessageReceiver
import app.core.HttpException
import app.core.LocalBroadcaster
import app.core.LoginRequestCredentials
import timber.log.Timber
import app.core.Navigator
import app.core.PinValidator
import app.core.RestService
import app.core.TokenCredentials
import app.core.showToast
import app.core.clear
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.widget.KeyboardView
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Handles an authentication request that reached the app through an intercepted URL redirect.
 *
 */
class CapturedRedirectFragment : AbstractAuthenticationFragment(false, R.layout.fragment_authorize) {
  /**
   * Set only in onViewCreated, after every required view is found, and cleared in onDestroy.
   */
  private var _binding: AuthorizeBinding? = null
  /**
   * Transaction id taken from the redirect; when it is non-blank, PIN input goes to the on-mobile
   * endpoint instead of the callback flow.
   */
  private var loginTransactionRequestId: String? = null
  /**
   * Callback parameter taken from the redirect; it is used only when loginTransactionRequestId is
   * blank.
   */
  private var serviceUrl: String? = null
  /**
   * Throws if read before onViewCreated has bound the views or after onDestroy.
   */
  private val binding get() = _binding!!

  private val messageReceiver = object : FragmentMessageReceiver(this) {

    override fun onReceive(context: Context?, intent: Intent?) {
      super.onReceive(context, intent)
      val action = intent?.action
      // `activity?.isDestroyed != false` is true both for a null activity (null != false) and for
      // a destroyed one, so either case ignores the message.
      if (action.isNullOrBlank() || activity?.isDestroyed != false)
        return

      Timber.i("Processing action: %s", action)
      when (action) {
        "ECAS-REDIRECT-AUTH-COMPLETED" -> {
          showToast(currentContext, R.string.info_ecas_resource_authorized_push)
          // Navigating and finishing need an attached activity, so both are skipped once the
          // fragment is detached.
          if (activity != null) {
            navigator.navigate(Navigator.Destination.MENU, null)
            requireActivity().finish()
          }
        }

        "ECAS-REDIRECT-AUTH-FAILED" -> displayKeyboardError(R.string.error_auth_failed)
      }
    }
  }

  private val broadcastUtil: LocalBroadcaster by inject()
  private val asyncRestService: RestService by inject()

  override fun onDestroy() {
    super.onDestroy()
    loginTransactionRequestId = null
    serviceUrl = null
    _binding = null
  }

  override fun onInputCompleted(data: CharArray) {
    // A null result means the input is not a valid PIN, which leads to resetKeyboardWithError
    // below.
    val pin = PinValidator.toValidPinChars(data)

    if (pin != null) {
      // Both values must already be stored; `!!` throws a NullPointerException otherwise.
      val uid = sharedPreferences.uid!!
      val deviceName = sharedPreferences.deviceName!!
      broadcastUtil.sendLocalAction(1)

      val credential: Credentials

      // A stored transaction id selects TokenCredentials and the on-mobile endpoint; otherwise
      // LoginRequestCredentials with a callback go to the M2M endpoint.
      if (!loginTransactionRequestId.isNullOrBlank()) {
        // The credential gets its own copy of the PIN, so clearing pin below does not blank the
        // password that is later posted.
        credential = TokenCredentials(
          uid,
          pin.copyOf(),
          deviceName,
          sharedPreferences.deviceId,
          loginTransactionRequestId!!
        )

        // Blocks the calling thread until the request has finished and its outcome has been
        // broadcast.
        runBlocking {
          val result = async {
            val restService = asyncRestService
            // postJsonRequest runs synchronously inside this block and resumes the continuation
            // before returning. Only HttpException is caught, so any other exception propagates
            // out of runBlocking.
            suspendCoroutine<AuthResult> { continuation ->
              try {
                // send the authentication request to the ECAS service
                val client = restService.ecasClient
                client.postJsonRequest(
                  client.context.getString(R.string.ECAS_ONMOBILE_AUTH_API),
                  credential
                )
                clear(credential.password)
                continuation.resume(AuthResult.OK)
              } catch (fe: HttpException) {
                Timber.e(fe)
                // ForbiddenException maps to NOT_AUTHORIZED; any other HttpException maps to
                // FAILED.
                continuation.resume(
                  when (fe) {
                    is ForbiddenException -> AuthResult.NOT_AUTHORIZED
                    else -> AuthResult.FAILED
                  }
                )
              }
            }
          }

          // The async body is only queued on runBlocking's event loop, so these clears run before
          // the request is sent, which is why the credential holds a separate copy.
          clear(data)
          clear(pin)

          // OK sends action 21 and FAILED sends action 22; NOT_AUTHORIZED falls to the else
          // branch, which sends action 2 with the connection-failed message.
          when (result.await()) {
            AuthResult.OK -> broadcastUtil.sendLocalAction(21)
            AuthResult.FAILED -> broadcastUtil.sendLocalAction(22)
            else -> broadcastUtil.sendLocalActionWithMessage(2, R.string.error_5900_ecas_connection_failed)
          }
        }
      } else {
        // A missing callback becomes an empty string.
        val serviceUrl = this.serviceUrl ?: ""
        val lcUri = serviceUrl.lowercase(Locale.getDefault())
        // Only the lowercased copy is tested, so a value starting with HTTPS: passes through with
        // its case unchanged. Any other value, such as abc:x, is percent-encoded (giving abc%3Ax)
        // and appended to the fixed localhost callback.
        val callback = if (lcUri.startsWith("http:") || lcUri.startsWith("https:")) {
          serviceUrl
        } else {
          "https://localhost/android/?callback=${Uri.encode(serviceUrl)}"
        }

        // Same PIN-copy rule as the token branch above.
        credential = LoginRequestCredentials(
          uid,
          pin.copyOf(),
          deviceName,
          sharedPreferences.deviceId,
          callback
        )

        runBlocking {
          val result = async {
            val restService = asyncRestService
            suspendCoroutine<AuthResult> { continuation ->
              try {
                // send the authentication request to the ECAS service
                val client = restService.ecasClient
                client.postJsonRequest(
                  client.context.getString(R.string.ECAS_M2M_AUTH_API),
                  credential
                )
                clear(credential.password)
                continuation.resume(AuthResult.OK)
              } catch (fe: HttpException) {
                Timber.e(fe)
                continuation.resume(
                  when (fe) {
                    is ForbiddenException -> AuthResult.NOT_AUTHORIZED
                    else -> AuthResult.FAILED
                  }
                )
              }
            }
          }

          clear(data)
          clear(pin)

          when (result.await()) {
            AuthResult.OK -> broadcastUtil.sendLocalAction(21)
            AuthResult.FAILED -> broadcastUtil.sendLocalAction(22)
            else -> broadcastUtil.sendLocalActionWithMessage(2, R.string.error_5900_ecas_connection_failed)
          }
        }
      }

      Timber.i("Sending information: %s", credential.toString())
    } else {
      // Rejected PIN input shows an error on the keypad without contacting the service.
      resetKeyboardWithError()
    }
  }

  override fun onResume() {
    super.onResume()
    Timber.i("--> (onResume) We're invoking the app from a URL redirect")
    // onStop clears both request fields, so they are parsed again from the intent every time the
    // fragment returns to the foreground.
    processInterceptedRedirect(requireActivity().intent.dataString)
  }

  override fun onStart() {
    super.onStart()
    // Registration here is paired with unregisterReceiver in onStop, so messages are handled only
    // while the fragment is started.
    broadcastUtil.registerReceiver(
      currentContext, messageReceiver,
      21,
      22,
      1,
      7,
      2
    )
  }

  override fun onStop() {
    broadcastUtil.unregisterReceiver(currentContext, messageReceiver)
    // Clearing the fields means PIN input after a restart relies only on what the next onResume
    // parses.
    loginTransactionRequestId = null
    serviceUrl = null
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // bind the layout, remembering which required view is missing
    var id = R.id.et_username
    if (findChildViewById<EditText>(view, id) != null) {
      id = R.id.header
      if (findChildViewById<TextView>(view, id) != null) {
        id = R.id.keypad
        val keypad = findChildViewById<KeyboardView>(view, id)
        if (keypad != null) {
          id = R.id.snackbar_position
          if (findChildViewById<CoordinatorLayout>(view, id) != null) {
            id = R.id.textView
            if (findChildViewById<TextView>(view, id) != null) {
              // Throws ClassCastException if the root view is not a NestedScrollView.
              view as NestedScrollView
              _binding = AuthorizeBinding(keypad)

              // Registers this fragment as the keypad listener, so completed input reaches
              // onInputCompleted.
              binding.keypad.onInputCompletedListener = this
              prepareAuthentication()
              return
            }
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
  }

  /**
   * Process the redirect intercepted by app.
   *
   * @param uriString The string representation of the initial `URI` requested.
   */
  fun processInterceptedRedirect(uriString: String?) {
    /*
     * If no URI is given, go back to the menu.
     */
    if (uriString.isNullOrBlank()) {
      // A blank or missing URI starts no request.
      navigator.navigate(Navigator.Destination.MENU, null)
      requireActivity().finish()
    } else {
      val fullUri = Uri.parse(uriString)          // the initial intercepted URI we received.
      val scheme = fullUri.scheme     // the scheme part of the original URI.

      val enrolmentState = sharedPreferences.enrolmentState
      // Enrolment must be complete before the URI is examined at all.
      if (enrolmentState != EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED) {
        showToast(currentContext, R.string.error_5200_missing_enrolment)
        navigator.navigate(Navigator.Destination.MENU, null)
        requireActivity().finish()
        return
      }

      // Accepts only the ECAS_AUTH_PREFIX scheme with no path segments; any path segment leads to
      // the unable-to-open error. A host other than the two known request hosts is itself stored
      // as the transaction id.
      if (getString(R.string.ECAS_AUTH_PREFIX) == scheme && fullUri.pathSegments.size <= 0) {
        // check if the URL has a callback parameter.
        if (getString(R.string.ECAS_M2M_AUTH_REQUEST) == fullUri.host?.lowercase(Locale.getDefault())) {
          val callbackParam =
            fullUri.getQueryParameter(getString(R.string.PARAM_CALLBACK))

          if (callbackParam.isNullOrBlank()) {
            navigator.navigate(Navigator.Destination.MENU, null)
            showToast(currentContext, R.string.error_5101_missing_callback_parameter)
            requireActivity().finish()
          } else serviceUrl = callbackParam
        } else if (getString(R.string.ECAS_ONMOBILE_AUTH_REQUEST) == fullUri.host?.lowercase(Locale.getDefault())) {
          // The on-mobile request carries its transaction id in the "c" query parameter.
          val transactionRequest = fullUri.getQueryParameter("c")

          if (transactionRequest.isNullOrBlank()) {
            navigator.navigate(Navigator.Destination.MENU, null)
            requireActivity().finish()
          } else loginTransactionRequestId = fullUri.getQueryParameter("c")
        }  else loginTransactionRequestId = fullUri.host
      } else {
        // A wrong scheme or a URI with a path is reported and closes the activity.
        showToast(currentContext, R.string.error_5100_unable_to_open_url)
        navigator.navigate(Navigator.Destination.MENU, null)
        requireActivity().finish()
      }
    }
  }
}
