/*
 * Exposes the annotation entries that compute produces, through a value from the storage manager.
 * isEmpty and iteration both read that delegated value, so how often compute runs depends on the
 * manager.
 */
package descriptors

import annotations.AnnotationEntry
import annotations.Annotations
import storage.StorageManager
import storage.getValue

open class LazyAnnotations(
    storageManager: StorageManager,
    compute: () -> List<AnnotationEntry>
) : Annotations {
    private val annotations: List<AnnotationEntry> by storageManager.createLazyValue(compute)

    override fun isEmpty(): Boolean {
        return annotations.isEmpty()
    }

    override fun iterator(): Iterator<AnnotationEntry> {
        return annotations.iterator()
    }
}
