/*
 * Builds a MobileToMobileAuthenticationRequestBody from a MobileAuthenticationInput, a device
 * model and an optional request id.
 */
@file:JvmName("MobileToMobileAuthenticationRequestBodyKt")

package eu.europa.ec.ecas.authentication.data.model

import common.MobileAuthenticationInput
import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

internal fun MobileAuthenticationInput.toMobileToMobileAuthenticationData(
    device: RetrofitDeviceModel,
    loginRequestId: String?,
): MobileToMobileAuthenticationRequestBody {
    // The loginRequestId argument is stored as serviceUrl; a null value passes through, and the
    // body's hashCode then counts that field as 0.
    return MobileToMobileAuthenticationRequestBody(
        uid = uid,
        pinCode = pinCode,
        deviceName = deviceName,
        deviceId = deviceId,
        device = device,
        serviceUrl = loginRequestId
    )
}
