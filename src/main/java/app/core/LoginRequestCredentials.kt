/*
 * Adds a loginRequestId to Credentials, passing the other four arguments to its constructor.
 */
package app.core

class LoginRequestCredentials(
		serverUrl: String?,
		password: CharArray?,
		uid: String?,
		sessionToken: String?,
		@JsonServiceUrl private val loginRequestId: String
) : Credentials(serverUrl, password, uid, sessionToken)
