package eu.europa.ec.ecas.settings.data.repository.model

import eu.europa.ec.ecas.network.model.base.RetrofitDeviceModel

/**
 * Model holding the data for a pin-code update.
 *
 * @property oldPinCode The current pin code.
 * @property newPinCode The new pin code.
 * @property uid The user's uid.
 * @property deviceId The id of the current device.
 * @property device The device-model.
 * @property deviceName The device's device name.
 */
data class UpdatePinModel(
    val oldPinCode: String,
    val newPinCode: String,
    val uid: String,
    val deviceId: String?,
    val device: RetrofitDeviceModel,
    val deviceName: String
)
