/*
 * Rounds a Float to the nearest Int through Math.round (2.5f gives 3, -2.5f gives -2), throwing
 * IllegalArgumentException for NaN.
 */
package util.numeric

fun Float.roundToInt(): Int {
    require(!isNaN()) { "Cannot round NaN value." }
    return Math.round(this)
}
