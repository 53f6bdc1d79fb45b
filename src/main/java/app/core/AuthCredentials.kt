package app.core

/**
 * refreshToken is sent under the device-id key, password under old-pin-code.
 */
class AuthCredentials constructor(
		@Sensitive @JsonOldPinCode private val password: CharArray?,
		@Sensitive @FieldMarker private val keyPassword: CharArray?,
		@JsonUid private val uid: String?,
		@FieldMarker2 private val sessionToken: String?,
		@JsonDeviceId private val refreshToken: String?
) : RestModel()
