package eu.europa.ec.ecas.authentication.data.model

import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

internal data class MobileToMobileAuthenticationRequestBody(
    val uid: String,
    val pinCode: String,
    val deviceName: String,
    val deviceId: String,
    val device: RetrofitDeviceModel,
    val serviceUrl: String?,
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
        // serviceUrl may be null and then contributes 0, so two bodies with a null serviceUrl
        // still hash alike.
        result = (31 * result) + (serviceUrl?.hashCode() ?: 0)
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
        val instance = other.takeIf { it is MobileToMobileAuthenticationRequestBody }
            ?.let { it as MobileToMobileAuthenticationRequestBody }
            ?: return false
        // Compare member attributes
        if (uid != instance.uid) {
            // Reached only when other is a MobileToMobileAuthenticationRequestBody; null or
            // another type has already returned false.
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
        // Two null serviceUrl values compare equal here, which matches the 0 used for null in
        // hashCode.
        if (serviceUrl != instance.serviceUrl) {
            return false
        }

        return true
    }

//endregion

//region toString method

    override fun toString(): String {
        // A PIN of length 4 prints as "****". serviceUrl and the device fields are not printed.
        return "uid: $uid, pinCode: ${obfuscatePinCode()}"
    }

//endregion

//endregion
}
