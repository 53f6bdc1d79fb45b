/*
 * An open rest model holding a uid, a sensitive password char array and two more annotated
 * strings.
 */
package app.core

open class Credentials(
	@JsonUid
	private val uid: String?,
	@Sensitive
	@JsonPinCode val password: CharArray?,
	@JsonDeviceName
	private val serverUrl: String?,
	@JsonDeviceId
	private val sessionToken: String?
):RestModel()
