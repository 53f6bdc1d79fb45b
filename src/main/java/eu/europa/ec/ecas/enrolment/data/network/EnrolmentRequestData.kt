package eu.europa.ec.ecas.enrolment.data.network

import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

/**
 * Enrolment Request Data
 *
 *
 * The following data is passed in for the request data.
 *
 * @property challenge String
 * @property mobileOs String
 * @property pinCode String
 * @property registrationId String
 * @property uid String
 * @property userName String
 * @property device RetrofitDeviceModel
 *
 */
data class EnrolmentRequestData(
        val challenge: String,
        val mobileOs: String,
        val pinCode: String,
        val registrationId: String,
        val uid: String,
        val userName: String,
        val device: RetrofitDeviceModel,
) {
    // Method to mask the PIN code with one asterisk per character
    private fun obfuscatePinCode(): String {
        // The mask length follows the PIN length, so "1234" becomes "****" and an empty PIN gives
        // an empty string.
        return "*".repeat(pinCode.length)
    }

    /**
     * This replaces the data class toString, which would print pinCode verbatim. All other fields
     * are still printed unmasked.
     */
    override fun toString(): String {
        return "challenge: $challenge, " +
                "mobileOs: $mobileOs, " +
                "pinCode: ${obfuscatePinCode()}, " +
                "registrationId: $registrationId, " +
                "uid: $uid, " +
                "userName: $userName, " +
                "device: $device"
    }
}
