/*
 * Holds a client and a store; client and restClient both return ecasClient.
 */
package app.core

/**
 * The service calls, with the store they read and write.
 */
class RestService(val ecasClient: EcasClient, val enrolmentStore: PreferenceStore) {
    val client: EcasClient get() = ecasClient
    val restClient: EcasClient get() = ecasClient
}
