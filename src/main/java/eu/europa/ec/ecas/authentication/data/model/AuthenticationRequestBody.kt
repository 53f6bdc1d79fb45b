package eu.europa.ec.ecas.authentication.data.model

import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

internal data class AuthenticationRequestBody(
    val challenge: String,
    val loginRequestId: String,
    val deviceName: String,
    val deviceId: String,
    val uid: String,
    val pinCode: String,
    val device: RetrofitDeviceModel,
) {
//region Private methods

//region Obfuscate methods

    /**
     * Replaces every character of [pinCode] with '*'
     */
    private fun obfuscatePinCode(): String {
        return "*".repeat(this.pinCode.length)
    }

//endregion

//endregion

//region Override methods

//region hashCode method

    /**
     * @return Returns a hash code value for the object
     */
    override fun hashCode(): Int {
        // Folds the same seven fields that equals compares, each step as hash + 31 * result, with
        // Int overflow wrapping silently. A field added to one method must be added to the other
        // so that equal objects still hash alike.
        var result = challenge.hashCode()
        result = loginRequestId.hashCode() + (31 * result)
        result = deviceName.hashCode() + (31 * result)
        result = deviceId.hashCode() + (31 * result)
        result = uid.hashCode() + (31 * result)
        result = pinCode.hashCode() + (31 * result)
        result = device.hashCode() + (31 * result)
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
        val instance = other.takeIf { it is AuthenticationRequestBody }
            ?.let { it as AuthenticationRequestBody }
            ?: return false
        // Reached only when other is an AuthenticationRequestBody; null or another type has
        // already returned false. The order of the field checks only changes how early a mismatch
        // returns.
        if (challenge != instance.challenge) {
            return false
        }
        // Compare member attributes
        if (loginRequestId != instance.loginRequestId) {
            return false
        }
        if (deviceName != instance.deviceName) {
            return false
        }
        if (deviceId != instance.deviceId) {
            return false
        }
        if (uid != instance.uid) {
            return false
        }
        if (pinCode != instance.pinCode) {
            return false
        }
        if (device != instance.device) {
            return false
        }

        return true
    }

//endregion

//region toString method

    override fun toString(): String {
        // Only uid and the masked PIN are printed. Challenge, loginRequestId and the device fields
        // are left out, and the PIN digits never appear.
        return "uid: $uid, pinCode: ${obfuscatePinCode()}"
    }

//endregion

//endregion
}
