package io.util

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Reads this stream completely into a byte array.
 *
 * @return the byte array containing the data read from this stream.
 */
internal fun InputStream.readBytes(): ByteArray {
    // available() is only a size hint; capacity is at least 8192 bytes.
    val buffer = ByteArrayOutputStream(maxOf(8192, available()))
    copyTo(buffer)
    return buffer.toByteArray()
}

/**
 * Copies this stream to the given output stream, returning the number of bytes copied.
 *
 * @return the number of bytes copied
 */
internal fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    // Ends only at -1 (end of stream); a read of zero bytes writes nothing and loops again.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        // Long keeps the count correct for streams past Int.MAX_VALUE bytes.
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}
