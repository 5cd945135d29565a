/*
 * Wraps an array in a read-only ArrayIterator that walks it front to back.
 */
package runtime

fun <T> iterator(array: Array<out T>): Iterator<T> = ArrayIterator(array)
