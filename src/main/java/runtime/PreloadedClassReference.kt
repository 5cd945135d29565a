/*
 * Wraps a Java Class as a declaration container; equality and hash use only jClass, so moduleName
 * never affects them.
 */
package runtime

internal class PreloadedClassReference(override val jClass: Class<*>, private val moduleName: String) : ClassBasedContainer {
    override fun equals(other: Any?): Boolean = other is PreloadedClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
