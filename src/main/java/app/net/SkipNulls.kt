package app.net

/**
 * Marks a response model whose JSON object is read by SkipNullMapAdapterFactory: null members
 * are dropped before the model's own adapter reads it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class SkipNulls
