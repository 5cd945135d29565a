/*
 * Once the AsyncTimeout fires, timedOut closes the socket so that blocked reads and writes on it
 * fail. newTimeoutException reports the failure as a SocketTimeoutException chained to any cause.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * An [AsyncTimeout] that closes a socket on timeout.
 */
internal class SocketAsyncTimeout(
  private val socket: Socket
) : AsyncTimeout() {
  override fun newTimeoutException(cause: IOException?): IOException {
    return SocketTimeoutException("timeout").apply {
      if (cause != null) {
        initCause(cause)
      }
    }
  }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      // An AssertionError is only logged when isAndroidGetsocknameError is true; every other
      // AssertionError is rethrown to the timeout's caller.
      if (e.isAndroidGetsocknameError) {
        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    }
  }
}
