/*
 * Sets Java reflection accessibility on the JVM members behind a Kotlin callable: field, getter
 * and setter for properties, field and method for accessors, and method, default-argument caller
 * and constructor for functions; any other callable kind throws.
 */
package reflection.helpers

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.asKCallableImpl

fun KCallable<*>.setAccessible(accessible: Boolean)
{
    when (this) {
        is KMutableProperty<*> -> {
            javaField?.isAccessible = accessible
            javaGetter?.isAccessible = accessible
            javaSetter?.isAccessible = accessible
        }
        is KProperty<*> -> {
            javaField?.isAccessible = accessible
            javaGetter?.isAccessible = accessible
        }
        is KProperty.Getter<*> -> {
            property.javaField?.isAccessible = accessible
            javaMethod?.isAccessible = accessible
        }
        is KMutableProperty.Setter<*> -> {
            property.javaField?.isAccessible = accessible
            javaMethod?.isAccessible = accessible
        }
        is KFunction<*> -> {
            javaMethod?.isAccessible = accessible
            // 기본 호출자의 멤버는 인자와 상관없이 접근 가능하게 한다
            (asKCallableImpl()?.defaultCaller?.member as? AccessibleObject)?.isAccessible = true
            javaConstructor?.isAccessible = accessible
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this (${javaClass})")
    }
}
