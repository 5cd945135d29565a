package utils

import collections.ScopeSet
import scopes.Scope

/**
 * Adds [collection] to this collection, reusing this collection when it is a [LinkedHashSet].
 */
fun <T> Collection<T>?.plus(collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) return this
    if (this == null) return collection
    // A LinkedHashSet receiver is changed in place and returned, so holders of it see the
    // additions; other receivers are copied.
    if (this is LinkedHashSet<T>) {
        addAll(collection)
        return this
    }
    return linkedSetOf<T>().apply {
        addAll(this@plus)
        addAll(collection)
    }
}

/**
 * Collects the given scopes, skipping null and empty ones.
 */
fun nonEmptyScopes(scopes: Iterable<Scope?>): ScopeSet<Scope> {
    val collection = ScopeSet<Scope>()
    for (scope in scopes) {
        if (scope != null) {
            // Skipped by identity, not equality.
            if (scope === Scope.Empty) continue
        } else {
            continue
        }
        collection.add(scope)
    }
    return collection
}
