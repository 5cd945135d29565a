/*
 * Reads and writes SynapRepositoriesResponse as a JSON object with resultCode, serverMsg and
 * resultList. One String adapter handles the first two keys, and a Moshi adapter for a List of
 * SynapViewerKey handles the third. fromJson tracks which keys it saw in a bit mask. With all
 * three keys it calls the primary constructor; otherwise it uses a cached reflective constructor
 * that applies the declared defaults. toJson writes every property in the same order each time.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import com.jalvenix.android.wedrive.common.kotlin.data.domain.SynapViewerKey
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Custom Json Model Adapter
 */
internal class SynapRepositoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SynapRepositoriesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resultCode",
        "serverMsg",
        "resultList"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "resultCode")
    /**
     * The parameterized type keeps the element type, so Moshi decodes each list element with the
     * SynapViewerKey adapter.
     */
    private val listOfSynapViewerKeyAdapter: JsonAdapter<List<SynapViewerKey>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SynapViewerKey::class.java),
            emptySet(), "resultList")

    @Volatile
    private var constructorRef: Constructor<SynapRepositoriesResponse>? = null

    /**
     * Missing keys are not errors here, since each property has a default. A present key holding
     * JSON null throws through Util.unexpectedNull. Keys outside the options table are skipped,
     * both name and value.
     */
    override fun fromJson(reader: JsonReader): SynapRepositoriesResponse {
        reader.beginObject()
        var resultCode: String? = null
        var serverMsg: String? = null
        var resultList: List<SynapViewerKey>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    resultCode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    serverMsg = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("serverMsg", "serverMsg", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    resultList = listOfSynapViewerKeyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultList", "resultList", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2 and 4 cleared is -8, so this is the case where all keys are present.
        if (mask0 == -8) {
            return SynapRepositoriesResponse(
                resultCode = resultCode as String,
                serverMsg = serverMsg as String,
                resultList = resultList as List<SynapViewerKey>
            )
        }
        // Some properties were missing: use the synthetic constructor that applies the defaults
        val localConstructor: Constructor<SynapRepositoriesResponse> = this.constructorRef
            ?: SynapRepositoriesResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Mask bits that are still set select defaults in the constructor. For example, JSON with
        // only serverMsg leaves -1 and not 2, which is -3, so resultCode and resultList take their
        // defaults, the list becoming an empty ArrayList. The final null fills the marker
        // parameter.
        return localConstructor.newInstance(resultCode, serverMsg, resultList, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: SynapRepositoriesResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        stringAdapter.toJson(writer, value.resultCode)
        writer.name("serverMsg")
        stringAdapter.toJson(writer, value.serverMsg)
        writer.name("resultList")
        listOfSynapViewerKeyAdapter.toJson(writer, value.resultList)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("SynapRepositoriesResponse")
            append(')')
        }
    }
}
