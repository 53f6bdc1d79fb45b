package app.core

import eu.europa.ec.ecas.view.activity.MenuActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class MenuRegistrationCheck(
	private val activity: MenuActivity
) {
	suspend fun run() {
		val client = activity.restServiceLazy.value.client

		// The client is resolved on the caller's context; the check runs on IO.
		withContext(Dispatchers.IO) {
			verifyRegistration(client)
		}
	}

	/**
	 * Confirms the pending enrolment with the token the enrolment push carried: the device keeps
	 * its name, the service's device id and the OTP secret, and the enrolment is completed.
	 */
	private fun verifyRegistration(client: EcasClient) {
		val challenge = activity.enrolmentChallenge ?: return
		val store = activity.preferenceStore
		val broadcaster = activity.localBroadcaster
		try {
			val response = client.confirmEnrolment(ConfirmationRequest(challenge, store.uid))
			store.deviceName = activity.enrolmentDeviceName
			store.deviceId = response.deviceId
			store.setSecret(response.secret)
			store.enrolmentState = EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED
			broadcaster.sendLocalAction(19)
		} catch (e: Exception) {
			Timber.e(e)
			broadcaster.sendLocalAction(20)
		} finally {
			activity.enrolmentChallenge = null
			broadcaster.sendLocalAction(7)
		}
	}
}
