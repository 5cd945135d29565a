/*
 * Wraps a value so getContentIfNotHandled returns it once and null afterward, while content stays
 * readable.
 */
package app.ui

open class Event<out T>(val content: T, private var handled: Boolean = false) {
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
