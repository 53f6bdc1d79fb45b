/*
 * Registration id update body built through Builder: the setters chain, build() requires
 * registrationId, uid and mobileDevice to be set and non-blank, and the constructor copies the
 * builder's values. RegistrationIdUpdater fills it from stored preferences and later reads
 * registrationId back.
 */
package app.core

class RegistrationUpdateModel constructor(builder: Builder) : RestModel() {
	/**
	 * Public, unlike the other fields, so RegistrationIdUpdater can read it.
	 */
	@JsonRegistrationId
	val registrationId: String = builder.registrationId

	@JsonUid
	private val uid: String = builder.uid

	@JsonMobileDevice
	private val mobileDevice: String = builder.mobileDevice

	@JsonMobileDeviceId
	private val deviceId: String? = builder.deviceId

	/**
	 * Builder class for [RegistrationUpdateModel]
	 */
	class Builder {
		/**
		 * Reading a lateinit field before its setter runs throws
		 * UninitializedPropertyAccessException, which isSet catches.
		 */
		internal lateinit var registrationId: String
		internal lateinit var uid: String
		internal lateinit var mobileDevice: String
		internal var deviceId: String? = null

		fun registrationId(registrationId: String): Builder {
			this.registrationId = registrationId
			return this
		}

		fun uid(uid: String): Builder {
			this.uid = uid
			return this
		}

		fun mobileDevice(mobileDevice: String): Builder {
			this.mobileDevice = mobileDevice
			return this
		}

		fun deviceId(deviceId: String?): Builder {
			this.deviceId = deviceId
			return this
		}

		/**
		 * An unset field is checked before isNotBlank, so it fails with
		 * IllegalArgumentException instead of an uninitialised-property error. deviceId is not
		 * checked and may be null.
		 */
		fun build(): RegistrationUpdateModel {
			require(isSet { registrationId }) { "registrationId cannot be empty" }
			require(isSet { uid }) { "uid cannot be empty" }
			require(isSet { mobileDevice }) { "mobileDevice cannot be empty" }
			return RegistrationUpdateModel(this)
		}

		/**
		 * An unset lateinit yields false here, and a blank value such as " " also fails.
		 */
		private inline fun isSet(read: () -> String) =
			try { read().isNotBlank() } catch (e: UninitializedPropertyAccessException) { false }
	}
}
