/*
 * MutableLiveData that starts at defaultValue, and getValue returns defaultValue whenever the
 * stored value is null.
 */
package p2

import androidx.lifecycle.MutableLiveData

class DefaultLiveData<T : Any>(private val defaultValue: T) : MutableLiveData<T>() {
    init {
        value = defaultValue
    }

    override fun getValue() = super.getValue() ?: defaultValue
}
