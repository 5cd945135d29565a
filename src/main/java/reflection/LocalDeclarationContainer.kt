/*
 * Serves as the declaration container for local functions, lambdas and similar declarations. Each
 * lookup throws UnsupportedPropertyError, an Error rather than an Exception, so catch (e:
 * Exception) does not stop it.
 */
package reflection

import descriptors.FunctionDescriptor
import descriptors.MemberDescriptor
import descriptors.PropertyDescriptor
import names.Name

object LocalDeclarationContainer : DeclarationContainer() {
    private fun unsupported(): Nothing {
        throw UnsupportedPropertyError(
            "Introspecting local functions, lambdas, anonymous functions, local variables and " +
                    "typealiases is not yet fully supported in Kotlin reflection"
        )
    }

    override fun getMembers(): Collection<MemberDescriptor> =
        unsupported()

    override fun getFunctions(name: Name): Collection<FunctionDescriptor> =
        unsupported()

    override fun getProperties(name: Name): Collection<PropertyDescriptor> =
        unsupported()

    override fun getContainerClass(): Class<*> =
        unsupported()

    /**
     * Index lookup alone does not throw; it reports no property.
     */
    override fun findPropertyByIndex(index: Int): PropertyDescriptor? =
        null
}
