/*
 * Builds a javax.crypto Cipher whose key and IV both come from two longs, and uses it to turn a
 * byte array into a UTF-8 string. The transformation name is assembled when the object loads, from
 * three byte arrays unmasked by a seeded XOR. decode streams the bytes through a
 * CipherOutputStream over that cipher.
 */
package li.netcat.proqr.util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.experimental.xor

object StringDecoder {

    private val ALGORITHM = unObfuscateSimple(byteArrayOf(76, 119, -42))
    private val MODE = unObfuscateSimple(byteArrayOf(34, 113, -57, -71))
    private val PADDING = unObfuscateSimple(byteArrayOf(34, 98, -50, -71, 46, 119, -91, 75, -87, 22, 44, 84, 26))
    /**
     * The three parts joined together form the transformation for Cipher.getInstance, and
     * ALGORITHM alone also names the key.
     */
    private val CIPHER = ALGORITHM + MODE + PADDING

    fun decode(key1: Long, key2: Long, encryptedText: ByteArray?): String {
        return try {
            val aesCipher = createAESCipher128(key1, key2, Cipher.DECRYPT_MODE)
            val outputStream = ByteArrayOutputStream()
            val cipherOut = CipherOutputStream(outputStream, aesCipher)
            cipherOut.write(encryptedText)
            cipherOut.flush()
            // Closing finishes the cipher, so the final block reaches outputStream only at this
            // point, before it is read.
            cipherOut.close()
            String(outputStream.toByteArray(), StandardCharsets.UTF_8)
        } catch (e: IOException) {
            throw RuntimeException(e)
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    fun createAESCipher128(key1: Long, key2: Long, mode: Int): Cipher {
        // Both longs are written low byte first, and the IV swaps their halves: key1 = 1 gives
        // keyBytes[0] = 1 and ivBytes[8] = 1.
        val keyBytes = ByteArray(16).also { keyBytes ->
            key1.setBytes(keyBytes, 0)
            key2.setBytes(keyBytes, 8)
        }
        val ivBytes = ByteArray(16).also { ivBytes ->
            key1.setBytes(ivBytes, 8)
            key2.setBytes(ivBytes, 0)
        }

        val cipher = Cipher.getInstance(CIPHER)
        val spec = IvParameterSpec(ivBytes)
        cipher.init(mode, SecretKeySpec(keyBytes, ALGORITHM), spec)
        return cipher
    }

    private fun Long.setBytes(dest: ByteArray, pos: Int) {
        var l = this
        for (i in 0..7) {
            dest[i + pos] = (l and 0xFF).toByte()
            l = l shr 8
        }
    }

    private fun unObfuscateSimple(text: ByteArray): String {
        var seed = 13
        return try {
            // Each byte is XORed with the low byte of seed, and seed then becomes seed * 23 + 7,
            // so the masks run 13, then 306 and 0xff = 50.
            String(text.map { c ->
                val newChar = c xor (seed and 0xff).toByte()
                seed = seed * 23 + 7
                newChar
            }.toByteArray(), StandardCharsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException()
        }
    }
}
