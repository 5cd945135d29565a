package app.ui

/**
 * Passing handled = true gives an event that observers skip until it is replaced.
 */
open class Event<out T>(private val content: T, private var handled: Boolean = false) {
    fun getContent() = content
    /**
     * Only the first call returns the content and marks it handled. Later calls return null.
     */
    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }
    fun isHandled() = handled
}
