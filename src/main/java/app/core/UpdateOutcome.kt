package app.core

/** How an update of the registration id with the service ended. */
enum class UpdateOutcome { OK, FAILED }
