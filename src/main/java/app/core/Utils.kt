/*
 * Copies PIN characters into an immutable String that clear cannot wipe.
 */
package app.core

object Utils {
    /** The characters of a PIN as a string. */
    @JvmStatic
    fun charsToString(chars: CharArray): String = String(chars)
}
