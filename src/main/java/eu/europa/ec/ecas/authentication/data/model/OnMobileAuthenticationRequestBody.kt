package eu.europa.ec.ecas.authentication.data.model

import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

internal data class OnMobileAuthenticationRequestBody(
    val uid: String,
    val pinCode: String,
    val deviceName: String,
    val deviceId: String,
    val device: RetrofitDeviceModel,
    val mobileLoginRequestTransactionId: String?,
) {
//region Private methods

//region Obfuscate methods

    /**
     * Replaces every character of [pinCode] with '*'
     */
    private fun obfuscatePinCode(): String {
        return "*".repeat(pinCode.length)
    }

//endregion

//endregion

//region Override methods

//region hashCode method

    /**
     * @return Returns a hash code value for the object
     */
    override fun hashCode(): Int {
        // Covers the same six fields that equals compares. Keep both methods in step when a field
        // changes.
        var result = uid.hashCode()
        result = pinCode.hashCode() + (31 * result)
        result = deviceName.hashCode() + (31 * result)
        result = deviceId.hashCode() + (31 * result)
        result = device.hashCode() + (31 * result)
        // mobileLoginRequestTransactionId may be null and then contributes 0, so bodies with a
        // null id still hash alike.
        result = (31 * result) + (mobileLoginRequestTransactionId?.hashCode() ?: 0)
        return result
    }

//endregion

//region equals method

    /**
     * @param other The object to compare to this, "null" allowed
     * @return True given object is equal to this
     */
    @Suppress("ComplexMethod")
    override fun equals(other: Any?): Boolean {
        // Cheap memory-compare
        if (this === other) {
            return true
        }
        // Compare class types
        val instance = other.takeIf { it is OnMobileAuthenticationRequestBody }
            ?.let { it as OnMobileAuthenticationRequestBody }
            ?: return false
        // Compare member attributes
        if (uid != instance.uid) {
            // Reached only when other is an OnMobileAuthenticationRequestBody; null or another
            // type has already returned false.
            return false
        }
        if (pinCode != instance.pinCode) {
            return false
        }
        if (deviceName != instance.deviceName) {
            return false
        }
        if (deviceId != instance.deviceId) {
            return false
        }
        if (device != instance.device) {
            return false
        }
        // Two null ids compare equal here, which matches the 0 used for null in hashCode.
        if (mobileLoginRequestTransactionId != instance.mobileLoginRequestTransactionId) {
            return false
        }

        return true
    }

//endregion

//region toString method

    override fun toString(): String {
        // Only uid and one '*' per PIN character are printed. The transaction id and the device
        // fields are left out.
        return "uid: $uid, pinCode: ${obfuscatePinCode()}"
    }

//endregion

//endregion
}
