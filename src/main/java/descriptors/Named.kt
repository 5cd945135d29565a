/*
 * An element that carries its name as a string.
 */
package descriptors

import model.Element

interface Named : Element {
    val name: String
}
