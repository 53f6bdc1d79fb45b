/*
 * Three callbacks that report a biometric prompt's outcome: cancelled, failed with an error code
 * and an optional message, or succeeded with the unlocked password bytes.
 */
package eu.europa.ec.ecas.view.fragment

/** What a screen does with the outcome of a biometric unlock. */
interface BiometricAuthenticationListener {
    fun onAuthenticationCancelled()

    fun onAuthenticationFailed(errorCode: Int, message: CharSequence?)

    fun onAuthenticationSuccessful(password: ByteArray)
}
