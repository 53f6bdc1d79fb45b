/*
 * Supplies the current wall-clock time in milliseconds since the Unix epoch.
 */
package app.core

/** The time the requests are signed with. */
class Clock {
    fun now(): Long = System.currentTimeMillis()
}
