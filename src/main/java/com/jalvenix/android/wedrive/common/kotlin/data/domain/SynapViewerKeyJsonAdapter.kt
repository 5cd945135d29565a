/*
 * Converts a SynapViewerKey to and from a JSON object with a single "key" string, passing the
 * string itself to Moshi's String adapter. fromJson skips unknown names and clears a bit in a mask
 * for each constructor parameter it reads. When "key" was read, it calls the normal constructor.
 * Otherwise it finds the constructor that takes a mask and a marker by reflection, caches it, and
 * passes the mask so that constructor fills in the missing defaults. toJson throws on a null
 * value.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SynapViewerKeyJsonAdapter(moshi: Moshi) : JsonAdapter<SynapViewerKey>() {

    /**
     * selectName returns 0 for "key" and -1 for any other name.
     */
    private val options: Options = Options.of("key")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "key")

    @Volatile
    private var constructorRef: Constructor<SynapViewerKey>? = null

    override fun toString(): String {
        val s1 = StringBuilder(36).append("GeneratedJsonAdapter(").append("SynapViewerKey").append(')')
            .toString()
        return s1
    }

    override fun fromJson(reader: JsonReader): SynapViewerKey {
        var key: String? = null
        // A cleared bit marks a parameter that was read; set bits fall back to the default value.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for "key" throws instead of leaving key unset.
                    key = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("key", "key", reader)
                    // Clearing bit 0 records that parameter 0 (key) was supplied, so -1 becomes
                    // 0xfffffffe.
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The mask equals this only when "key" was present, which makes the non-null cast below
        // hold.
        return if (mask == 0xfffffffe.toInt()) {
            SynapViewerKey(
                key = key as String)
        } else {
            val localConstructor: Constructor<SynapViewerKey> = constructorRef ?:
            SynapViewerKey::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Here key is still null, and the set bit 0 in the mask tells the constructor to use
            // its default.
            localConstructor.newInstance(key, mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: SynapViewerKey?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.endObject()
    }
}
