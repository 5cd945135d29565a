package runtime

/**
 * Base interface for function objects that report their arity.
 */
interface FunctionBase<out R> : Function<R> {
    /** Returns the arity of this function.  */
    val arity: Int
}
