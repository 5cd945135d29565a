package reflection

/**
 * Error that is thrown when Kotlin reflection is unable to handle a declaration.
 */
class UnsupportedPropertyError(message: String) : Error(message)
