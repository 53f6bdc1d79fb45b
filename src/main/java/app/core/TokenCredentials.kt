/*
 * Credentials with one extra annotated string, passing the other four values straight to the
 * parent.
 */
package app.core

class TokenCredentials(
	uid: String?,
	password: CharArray?,
	serverUrl: String?,
	sessionToken: String?,
	@JsonMobileLoginRequestId private val salt: String?
):Credentials(uid, password, serverUrl, sessionToken)
