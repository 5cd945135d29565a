/*
 * Turns a function or property descriptor into its reflected callable by visiting it. Functions
 * always become ReflectedFunction, and properties become a class chosen by mutability and receiver
 * count, all bound to the same container. The data argument is unused.
 */
package reflection

import core.UnitValue
import descriptors.FunctionDescriptor
import descriptors.PropertyDescriptor
import visitors.DescriptorVisitor

/**
 * Open so subclasses can override either visit method.
 */
open class PropertyCreator(private val container: DeclarationContainer) :
    DescriptorVisitor<ReflectedCallable<*>, UnitValue>() {

    override fun visitFunctionDescriptor(descriptor: FunctionDescriptor, data: UnitValue): ReflectedCallable<*> {
        return ReflectedFunction(container, descriptor)
    }

    override fun visitPropertyDescriptor(descriptor: PropertyDescriptor, data: UnitValue): ReflectedCallable<*> {
        // The number of receivers, from 0 to 2, picks the class. Mutable and read-only
        // properties use the same split.
        val dispatchCount = if (descriptor.getDispatchReceiverParameter() != null) 1 else 0
        val extensionCount = if (descriptor.getExtensionReceiverParameter() != null) 1 else 0
        val accessorCount = dispatchCount + extensionCount

        if (descriptor.isMutable()) {
            if (accessorCount == 0) {
                return ReflectedMutableProperty0(container, descriptor)
            }
            if (accessorCount == 1) {
                return ReflectedMutableProperty1(container, descriptor)
            }
            if (accessorCount == 2) {
                return ReflectedMutableProperty2(container, descriptor)
            }
        } else {
            if (accessorCount == 0) {
                return ReflectedProperty0(container, descriptor)
            }
            if (accessorCount == 1) {
                return ReflectedProperty1(container, descriptor)
            }
            if (accessorCount == 2) {
                return ReflectedProperty2(container, descriptor)
            }
        }

        // With two nullable receivers the count is always 0, 1 or 2, so every path above returns
        // before this line.
        throw UnsupportedPropertyError("Unsupported property: $descriptor")
    }
}
