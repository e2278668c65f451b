/*
 * Hashes a string with SHA-1 and returns the digest as uppercase hex, two characters per byte.
 */
package app.util

import java.security.MessageDigest

fun String.sha1(): String {
    return digestHex("SHA-1", this)
}

private fun digestHex(algorithm: String, input: String): String {
    val md = MessageDigest.getInstance(algorithm)
    val hexChars = "0123456789ABCDEF"
    val bytes = md.digest(input.toByteArray())
    val result = StringBuilder(bytes.size * 2)

    for (byte in bytes) {
        // Masks the signed byte to 0..255, so byte -16 becomes 240, which gives F0.
        val i = byte.toInt() and 0xFF
        result.append(hexChars[i shr 4 and 0x0F])
        result.append(hexChars[i and 0x0F])
    }

    return result.toString()
}
