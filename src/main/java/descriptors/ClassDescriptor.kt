/*
 * Combines Descriptor with the scopes, companion name and source of ClassLikeDescriptor, adding no
 * members.
 */
package descriptors

import model.Descriptor

interface ClassDescriptor : Descriptor, ClassLikeDescriptor
