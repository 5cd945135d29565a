/*
 * Observes LiveData events and runs the handler at most once per event, skipping null events and
 * null content.
 */
package app.ui

import androidx.lifecycle.Observer

class EventObserver<T>(private val handler: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event ?: return
        event.getContentIfNotHandled()?.let(handler)
    }
}
