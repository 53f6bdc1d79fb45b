/*
 * Builds an OnMobileAuthenticationRequestBody from the same MobileAuthenticationInput that the
 * mobile-to-mobile builder also uses.
 */
@file:JvmName("OnMobileAuthenticationRequestBodyKt")

package eu.europa.ec.ecas.authentication.data.model

import common.MobileAuthenticationInput
import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

/**
 * This shares its name with the AuthenticationInput builder in the same package, and the receiver
 * type decides which one a call reaches.
 */
internal fun MobileAuthenticationInput.toOnMobileAuthenticationData(
    device: RetrofitDeviceModel,
    loginRequestId: String?,
): OnMobileAuthenticationRequestBody {
    // The loginRequestId argument becomes mobileLoginRequestTransactionId, and a null value is
    // kept as null.
    return OnMobileAuthenticationRequestBody(
        uid = uid,
        pinCode = pinCode,
        deviceName = deviceName,
        deviceId = deviceId,
        device = device,
        mobileLoginRequestTransactionId = loginRequestId
    )
}
