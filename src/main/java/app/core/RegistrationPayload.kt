/*
 * A RestModel of registration fields, with password as a @Sensitive CharArray.
 */
package app.core

class RegistrationPayload(
    @JsonChallenge private val challenge: String?,
    @JsonRegistrationId val registrationIdentifier: String,
    @JsonUserName val deviceName: String?,
    @Sensitive @JsonPinCode val password: CharArray?,
    @JsonUid val uid: String?
) : RestModel() {
    /**
     * This is fixed, not a constructor parameter, so every payload carries ANDROID.
     */
    @JsonMobileOs
    private val platform = "ANDROID"
}
