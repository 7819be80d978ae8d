package sticker.repair

import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.io.use
import kotlin.math.min

object WebpExifRepairer {
    private val riffTag = "RIFF".toByteArray()
    private val webpTag = "WEBP".toByteArray()
    private val vp8xTag = "VP8X".toByteArray()
    private val exifTag = "EXIF".toByteArray()

    /**
     * First 4 bytes represent the identifier for the chunk and the last 4 bytes signify the length
     */
    private const val chunkHeaderSize = 8

    /**
     * offset is where the payload starts, just past the 8-byte EXIF chunk header.
     */
    data class Exif(
        val payload: ByteArray,

        // Offset of the payload in the webp file
        val offset: Int
    )

    private fun ByteArray.toHex() = joinToString(separator = "") {
        "%02x".format(it)
    }

    /**
     * Returns true if the file has no EXIF chunk, or if the EXIF chunk ends the file and holds a valid
     * JSON payload after the expected 22-byte TIFF header. Any other case, read errors included, counts
     * as damaged.
     */
    @JvmStatic
    fun isExifIntact(webp: File): Boolean {
        try {
            val chunk = readExifChunk(webp)
                ?: return true // No EXIF chunk

            // At most one byte, the padding after an odd size, may follow the payload. For
            // example, offset 100, size 51 and length 152 still pass.
            if (webp.length() - (chunk.offset + chunk.payload.size) > 1) {
                return false
            }

            // A payload of 22 bytes or fewer has no room for JSON and counts as damaged.
            if (chunk.payload.size > 22) {
                val droidExif = byteArrayOf(
                    0x49, 0x49, 0x2a, 0x00, 0x08, 0x00, 0x00, 0x00, 0x01, 0x00,
                    0x41, 0x57, 0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x16, 0x00, 0x00, 0x00
                ).apply {
                    ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).let {
                        // A 122-byte payload writes 100 here, little-endian, at bytes 14..17.
                        it.putInt(14, chunk.payload.size - 22) // Update the Total length
                    }
                }
                // Only a payload starting with 'droidExif' is validated as JSON
                if (chunk.payload.copyOfRange(0, 22).contentEquals(droidExif)) {
                    val json = chunk.payload.copyOfRange(22, chunk.payload.size).toString(Charsets.UTF_8)
                    return isValidJson(json)
                }
            }

        } catch (ignored: Exception) {}

        // Reached on a header mismatch, invalid JSON or any exception.
        return false
    }

    private fun InputStream.copyBytes(out: OutputStream, length: Int) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var bytesLeft = length
        // Every read must return exactly the requested count. A shorter read throws instead of
        // retrying.
        while (bytesLeft > 0) {
            val bytesToRead = min(bytesLeft, DEFAULT_BUFFER_SIZE)
            val bytesRead = read(buffer, 0, bytesToRead)
            if (bytesRead == bytesToRead) {
                bytesLeft -= bytesRead
                out.write(buffer, 0, bytesRead)
            } else {
                throw IOException("Failed to copy the given amount of bytes from the input stream to the output stream.")
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun repairExif(webp: File) {
        if (!isExifIntact(webp)) {
            // An intact file is never rewritten.
            writeRepairedFile(webp)
        }
    }

    @Throws(IOException::class)
    private fun readExifChunk(file: File): Exif? {
        FileInputStream(file).use { stream ->
            // First 12 bytes represent RIFF file type, file size and WEBP identifier respectively, and after that the
            // Chunks follow.
            stream.skipBytes(riffTag.size)
            // The RIFF size field excludes the first 8 bytes, so a field of 100 gives a 108-byte
            // file.
            val fileSize = stream.readLittleEndianInt() + chunkHeaderSize

            stream.skipBytes(webpTag.size)
            // Offset of the first chunk header, 12.
            var totalChunkSize = webpTag.size + chunkHeaderSize

            try {
                while (true) {
                    val chunkIdBytes = ByteArray(4)
                    if (stream.read(chunkIdBytes) != chunkIdBytes.size) {
                        throw IOException("Encountered invalid length while parsing Webp chunk type")
                    }
                    var chunkSize = stream.readLittleEndianInt()
                    // totalChunkSize now points at this chunk's payload.
                    totalChunkSize += chunkHeaderSize
                    // Sizes beyond the bytes left in the file are rejected before any array is
                    // allocated.
                    if (chunkSize < 0 || chunkSize.toLong() > file.length() - totalChunkSize) {
                        throw IOException("Encountered Webp file with invalid chunk size")
                    }

                    if (exifTag.contentEquals(chunkIdBytes)) {
                        val payload = ByteArray(chunkSize)
                        if (stream.read(payload) != chunkSize) {
                            throw IOException(
                                "Failed to read given length for given Webp chunk type: ${
                                    chunkIdBytes.toHex()
                                }"
                            )
                        }
                        return Exif(
                            offset = totalChunkSize, // start offset of the EXIF payload
                            payload = payload
                        )
                    }
                    // Skip the data part of the chunk if it's not the one we are looking for
                    // (and chunk size is an odd number, there's a padding byte at
                    // the end as well)
                    if (chunkSize % 2 == 1) {
                        chunkSize++
                    }
                    totalChunkSize += chunkSize
                    // Landing exactly on the declared end means there is no EXIF chunk.
                    // Overshooting it means the file is corrupt.
                    if (totalChunkSize == fileSize) {
                        break
                    } else if (totalChunkSize > fileSize) {
                        throw IOException("Encountered Webp file with invalid chunk size")
                    }

                    stream.skipBytes(chunkSize)
                }
            } catch (e: EOFException) {
                throw IOException("Encountered corrupt Webp file.")
            }
            return null
        }
    }

    @Throws(IOException::class)
    private fun InputStream.readLittleEndianInt(): Int {
        val b0 = read()
        val b1 = read()
        val b2 = read()
        val b3 = read()
        // Infix or binds tighter than <, so any -1 from the end of the stream makes the test true.
        if (b0 or b1 or b2 or b3 < 0) {
            throw EOFException()
        }
        // Bytes 10 00 00 00 give 16.
        return b3 shl 24 or (b2 shl 16) or (b1 shl 8) or b0
    }

    /**
     * Rewrites the file with its VP8X chunk, EXIF flag cleared, followed by the chunks that lie
     * between the VP8X chunk and the EXIF chunk.
     */
    private fun writeRepairedFile(file: File) {
        // Without an EXIF chunk the file is left as is.
        val chunk = readExifChunk(file) ?: return
        val tempFile = File.createTempFile("temp", "tmp")
        try {

        FileInputStream(file).use { stream ->
            FileOutputStream(tempFile).use { out ->
                // Skip first bytes as they are also present in the new file.
                stream.skipBytes(riffTag.size + 4 + webpTag.size)
                // VP8X must be the first chunk. Its id is skipped unchecked.
                stream.skipBytes(vp8xTag.size)

                val tempChunkSize = stream.readLittleEndianInt()
                if (tempChunkSize < 0 ||
                    tempChunkSize.toLong() > file.length() - (riffTag.size + 4 + webpTag.size + chunkHeaderSize)
                ) {
                    throw IOException("Encountered Webp file with invalid chunk size")
                }
                // The data is read with its padding byte, but the size written back stays
                // unpadded.
                val vp8xChunkSize = if (tempChunkSize % 2 == 1) {
                    tempChunkSize + 1
                } else {
                    tempChunkSize
                }
                val vp8xFlags = ByteArray(vp8xChunkSize)
                stream.read(vp8xFlags)

                // Clear the EXIF flag of the VP8X chunk.
                vp8xFlags[0] = (vp8xFlags[0].toInt() and 8.inv().toByte().toInt()).toByte()

                // End of the VP8X chunk, without its padding byte
                val vp8xEnd = tempChunkSize + chunkHeaderSize + 12

                val body = ByteArrayOutputStream()
                body.use {
                    it.write(vp8xTag)
                    it.write(tempChunkSize.toLittleEndianByteArray())
                    it.write(vp8xFlags)
                    // Copies the chunks up to the EXIF header at payload offset minus 8. The EXIF
                    // chunk and everything after it are dropped. For example, a VP8X size of 10
                    // gives vp8xEnd 30, and offset 1000 copies 962 bytes.
                    stream.copyBytes(it, chunk.offset - vp8xEnd - 4 - 4)
                }
                out.write(riffTag)
                // The RIFF size counts from the WEBP tag onward, hence the body plus 4.
                out.write((body.size() + webpTag.size).toLittleEndianByteArray())
                out.write(webpTag)
                body.writeTo(out)
            }
        }

        // The original is overwritten only after the temp file is fully written, so an earlier
        // failure leaves it untouched.
        tempFile.copyTo(file, overwrite = true)
        } finally {
            tempFile.delete()
        }
    }

    private fun Int.toLittleEndianByteArray(): ByteArray {
        // 0x01020304 becomes 04 03 02 01.
        val b0 = (this ushr 0 and 0xFF).toByte()
        val b1 = (this ushr 8 and 0xFF).toByte()
        val b2 = (this ushr 16 and 0xFF).toByte()
        val b3 = (this ushr 24 and 0xFF).toByte()
        return byteArrayOf(b0, b1, b2, b3)
    }

    private fun InputStream.skipBytes(count: Int): Long {
        return skip(count.toLong())
    }

    private fun isValidJson(json: String): Boolean {
        return try {
            // Only a JSON object passes. A top-level array or a bare value counts as invalid.
            JSONObject(json)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
