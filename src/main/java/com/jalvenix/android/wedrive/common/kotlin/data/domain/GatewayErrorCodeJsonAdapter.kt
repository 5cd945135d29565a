/*
 * Converts GatewayErrorCode to and from a JSON object whose "code" and "message" keys both go
 * through one String adapter. While reading, a bit mask records which keys appeared. If both
 * appear, the plain constructor is called. Otherwise a reflected defaults constructor, cached
 * after its first lookup, fills in the absent properties.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GatewayErrorCodeJsonAdapter(moshi: Moshi) :
    JsonAdapter<GatewayErrorCode>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<GatewayErrorCode>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("GatewayErrorCode").append(')')
    }

    override fun fromJson(reader: JsonReader): GatewayErrorCode {
        var code: String? = null
        var message: String? = null
        // Each bit still set marks a property that was absent and takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the name within options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    code =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                                "code", reader)
                    // Clears bit 0 to mark code as present; a JSON null throws before this line is
                    // reached.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    message =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                                "message", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both bits cleared means both keys were read as non-null strings, so the casts hold and
        // no defaults are needed.
        if (mask0 == 0xfffffffc.toInt()) {
            return GatewayErrorCode(
                code as String,
                message as String
            )
        }
        // The constructor is looked up once and kept in the volatile field; concurrent first calls
        // may each look it up and store it.
        val localConstructor: Constructor<GatewayErrorCode> = this.constructorRef
            ?: GatewayErrorCode::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Absent properties are passed as null together with the mask, so the constructor
        // substitutes their defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            code,
            message,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: GatewayErrorCode?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
