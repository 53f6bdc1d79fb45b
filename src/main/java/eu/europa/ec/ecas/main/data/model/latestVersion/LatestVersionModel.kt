package eu.europa.ec.ecas.main.data.model.latestVersion

import kotlinx.serialization.Serializable

/**
 * The latest app version for a mobile OS - containing the following data:
 *
 * @property mobileOs String
 * @property version String
 */
@Serializable
data class LatestVersionModel(
    val mobileOs: String,
    val version: String
)
