/*
 * Reads and writes RepositoriesResponse as a JSON object with the keys resultCode, resultMsg,
 * resultData, status and message, and hands each value to an Int, String or Repository adapter
 * from Moshi. fromJson matches keys against a fixed options table and records in a bit mask which
 * keys appeared. When all five keys are present it calls the primary constructor; otherwise it
 * uses a reflectively found constructor that fills in defaults, cached in a volatile field. toJson
 * always writes all five keys in the same order.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import com.jalvenix.android.wedrive.common.kotlin.data.domain.Repository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Custom Json Model Adapter
 */
internal class RepositoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RepositoriesResponse>() {
    /**
     * Positions in this table are the indexes selectName returns, so their order must stay in step
     * with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resultCode",
        "resultMsg",
        "resultData",
        "status",
        "message"
    )
    /**
     * One Int adapter serves both resultCode and status, and one String adapter serves both
     * resultMsg and message.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "resultCode")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "resultMsg")
    private val repositoryAdapter: JsonAdapter<Repository> =
        moshi.adapter(Repository::class.java, emptySet(), "resultData")

    /**
     * Filled on first need. If two threads race, both look up the same constructor, so either
     * write gives the same result.
     */
    @Volatile
    private var constructorRef: Constructor<RepositoriesResponse>? = null

    override fun fromJson(reader: JsonReader): RepositoriesResponse {
        // Int locals start at 0 rather than null so that, when the key is absent, the reflective
        // constructor still gets a value it can unbox into its primitive int parameter.
        var resultCode: Int? = 0
        var resultMsg: String? = null
        var resultData: Repository? = null
        var status: Int? = 0
        var message: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice overwrites the earlier value. An explicit JSON null for any known
            // key throws instead of falling back to a default. Unknown keys are skipped, both name
            // and value.
            when (reader.selectName(this.options)) {
                0 -> {
                    resultCode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    resultMsg = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultMsg", "resultMsg", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    resultData = repositoryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultData", "resultData", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    status = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2, 4, 8 and 16 cleared is -32, so this branch runs only when every key
        // appeared.
        if (mask0 == -32) {
            return RepositoriesResponse(
                resultCode = resultCode as Int,
                resultMsg = resultMsg as String,
                resultData = resultData as Repository,
                status = status as Int,
                message = message as String
            )
        }
        // Some properties were missing: use the synthetic constructor that applies the defaults
        val localConstructor: Constructor<RepositoriesResponse> = this.constructorRef
            ?: RepositoriesResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Repository::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each mask bit still set tells the constructor to use that property's default. For
        // example, JSON with only resultCode and status gives -1 and not 9, which is -10, so
        // resultMsg, resultData and message take their defaults. The trailing null fills the
        // marker parameter.
        return localConstructor.newInstance(resultCode, resultMsg, resultData, status, message, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: RepositoriesResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        intAdapter.toJson(writer, value.resultCode)
        writer.name("resultMsg")
        stringAdapter.toJson(writer, value.resultMsg)
        writer.name("resultData")
        repositoryAdapter.toJson(writer, value.resultData)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 42 is the exact length of the result: 21 characters for the prefix with its
        // opening parenthesis, 20 for the class name and 1 for the closing parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("RepositoriesResponse")
            append(')')
        }
    }
}
