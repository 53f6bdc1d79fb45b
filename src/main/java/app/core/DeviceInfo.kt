/*
 * Reports the device's model, manufacturer and OS version, each defaulting to android.os.Build
 * values.
 */
package app.core

import android.os.Build
import java.util.Locale

/**
 * The default osVersion joins codename, release and SDK level, e.g. "REL 14 - API 34",
 * upper-cased.
 */
class DeviceInfo @JvmOverloads constructor(
		@JsonDeviceModel
		private val model: String = Build.MODEL,
		@JsonDeviceManufacturer
		private val manufacturer: String = Build.MANUFACTURER,
		@JsonDevicePlatformVersion
		private val osVersion: String = String.format(
				Locale.getDefault(),
				"%s %s - API %d",
				Build.VERSION.CODENAME,
				Build.VERSION.RELEASE,
				Build.VERSION.SDK_INT
				).uppercase(Locale.getDefault())
) : RestModel()
