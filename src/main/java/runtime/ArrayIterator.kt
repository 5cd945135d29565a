/*
 * Iterates an array front to back without allowing removal; calling next past the end throws
 * NoSuchElementException.
 */
package runtime

import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<out T>) : MutableIterator<T> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so index stays at array.size and hasNext keeps returning false.
            index--
            throw NoSuchElementException(e.message)
        }
    }

    override fun remove(): Unit {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
