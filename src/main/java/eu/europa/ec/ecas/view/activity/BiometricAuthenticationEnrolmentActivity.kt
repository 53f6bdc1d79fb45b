/*
 * Screen that takes the PIN and starts a biometric prompt bound to an encryption cipher. Tapping
 * confirm validates the PIN field, gets a ready cipher from the biometric key store and passes it
 * to the prompt, whose outcome goes to BiometricEnrolmentCallback.
 */
package eu.europa.ec.ecas.view.activity

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.core.BaseEcasActivity
import app.core.BiometricEnrolmentCallback
import app.core.BiometricKeyStore
import app.core.EnrolmentBinding
import app.core.Navigator
import app.core.PinValidator
import app.core.PreferenceStore
import eu.europa.ec.ecas.R
import org.koin.android.ext.android.inject

/**
 * Biometric unlock enrolment: the user types the PIN, confirms with biometrics, and the PIN is
 * kept encrypted under the biometric key (BiometricEnrolmentCallback).
 */
class BiometricAuthenticationEnrolmentActivity : BaseEcasActivity() {

    /** Tells the rest of the app that the biometric enrolment is done. */
    inner class EnrolmentViewModel {
        fun onEnrolmentCompleted() {
            // Completion is announced through the broadcaster inherited from the base activity.
            localBroadcaster.sendUpdateGui()
        }
    }

    @JvmField
    var binding: EnrolmentBinding? = null

    @JvmField
    val navigator = Navigator(this)

    private val biometricKeyStore: BiometricKeyStore by inject()

    private val viewModel = EnrolmentViewModel()

    fun getStore(): PreferenceStore = preferenceStore

    fun getViewModel(): EnrolmentViewModel = viewModel

    fun getActivityContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biometric_enrolment)
        // binding is set before the listener is attached, so enrol can dereference it with !!.
        binding = EnrolmentBinding(findViewById<EditText>(R.id.inputField), findViewById<Button>(R.id.buttonConfirm))
        binding!!.buttonConfirm.setOnClickListener { enrol() }
    }

    private fun enrol() {
        // An invalid PIN, or a null cipher result on the next line, ends enrol without a prompt.
        if (!PinValidator.validatePinInput(binding!!.inputField)) return
        val result = biometricKeyStore.initEncryptionCipher() ?: return
        // A negative button is required when device credentials are not allowed; without it build
        // throws.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.application_name))
            .setSubtitle(getString(R.string.biometric_prompt_enrolment_subtitle))
            .setNegativeButtonText(getString(R.string.button_cancel))
            .build()
        // Wrapping the cipher in a CryptoObject ties its use to a successful authentication; the
        // main executor runs the callback on the UI thread.
        BiometricPrompt(this, ContextCompat.getMainExecutor(this), BiometricEnrolmentCallback(this))
            .authenticate(promptInfo, BiometricPrompt.CryptoObject(result.cipher))
    }
}
