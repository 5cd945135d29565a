package io.util

import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.net.URL

/**
 * Reads the content at this URL completely as a byte array.
 *
 * @return the byte array blob.
 */
internal fun URL.readBytes(): ByteArray = openStream().use { it.readBytes() }

/**
 * Reads to end of stream but leaves this reader open.
 */
internal fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}

/**
 * Copies this reader to the given output writer, returning the number of characters copied.
 *
 * @return the number of characters copied
 */
internal fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // Stops only at -1; the Long count avoids Int overflow on very long input.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}
