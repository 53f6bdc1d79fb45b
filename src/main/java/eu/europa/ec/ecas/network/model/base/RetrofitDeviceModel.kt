/*
 * Same device data as KtorDeviceModel, with the field named platform_version directly.
 */
package eu.europa.ec.ecas.network.model.base

data class RetrofitDeviceModel(
    val model: String,
    val manufacturer: String,
    val platform_version: String
)
