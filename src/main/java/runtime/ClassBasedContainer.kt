/*
 * Declaration container that also exposes the Java Class backing it.
 */
package runtime

import reflect.DeclarationContainer

interface ClassBasedContainer : DeclarationContainer {
    val jClass: Class<*>
}
