/*
 * Holds a type parameter's name, variance, reification and upper bounds; render writes the
 * variance keyword, then the name.
 */
package runtime

import reflect.ReflectedType
import reflect.TypeParameter
import reflect.Variance

internal class TypeParameterReference(
    override val name: String,
    override val variance: Variance,
    override val isReified: Boolean,
    override val upperBounds: List<ReflectedType>
) : TypeParameter {
    companion object {
        /**
         * Example: OUT variance and name T give "out T"; any other variance than IN or OUT gives
         * just "T". Bounds and reified are not written.
         */
        fun render(typeParameter: TypeParameter): String =
            buildString {
                when (typeParameter.variance) {
                    Variance.IN -> append("in ")
                    Variance.OUT -> append("out ")
                    else -> {}
                }

                append(typeParameter.name)
            }
    }
}
