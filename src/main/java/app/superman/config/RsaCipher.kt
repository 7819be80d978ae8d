/*
 * RSA helpers for the test-mode handshake. They generate a 2048-bit key pair as raw encoded bytes,
 * encrypt with a public key given as bytes or read from a raw resource, and decrypt with a private
 * key. Other helpers convert between bytes and Base64. Failures are caught and reported as null,
 * or as an empty string for encoding, rather than thrown, so callers must check results.
 */
package app.superman.config

import android.text.TextUtils
import android.util.Base64
import app.AppContext
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Rsa encryption and decryption module
 */
object RsaCipher {
    private const val ALGO = "RSA"
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    /**
     * PKCS#1 v1.5 padding uses 11 bytes per block, so a 256-byte (2048-bit) key encrypts at most
     * 245 bytes and gives 256-byte cipher blocks; both limits assume 2048-bit keys.
     */
    private const val MAX_ENCRYPT_BLOCK = 245
    private const val MAX_DECRYPT_BLOCK = 256

    /**
     * Any failure returns null instead of a pair.
     */
    fun generateKeyPair(): Pair<ByteArray, ByteArray>? {
        return try {
            val kpg = KeyPairGenerator.getInstance(ALGO)
            kpg.initialize(2048)
            val kp = kpg.generateKeyPair()

            val privateKeyBytes = kp.private.encoded
            val publicKeyBytes = kp.public.encoded

            Pair(privateKeyBytes, publicKeyBytes)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Encrypt with resource key
     */
    fun encryptWithResourceKey(resId: Int, dataBytes: ByteArray?): ByteArray? {
        // If the resource cannot be read, the null bytes make encryptWithPublicKey return null.
        val bytes = readRawResource(resId)
        return encryptWithPublicKey(bytes, dataBytes)
    }

    /**
     * Reads raw resource
     */
    private fun readRawResource(resId: Int): ByteArray? {
        return try {
            val resources = AppContext.getContext().resources
            // The whole resource is read in one read call, into an array sized by available().
            resources.openRawResource(resId).use { inputStream ->
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                bytes
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Encrypts data with public key
     * @param keyBytes RSA public key byte code
     * @param dataBytes byte code need to encrypt
     */
    fun encryptWithPublicKey(keyBytes: ByteArray?, dataBytes: ByteArray?): ByteArray? {
        try {
            if (keyBytes == null || dataBytes == null) {
                return null
            }

            // get public key
            val x509KeySpec = X509EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance(ALGO)
            // keyBytes must be DER X.509 SubjectPublicKeyInfo, the format of generateKeyPair's
            // second element.
            val publicKey = keyFactory.generatePublic(x509KeySpec)

            // encryption
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)

            val byteArrayOutputStream = ByteArrayOutputStream()
            var offset = 0
            var remaining = dataBytes.size
            var cache: ByteArray? = null

            // Each chunk is padded and encrypted on its own, and the blocks are joined. For
            // example, 300 bytes become chunks of 245 and 55, giving two 256-byte blocks (512
            // bytes) with a 2048-bit key. Empty input skips the loop and returns an empty array.
            while (remaining > 0) {
                cache = if (remaining > MAX_ENCRYPT_BLOCK) {
                    cipher.doFinal(dataBytes, offset, MAX_ENCRYPT_BLOCK)
                } else {
                    cipher.doFinal(dataBytes, offset, remaining)
                }
                byteArrayOutputStream.write(cache)
                // On the last pass the offset can go past the end; remaining then drops to zero or
                // below, which ends the loop.
                offset += MAX_ENCRYPT_BLOCK
                remaining = dataBytes.size - offset
            }

            byteArrayOutputStream.close()
            return byteArrayOutputStream.toByteArray()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Decrypts data with private key
     * @param keyBytes RSA private key byte code
     * @param dataBytes byte code need to decrypt
     */
    fun decryptWithPrivateKey(keyBytes: ByteArray?, dataBytes: ByteArray?): ByteArray? {
        return try {
            if (keyBytes == null || dataBytes == null) {
                null
            } else {
                // keyBytes must be DER PKCS#8, the format of generateKeyPair's first element.
                val pkcs8KeySpec = PKCS8EncodedKeySpec(keyBytes)
                val keyFactory = KeyFactory.getInstance(ALGO)
                val privateKey = keyFactory.generatePrivate(pkcs8KeySpec)

                val cipher = Cipher.getInstance(TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, privateKey)

                val byteArrayOutputStream = ByteArrayOutputStream()
                var offset = 0
                var remaining = dataBytes.size
                var cache: ByteArray? = null

                // This reverses encryptWithPublicKey for 2048-bit keys: the input is split into
                // 256-byte blocks, each is decrypted separately, and the plaintexts are joined, so
                // 512 bytes give two blocks.
                while (remaining > 0) {
                    cache = if (remaining > MAX_DECRYPT_BLOCK) {
                        cipher.doFinal(dataBytes, offset, MAX_DECRYPT_BLOCK)
                    } else {
                        cipher.doFinal(dataBytes, offset, remaining)
                    }
                    byteArrayOutputStream.write(cache)
                    offset += MAX_DECRYPT_BLOCK
                    remaining = dataBytes.size - offset
                }

                byteArrayOutputStream.close()
                byteArrayOutputStream.toByteArray()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Base64 Encoding
     */
    fun encodeBase64(byteArray: ByteArray?): String {
        if (byteArray == null) {
            return ""
        }
        return try {
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; trim removes
            // only the outer whitespace, so inner line breaks remain.
            Base64.encodeToString(byteArray, Base64.DEFAULT).trim()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Base64 Decoding
     */
    fun decodeBase64(string: String): ByteArray? {
        // An empty string gives null, the same as malformed input.
        return if(TextUtils.isEmpty(string)) {
            null
        } else {
            try {
                Base64.decode(string, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

}
