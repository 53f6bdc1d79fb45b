package app.core

import android.os.Handler
import android.widget.Toast
import eu.europa.ec.ecas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import app.core.EnrolmentStore.EnrolmentState
import timber.log.Timber

class RegistrationIdUpdater(
	private val oldRegistrationId: String?,
	private val newRegistrationId: String,
	private val registrar: FcmRegistrar
) {
	suspend fun update(scope: CoroutineScope) {
		// Nothing to do if the registrationId is unchanged and a device id is already stored
		if(oldRegistrationId == newRegistrationId && registrar.getPreferences().getDeviceId().isNullOrBlank().not()) {
			return
		}

		val enrolmentState = registrar.getPreferences().getEnrolmentState()
		if(enrolmentState != EnrolmentState.ENROLMENT_COMPLETED) {
			// Not registered so nothing to do
			return
		}

		Timber
				.i("Triggering update for registrationId from '%s' to '%s'", oldRegistrationId, newRegistrationId)

		// A missing uid or device name throws here, before any request is sent.
		val model = RegistrationUpdateModel.Builder()
			.registrationId(newRegistrationId)
			.uid(
				registrar.getPreferences().getUid() ?: throw IllegalArgumentException("uid should not be null")
			)
			.mobileDevice(
				registrar.getPreferences().getDeviceName()
					?: throw IllegalArgumentException("deviceName should not be null")
			)
			.deviceId(registrar.getPreferences().getDeviceId()).build()

		val result = scope.async {
			try {
				val client = registrar.restService.client
				val url = client.resources.getString(R.string.ECAS_UPDATE_REGISTRATION_ID)

				val response = client.postJsonRequest(url, model)

				// Stored before the response is checked, so an empty response still records the
				// new id locally.
				registrar.restService.enrolmentStore.setRegistrationId(model.registrationId)
				if (response == null) {
					throw ClientErrorException("JSON response was empty")
				}
				if(response.has("deviceId")) {
					val service = registrar.restService
					val uid = service.enrolmentStore.getUid()
					val existingUid = uid.isNullOrBlank().not()
					// An existing uid is kept; the server's device id only fills a blank one.
					if(existingUid.not()) {
						service.enrolmentStore.setUid(response.getString("deviceId"))
					}
				}
				UpdateOutcome.OK
			} catch (e: HttpException) {
				Timber.e(e)
				UpdateOutcome.FAILED
			}
		}

		when (result.await()) {
			UpdateOutcome.OK -> Timber.i("Updated registration id to $newRegistrationId")
			UpdateOutcome.FAILED -> {
				val context = registrar.getContext()
				// The toast is posted to the main looper because this coroutine may run on another
				// thread.
				Handler(context.mainLooper).post(
					ToastRunnable(
						context,
						"Failed to update registrationId with EU Login",
						Toast.LENGTH_LONG
					)
				)
			}
		}
	}
}
