/*
 * Helpers for checking HTTP statuses and computing HOTP codes.
 */
package app.core

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Preconditions {
    /** The HTTP statuses that count as success. */
    val successCodes = 200..299

    /** The counter-based one-time code of RFC 4226 (HOTP, HMAC-SHA1, 6 digits). */
    @JvmStatic
    fun computeOtp(key: ByteArray, counter: Long): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key, "HmacSHA1"))
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
        // The low four bits of the last byte pick an offset from 0 to 15, so offset + 3 stays
        // inside the 20-byte hash; masking the first byte with 0x7f keeps the value non-negative.
        val offset = hash[hash.size - 1].toInt() and 0x0f
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or
            ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or
            (hash[offset + 3].toInt() and 0xff)
        // Keeps the last six decimal digits, zero-padded: 42 becomes 000042.
        return (binary % 1_000_000).toString().padStart(6, '0')
    }
}
