/*
 * Builds an AuthenticationRequestBody from an AuthenticationInput and a caller-supplied device
 * model.
 */
@file:JvmName("AuthenticationRequestBodyKt")

package eu.europa.ec.ecas.authentication.data.model

import common.AuthenticationInput
import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

internal fun AuthenticationInput.toOnMobileAuthenticationData(device: RetrofitDeviceModel): AuthenticationRequestBody {
    // Each field is copied unchanged by name, including the plain pinCode; masking happens only in
    // the body's toString.
    return AuthenticationRequestBody(
        challenge = challenge,
        loginRequestId = loginRequestId,
        deviceName = deviceName,
        deviceId = deviceId,
        uid = uid,
        pinCode = pinCode,
        device = device
    )
}
