/*
 * Holds the biometric status codes and turns a 1-based notification type into a 0-based action
 * code; for example, type 1 gives 0.
 */
package app.core

object BiometricStatusUtil {
    /** The 0-based action of a silent push's 1-based type (AuthNotificationHandler.ActionResult). */
    @JvmStatic
    fun toActionCode(type: Int): Int = type - 1

    /** The states BiometricKeyStore.biometricState returns. */
    object UsableState {
        const val BIOMETRICS_SUCCESS = 1
        const val BIOMETRICS_ERROR_HW_UNAVAILABLE = 2
        const val BIOMETRICS_ERROR_NO_HARDWARE = 3
        const val BIOMETRICS_ERROR_NONE_ENROLLED = 4
    }
}
