package io.util

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Reads file contents as text using specified [charset][charset] and returns the entire content as a String.
 *
 * @param charset character set to use.
 * By default uses UTF-8 charset.
 * @return entire file content as String.
 */
internal fun File.readText(charset: Charset = Charsets.UTF_8): String =
    InputStreamReader(FileInputStream(this), charset).use { it.readText() }
