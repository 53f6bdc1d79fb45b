/*
 * A RestModel of five nullable, Json-annotated fields; the two CharArray fields are also marked
 * @Sensitive.
 */
package app.core

class AuthCredentials constructor(
		@Sensitive @JsonOldPinCode private val password: CharArray?,
		@Sensitive @JsonNewPinCode private val keyPassword: CharArray?,
		@JsonUid private val uid: String?,
		@JsonDeviceName private val sessionToken: String?,
		@JsonDeviceId private val refreshToken: String?
) : RestModel()
