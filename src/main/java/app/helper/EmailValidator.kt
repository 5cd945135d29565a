package app.helper

import android.util.Patterns

/**
 * Checks the form of an email address typed in the profile editor (the platform's address pattern).
 */
object EmailValidator {
    @JvmStatic
    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

fun String.isEmailValid(): Boolean = EmailValidator.isValid(this)
