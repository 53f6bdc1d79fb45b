package app.core

object BiometricStatusUtil {
    /** The states BiometricKeyStore.biometricState returns. */
    object UsableState {
        const val BIOMETRICS_SUCCESS = 1
        const val BIOMETRICS_ERROR_HW_UNAVAILABLE = 2
        const val BIOMETRICS_ERROR_NO_HARDWARE = 3
        const val BIOMETRICS_ERROR_NONE_ENROLLED = 4
    }
}
