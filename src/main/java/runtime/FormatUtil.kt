/*
 * Declares a singleton object with no members.
 */
package runtime

object FormatUtil {
}
