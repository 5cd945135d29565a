/*
 * Extends ReflectedType with a Java reflection Type that may be null.
 */
package runtime

import java.lang.reflect.Type
import reflect.ReflectedType

interface KTypeWithJavaType : ReflectedType {
    val javaType: Type?
}
