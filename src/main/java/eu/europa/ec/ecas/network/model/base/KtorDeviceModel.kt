/*
 * Device model, manufacturer and platform version for kotlinx serialization, with platformVersion
 * mapped to the key platform_version.
 */
package eu.europa.ec.ecas.network.model.base

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KtorDeviceModel(
    val model: String,
    val manufacturer: String,
    @SerialName("platform_version")
    val platformVersion: String
)
