package scope

import model.Element
import owner.ScopeOwner

/**
 * An [Element] that keeps track of its scope owner.
 */
interface ModuleScope : Element {
    /**
     * The owner this scope was created for.
     */
    val scopeOwner: ScopeOwner
}
