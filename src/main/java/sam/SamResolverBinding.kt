/*
 * Keeps the SAM-with-receiver resolvers and a cache from ClassKey to ClassResult obtained from the
 * storage manager.
 */
package sam

import descriptors.ClassKey
import storage.StorageManager
import types.ClassResult

class SamResolverBinding(storageManager: StorageManager, private val samWithReceiverResolvers: Iterable<Any>) : SamConversionResolver {
    private val cache = storageManager.createCache<ClassKey, ClassResult>()

}
