/*
 * Works like EventObserver but also delivers null content: an unhandled event with null content
 * calls the handler with null once, and the event is then marked handled.
 */
package app.ui

import androidx.lifecycle.Observer

class NullableEventObserver<T>(private val handler: (T?) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event ?: return
        if (event.content == null && event.isHandled() == false) {
            handler(event.getContentIfNotHandled())
            return
        }
        event.getContentIfNotHandled()?.let { handler(it) }
    }
}
