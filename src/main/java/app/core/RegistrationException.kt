package app.core

/** The messaging service handed out a registration id that enrolment can't use. */
class RegistrationException(message: String) : RuntimeException(message)
