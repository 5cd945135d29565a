/*
 * Converts ObjectStorageAnyRepositoriesResponse to and from JSON. fromJson reads the three known
 * keys through shared String and List<Any> adapters and records which ones were found in a bit
 * mask. It then builds the object directly or through the Kotlin default-argument constructor.
 * toJson always writes all three keys in a fixed order.
 */
package com.jalvenix.android.wedrive.storage.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ObjectStorageAnyRepositoriesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ObjectStorageAnyRepositoriesResponse>() {

    /**
     * The position of each name is the index selectName returns, so it must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resultCode",
        "serverMsg", "resultList")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "resultCode")

    /**
     * Looked up on first need and then reused. Volatile makes the cached value visible across
     * threads; two threads racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ObjectStorageAnyRepositoriesResponse>? = null

    private val listOfAnyAdapter: JsonAdapter<List<Any>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java),
            emptySet(), "resultList")

    override fun fromJson(reader: JsonReader): ObjectStorageAnyRepositoriesResponse {
        var resultCode: String? = null
        var serverMsg: String? = null
        var resultList: List<Any>? = null
        // All bits start set, and each field that is read clears its own bit (1, 2 or 4).
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here instead of falling back to the default.
                    resultCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    serverMsg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverMsg", "serverMsg", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    resultList = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultList", "resultList", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown keys are consumed so the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2 and 4 cleared is -8, so this branch runs only when all three keys were
        // present.
        if (mask == -8) {
            return ObjectStorageAnyRepositoriesResponse(resultCode as String, serverMsg as String, resultList as List<Any>)
        } else {
            val localConstructor: Constructor<ObjectStorageAnyRepositoriesResponse>? = constructorRef
            // The synthetic constructor takes the mask, and each set bit makes Kotlin use that
            // parameter's default. For example, if only resultCode arrived, the mask is -2, so
            // serverMsg and resultList get their defaults.
            return (localConstructor ?: ObjectStorageAnyRepositoriesResponse::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
                .newInstance(resultCode, serverMsg, resultList, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, response: ObjectStorageAnyRepositoriesResponse?) {
        // A null value is rejected here; the adapter handles nulls only when wrapped with
        // nullSafe.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        stringAdapter.toJson(writer, response.resultCode)
        writer.name("serverMsg")
        stringAdapter.toJson(writer, response.serverMsg)
        writer.name("resultList")
        listOfAnyAdapter.toJson(writer, response.resultList)
        writer.endObject()
    }

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ObjectStorageAnyRepositoriesResponse"
        ).append(')')
    }
}
