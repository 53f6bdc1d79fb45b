/*
 * Keyed store of unanswered login requests; remove returns the taken request, or null when the key
 * holds none.
 */
package app.core

/**
 * The login requests the service has pushed and the user has not answered yet.
 */
interface PendingAuthenticationStore {
    fun hasEntries(): Boolean

    fun put(key: String, pendingAuthenticationRequest: PendingAuthenticationRequest)

    fun values(): List<PendingAuthenticationRequest>

    fun remove(key: String): PendingAuthenticationRequest?
}
