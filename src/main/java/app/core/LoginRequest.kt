package app.core

import eu.europa.ec.ecas.extension.PinCode

/**
 * Provides an object representation of the Login request.
 *
 * @see Credentials
 */
class LoginRequest(
    username: String, pinCode: PinCode,
    sessionToken: String, serverUrl: String,
    @JsonLoginRequestId
    private val loginRequestId: String,
    @JsonChallenge
    private val challenge: String

) : Credentials(username, pinCode, sessionToken, serverUrl)
