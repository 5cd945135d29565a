/*
 * Builds a KFunction for a lambda by reading the Kotlin Metadata annotation on the lambda's class,
 * decoding its function proto and name resolver, and deserializing a function descriptor attached
 * to an empty local container.
 */
package reflection.helpers

import kotlin.reflect.KFunction
import kotlin.reflect.jvm.internal.EmptyContainerForLocal
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.deserializeToDescriptor
import org.jetbrains.kotlin.metadata.deserialization.TypeTable
import org.jetbrains.kotlin.metadata.jvm.deserialization.JvmMetadataVersion
import org.jetbrains.kotlin.metadata.jvm.deserialization.JvmProtoBufUtil
import org.jetbrains.kotlin.serialization.deserialization.MemberDeserializer

fun <R> Function<out R>.reflectLambda(): KFunction<R>? {
    @Suppress("UNCHECKED_CAST")
    val m = (javaClass.getAnnotation(Metadata::class.java) ?: return null)
    val (nameResolver, proto) = JvmProtoBufUtil.readFunctionDataFrom(
        m.data1.takeIf(Array<String>::isNotEmpty) ?: return null,
        m.data2
    )

    // The unchecked cast trusts the lambda's declared return type R.
    return KFunctionImpl(
        EmptyContainerForLocal,
        deserializeToDescriptor(
            javaClass,
            proto,
            nameResolver,
            TypeTable(proto.typeTable),
            JvmMetadataVersion(m.metadataVersion, (m.extraInt and 8) != 0),
            MemberDeserializer::loadFunction
        )
    ) as KFunction<R>
}
