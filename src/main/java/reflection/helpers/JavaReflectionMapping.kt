/*
 * Maps Kotlin reflection objects to their Java counterparts through internal implementation
 * classes: functions through the member of their caller, properties through their backing field,
 * and getters and setters through their accessor's method.
 */
package reflection.helpers

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.javaType as kotlinJavaType
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.asKCallableImpl
import kotlin.reflect.jvm.internal.asKPropertyImpl

/**
 * Yields null when the caller's member is not a Constructor, as for a function backed by a method.
 */
public val <T> KFunction<T>.javaConstructor: Constructor<T>?
    get() = (asKCallableImpl()?.caller?.member as? Constructor<T>)

public val KProperty<*>.javaField: Field?
    get() = asKPropertyImpl()?.javaField

public val KProperty<*>.javaGetter: Method?
    get() = getter.javaMethod

public val KFunction<*>.javaMethod: Method?
    get() = (asKCallableImpl()?.caller?.member as? Method)

public val KMutableProperty<*>.javaSetter: Method?
    get() = setter.javaMethod

/**
 * Prefers the internal KTypeImpl's Java type and falls back to the stdlib javaType; a KType that
 * is not a KTypeImpl throws ClassCastException.
 */
@OptIn(ExperimentalStdlibApi::class)
public val KType.javaType: Type
    get() = (this as KTypeImpl).javaType ?: this.kotlinJavaType
