package eu.europa.ec.ecas.main.data.model.enrolment

import eu.europa.ec.ecas.network.model.base.KtorDeviceModel

import kotlinx.serialization.Serializable

/**
 * The data confirming an enrolment.
 *
 * @property confirmationToken String
 *
 * @property uid String
 *
 * @property device KtorDeviceModel
 */
@Serializable
data class EnrolmentConfirmationModel(
    val confirmationToken: String,
    val uid: String,
    val device: KtorDeviceModel
)
