/*
 * A rest model whose two annotated fields always hold fixed version and platform strings.
 */
package app.core

class ClientInfo @JvmOverloads constructor(clientVersion: String? = null, clientPlatform: String? = null):RestModel(){
	@JsonVersion
	private val version = "1.6.0"
	@JsonMobileOs
	private val platform = "ANDROID"
}
