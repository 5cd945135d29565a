/*
 * Computes the JVM erased class of a Kotlin classifier or type: a class is its own erasure, and a
 * type parameter erases to the erasure of its chosen upper bound, recursing when that bound is
 * itself a type parameter.
 */
package reflection.helpers

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import org.jetbrains.kotlin.descriptors.ClassDescriptor
import org.jetbrains.kotlin.descriptors.ClassKind

val KClassifier.jvmErasure: KClass<*>
    get() = when (this) {
        is KClass<*> -> this
        is KTypeParameter -> {
            // 인터페이스나 어노테이션이 아닌 클래스 상한을 우선 사용하고, 없으면 첫 번째 상한을 사용한다
            val bound = upperBounds.firstOrNull {
                val descriptor = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                descriptor != null &&
                        descriptor.kind != ClassKind.INTERFACE &&
                        descriptor.kind != ClassKind.ANNOTATION_CLASS
            } ?: upperBounds.firstOrNull()
            // Example: for T : Comparable<T>, Number, Number is chosen because Comparable is an
            // interface; if every bound is an interface the first is used, and an empty bound list
            // yields Any.
            bound?.jvmErasure ?: Any::class
        }
        else -> {
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        }
    }
/**
 * A type with no classifier throws rather than defaulting to Any.
 */
val KType.jvmErasure : KClass<*>
    get() = classifier?.jvmErasure ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
