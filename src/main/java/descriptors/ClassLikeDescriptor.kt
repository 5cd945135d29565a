/*
 * Describes a class-like declaration through its member and constructor scopes, an optional
 * companion name and its source.
 */
package descriptors

import model.Declaration
import model.Member
import scopes.ConstructorScope
import scopes.MemberScope
import sources.Source

interface ClassLikeDescriptor :
    Member, Declaration {

    val memberScope: MemberScope

    val constructorScope: ConstructorScope

    val companionName: Named?

    val source: Source
}
