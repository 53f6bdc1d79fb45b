package app.core

object Preconditions {
    /** The HTTP statuses that count as success. */
    val successCodes = 200..299
}
