package app.core

import eu.europa.ec.ecas.view.activity.MenuActivity
import kotlinx.coroutines.withContext

class MenuRegistrationCheck(
	private val activity: MenuActivity
) {
	suspend fun run() {
		val client = activity.restServiceLazy.value.client

		// The client is resolved on the caller's context; the check runs on IO.
		withContext(ProcessEnvironment.ioDispatcher) {
			verifyRegistration(client)
		}
	}
}
