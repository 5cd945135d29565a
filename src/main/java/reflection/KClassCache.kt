/*
 * Caches one ModuleData per class loader through weak references, so an entry can be collected and
 * rebuilt later. A lookup returns a live cached value; otherwise it creates one and races to
 * publish it with putIfAbsent.
 */
@file:JvmName("KClassCache")

package reflection

import loaders.ClassLoaderUtils
import modules.ModuleData
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

private val cache: ConcurrentMap<ClassLoaderKey, WeakReference<ModuleData>> = ConcurrentHashMap()

fun Class<*>.getModuleData(): ModuleData {
    val jClassLoader = ClassLoaderUtils.getClassLoader(this)

    // Entries are keyed by a wrapper around the class loader, not the loader itself.
    val key = ClassLoaderKey(jClassLoader)

    val cached = cache.get(key)
    if (cached != null) {
        val result = cached.get()
        if (result != null) return result
        cache.remove(key, cached)
    }

    val newResult = ModuleData.create(jClassLoader)
    try {
        // If another thread published first, its live value wins so all callers share one
        // instance. A cleared reference is removed only if it is still mapped, and then the put
        // retries.
        while (true) {
            val raceResult = cache.putIfAbsent(key, WeakReference(newResult))
            if (raceResult == null) return newResult

            val existing = raceResult.get()
            if (existing != null) return existing
            cache.remove(key, raceResult)
        }
    } finally {
        key.setLoader(null)
    }
}
