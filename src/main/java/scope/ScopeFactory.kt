package scope

import owner.ScopeOwner

/**
 * Creates a ModuleScope that keeps track of the owner it is given.
 */
interface ScopeFactory {

    /**
     * Create a scope for the given scope owner.
     */
    fun createScope(scopeOwner: ScopeOwner): ModuleScope
}
