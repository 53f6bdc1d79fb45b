/*
 * Computes an HMAC over a list of byte arrays and writes it as a fixed-length string over a
 * caller's alphabet.
 */
package app.core

import java.math.BigInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object AppUtils {
    /**
     * The HMAC (algorithm 1 SHA-1, 2 SHA-256, 3 SHA-512) of the data under the key, written as
     * [size] characters of the alphabet.
     */
    @JvmStatic
    fun generateOtp(key: ByteArray, data: ArrayList<ByteArray>, alphabet: CharArray, size: Int, algorithm: Int): String {
        val mac = Mac.getInstance(
            when (algorithm) {
                1 -> "HmacSHA1"
                2 -> "HmacSHA256"
                else -> "HmacSHA512"
            }
        )
        mac.init(SecretKeySpec(key, mac.algorithm))
        data.forEach { mac.update(it) }
        // The MAC is read as an unsigned number, then written least-significant digit first. With
        // alphabet "0".."9", value 37 and size 3, the loop gives "730". Positions past the value's
        // digits get alphabet[0], and digits beyond size are dropped.
        var value = BigInteger(1, mac.doFinal())
        // An empty alphabet makes base zero, and divideAndRemainder then throws
        // ArithmeticException.
        val base = BigInteger.valueOf(alphabet.size.toLong())
        return buildString {
            repeat(size) {
                val (quotient, remainder) = value.divideAndRemainder(base)
                append(alphabet[remainder.toInt()])
                value = quotient
            }
        }
    }
}
