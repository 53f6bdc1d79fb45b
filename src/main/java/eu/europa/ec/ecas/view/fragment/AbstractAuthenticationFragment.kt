package eu.europa.ec.ecas.view.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.core.AuditLogger
import app.core.BiometricKeyStore
import app.core.BiometricStatusUtil
import app.core.EnrolmentStore
import app.core.LocalBroadcaster
import timber.log.Timber
import app.core.ToastRunnable
import app.core.showToast
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.widget.KeyboardView
import org.koin.android.ext.android.inject
import java.security.KeyStoreException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The shared part of the views involved in the authentication process. The purpose of this
 * class is to hold the shared methods and components needed across the authentication process.
 *
 * @param invokeBiometricPrompt - Either if biometric authentication code should be called within the fragment life-cycle
 * events, or not.
 *
 */
abstract class AbstractAuthenticationFragment(
    private val invokeBiometricPrompt: Boolean = true, contentLayoutId: Int
) : AbstractFragment(contentLayoutId), BiometricAuthenticationListener, KeyboardView.OnInputCompletedListener {

    private val biometricsUtil: BiometricKeyStore? by inject<BiometricKeyStore>()

    private val audit: AuditLogger by inject()

    val localBroadcastUtil: LocalBroadcaster by inject()

    /**
     * The UI components that need to be interacted with. However, these components are not present
     * in each implementation of this abstract class, hence, some are nullable.
     */
    private var etUsername: EditText? = null
    private var keypad: KeyboardView? = null

    /**
     * The prompt used for authentication using biometrics. Nullable as some implementations of this abstract
     * class might not need the access to the fragment prompt.
     */
    private var biometricPrompt: BiometricPrompt? = null

    /**
     * Constructs the BiometricPrompt popup and configures to contain the appropriate messages.
     */
    private fun createBiometricPromptInfo(): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder()
            .apply {
                setTitle(resources.getString(R.string.application_name))
                setSubtitle(resources.getString(R.string.biometric_prompt_authentication_subtitle))
                setDescription(resources.getString(R.string.biometric_prompt_authentication_desc))
                // Required by the builder when device credentials are not allowed; build() throws
                // without it.
                setNegativeButtonText(resources.getText(R.string.button_cancel))
                // Asks for an explicit confirm tap after passive biometrics.
                setConfirmationRequired(true)
            }
            .build()
    }

    private fun instanceOfBiometricPrompt(): BiometricPrompt {
        // Callbacks run on the main thread, where the fragment and keypad are touched.
        val executor = ContextCompat.getMainExecutor(requireContext())

        return BiometricPrompt(
            this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)

                    Timber.d("onAuthenticationFailed: %d, %s", errorCode, errString.toString())
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()

                    Timber.d("onAuthenticationFailed: failed for unknown reason")
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)

                    Timber.d("onAuthenticationSucceeded")
                    processCryptoObject(result.cryptoObject)
                }
            })
    }

    /**
     * This method consumes the [BiometricPrompt.CryptoObject] provided by the [.onAuthenticationSucceeded] handler.
     * Nothing is done when no cipher is available.
     */
    private fun processCryptoObject(cryptoObject: BiometricPrompt.CryptoObject?) {
        if (cryptoObject?.cipher != null) {
            try {
                // The decrypted encryptedPin holds an HMAC-SHA512 tag (macLength, 64 bytes) followed
                // by the password. A 70-byte result gives a 64-byte tag and 6 password bytes.
                with(cryptoObject.cipher!!) {
                    val hmacBufferSize = Mac.getInstance("HmacSHA512").macLength

                    // A cipher without an IV throws here; the exception is caught below.
                    val _iv = iv!!
                    val ctBytes = doFinal(sharedPreferences.encryptedPin)

                    val hmacBytes = ByteArray(hmacBufferSize)
                    // A result shorter than 64 bytes makes this copy throw; it is only logged,
                    // because that exception type does not reset enrolment.
                    System.arraycopy(ctBytes, 0, hmacBytes, 0, hmacBufferSize)

                    val secretBytes = sharedPreferences.secret!!

                    val mac = Mac.getInstance("HmacSHA512")
                    mac.init(SecretKeySpec(secretBytes, "RAW"))

                    // The tag is keyed with the stored secret over the IV that this cipher
                    // decrypted with.
                    val fKey = mac.doFinal(_iv)

                    if (hmacBytes.contentEquals(fKey)) {
                        val rest = ctBytes.size - hmacBufferSize
                        val ptBytes = ByteArray(rest)
                        System.arraycopy(ctBytes, hmacBufferSize, ptBytes, 0, rest)

                        onAuthenticationSuccessful(ptBytes)
                    } else {
                        // Cancels the prompt and logs; the password is never forwarded.
                        onAuthenticationFailed(9999, "Tampered with IV?")
                    }
                }
            } catch (exception: Exception) {
                Timber.e(exception)
                // Only these crypto and keystore failures reset the stored enrolment and tell the
                // user; all other exceptions are only logged.
                if (exception is IllegalBlockSizeException || exception is KeyStoreException || exception is BadPaddingException) {
                    sharedPreferences.reset()
                    showToast(currentContext, R.string.info_biometric_enrolment_reset)
                }
            }
        }
    }

    override fun onAuthenticationCancelled() {
        biometricPrompt?.cancelAuthentication()
    }

    override fun onAuthenticationFailed(errorCode: Int, message: CharSequence?) {
        Timber.d(
            "onAuthenticationFailed: %d, %s", errorCode,
            message?.toString() ?: "none")
        biometricPrompt?.cancelAuthentication()
    }

    /**
     * Invoked when the configuration of the device is changed.
     *
     * @param newConfig - The new configuration of the device.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.d("onConfigurationChanged triggered")

        if (invokeBiometricPrompt) {
            // Rebuilds the prompt after a configuration change.
            biometricsUtil?.also { prepareAuthentication() }
        }
    }

    /**
     * Invoked when the current fragment enters the pause state; cancels any pending biometric prompt.
     */
    override fun onPause() {
        super.onPause()
        Timber.d("onPause invoked")
        // Paired with onResume, which raises a new prompt, so a prompt never outlives the visible
        // fragment.
        biometricPrompt?.cancelAuthentication()
    }

    /**
     * Invoked when the current fragment enters the resume state.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume invoked")

        if (invokeBiometricPrompt)
            biometricsUtil?.also { prepareAuthentication() }
    }

    abstract override fun onInputCompleted(input: CharArray)

    /**
     * Invoked when the fragment view has been created, gets the UI components decided by the implementation
     * of the abstract class and registers this fragment as the keypad input listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etUsername = view.findViewById(R.id.et_username)
        // Every layout used with this class must contain R.id.keypad: if the lookup returns null,
        // setting the listener throws. This fragment becomes the keypad's listener, so biometric
        // and typed input both reach onInputCompleted.
        keypad = view.findViewById<KeyboardView>(R.id.keypad)
            .apply {
                onInputCompletedListener = this@AbstractAuthenticationFragment
                requestFocus()
            }

        etUsername?.apply {
            setText(sharedPreferences.username)
        }
    }

    /**
     * Handles the successful authentication of a biometric authentication action. It forwards the
     * decrypted password to the input listener of the keypad.
     *
     * @param password - The password of the user.
     */
    override fun onAuthenticationSuccessful(password: ByteArray) {
        // Goes through the keypad listener, which is this fragment, so subclasses handle biometric
        // and typed passwords in one place. Nothing happens without a keypad.
        keypad?.onInputCompletedListener?.onInputCompleted(String(password, Charsets.UTF_8).toCharArray())
    }

    fun prepareAuthentication() {
        Timber.d("Preparing authentication")

        try {
            // The prompt appears only after completed enrolment and when a biometric store is
            // injected. If initDecryptionCipher returns null, no prompt is shown.
            if (sharedPreferences.status == EnrolmentStore.Status.COMPLETED && biometricsUtil != null) {
                when (biometricsUtil?.biometricState) {
                    BiometricStatusUtil.UsableState.BIOMETRICS_SUCCESS -> {
                        biometricsUtil?.initDecryptionCipher()?.let {
                            biometricPrompt = instanceOfBiometricPrompt()
                            val cryptoObject = BiometricPrompt.CryptoObject(it)
                            // The result returns this same cipher, which processCryptoObject uses
                            // to decrypt.
                            biometricPrompt!!.authenticate(createBiometricPromptInfo(), cryptoObject)
                            return
                        }
                    }
                    BiometricStatusUtil.UsableState.BIOMETRICS_ERROR_HW_UNAVAILABLE, BiometricStatusUtil.UsableState.BIOMETRICS_ERROR_NO_HARDWARE ->
                        Timber.d("Cannot use biometric, HW not available or no hardware present")
                    BiometricStatusUtil.UsableState.BIOMETRICS_ERROR_NONE_ENROLLED -> Timber.d("Cannot use biometric, no biometric features activated or enrolled")
                    else -> Timber.w("Unable to determine what to do with state ${biometricsUtil?.biometricState}")
                }
            }
        } catch (t: Exception) {
            Timber.e(t)
            val context = currentContext
            // A null message is shown as an empty toast. The toast is posted to the main looper,
            // and the exception is audited.
            val message = t.message ?: ""
            Handler(context.mainLooper).post(ToastRunnable(context, message, 1))
            t.also { audit.logException(AbstractAuthenticationFragment::class.java.simpleName, it) }
        }
    }

    /**
     * Clears the keypad input and shows the invalid PIN error.
     */
    fun resetKeyboardWithError() {
        // Throws if called before onViewCreated or on a layout without a keypad.
        keypad!!.input.clear()

        // Reset keypad and display error message
        keypad!!.reset()
        keypad!!.setError(R.string.error_invalid_pincode)
        keypad!!.requestFocus()
    }

    fun disableKeypad() {
        keypad?.setKeyboardEnabled(false)
    }

    fun displayKeyboardError(resId: Int) {
        keypad?.setError(resId)
    }

    fun displayUsername(username: String?) {
        etUsername?.setText(username)
    }

    fun enableKeypad() {
        keypad?.setKeyboardEnabled(true)
    }


}
