/*
 * Copies a collection into an array by walking its iterator rather than trusting size alone. The
 * array is sized from size, trimmed if the iterator ends early and grown if it yields more. The
 * second form fills the caller's array when it is large enough, else a new array of the same
 * component type.
 */
package runtime

/**
 * Returned for every empty collection, so those calls allocate nothing.
 */
private val EMPTY = arrayOfNulls<Any>(0)

internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // more elements than the reported size: grow by half, capped near Int.MAX_VALUE
            val newSize = ((i * 3) + 1).ushr(1)
            val capacity = if (newSize > i) newSize else {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            }
            result = result.copyOf(capacity)
        }
        else {
            // Fewer elements than size reported: returns a copy trimmed to the i elements actually
            // read.
            if (!iterator.hasNext()) return result.copyOf(i)
        }
    }
}

internal fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // An empty collection still marks its end with null at index 0 of the caller's array.
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    var result: Array<Any?> = if (size <= array.size) {
        array
    }
    else {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // more elements than the reported size: grow by half, capped near Int.MAX_VALUE
            val newSize = ((i * 3) + 1).ushr(1)
            val capacity = if (newSize > i) newSize else {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            }
            result = result.copyOf(capacity) as Array<Any?>
        }
        else {
            if (!iterator.hasNext()) {
                // A null right after the last element marks the end in the caller's array; i is
                // below array.size here, so that slot exists.
                if (result !== array) return result.copyOf(i) as Array<Any?> else { array[i] = null
                    return array }
            }
        }
    }
}
