/*
 * Converts ProfileSubDepartment to and from a JSON object whose only key, full_path, maps to
 * subDepartmentPath. fromJson skips other keys and rejects JSON null for full_path. It uses the
 * plain constructor when the key was read, or else a cached reflective constructor that applies
 * the empty-string default. toJson always writes the key.
 */
package com.jalvenix.android.wedrive.profile.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileSubDepartmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileSubDepartment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("full_path")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "subDepartmentPath")

    @Volatile
    private var constructorRef: Constructor<ProfileSubDepartment>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ProfileSubDepartment").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfileSubDepartment {
        var subDepartmentPath: String? = null
        // Bit 0 is cleared once full_path is read, so -1 after the loop means the key was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    subDepartmentPath = this.stringAdapter.fromJson(reader)
                    if (subDepartmentPath == null) {
                        throw Util.unexpectedNull("subDepartmentPath", "full_path", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {} leaves mask0 at -1, so the else branch builds the object with
        // subDepartmentPath set to its default empty string.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProfileSubDepartment(
                subDepartmentPath = subDepartmentPath as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached).
            val localConstructor: Constructor<ProfileSubDepartment> =
                    this.constructorRef ?: ProfileSubDepartment::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER  ).also {
                this.constructorRef = it }
            // mask0 tells the constructor to default subDepartmentPath, so the null string passed
            // is ignored; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                subDepartmentPath,
                mask0,
                 null 
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProfileSubDepartment?) {
        // Null input is rejected; callers who want JSON null must wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("full_path")
        this.stringAdapter.toJson(writer, value_.subDepartmentPath)
        writer.endObject()
    }
}
