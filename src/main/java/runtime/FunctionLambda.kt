/*
 * Base for lambdas that carry their arity and are Serializable; toString is rendered by
 * ClassReference.
 */
package runtime

import java.io.Serializable

abstract class FunctionLambda<out R>(override val arity: Int) : FunctionBase<R>, Serializable {
    override fun toString(): String = ClassReference.renderLambdaToString(this)
}
