/*
 * Closes a nullable resource. A close failure is attached to an earlier failure as suppressed
 * rather than replacing it.
 */
package io.util

import java.io.Closeable

internal fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}
