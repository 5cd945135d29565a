/*
 * Reads and writes OcrRepositoriesResponse as JSON with Moshi, using one delegate adapter for each
 * field type. fromJson tracks which of the four keys it has seen in a bit mask. When all four are
 * present it calls the primary constructor directly. Otherwise it passes the mask to the Kotlin
 * defaults constructor, found by reflection and cached, which fills in the declared defaults.
 * toJson always writes all four keys.
 */
package com.jalvenix.android.wedrive.ocr.response

import com.jalvenix.android.wedrive.common.kotlin.data.domain.Repository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OcrRepositoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OcrRepositoriesResponse>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the branch
     * numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "resultMsg",
			"resultData", "result")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
			emptySet(), "resultCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
			emptySet(), "resultMsg")

    private val repositoryAdapter: JsonAdapter<Repository> =
			moshi.adapter<Repository>(Repository::class.java, emptySet(), "resultData")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
			emptySet(), "result")

    /**
     * The constructor is looked up on first use. Volatile makes the cached value visible across
     * threads, and a race only repeats the lookup.
     */
    @Volatile
   private var constructorRef: Constructor<OcrRepositoriesResponse>? = null

    override fun fromJson(reader: JsonReader): OcrRepositoriesResponse {
        var resultCode: Int? = 0
        var resultMsg: String? = null
        var resultData: Repository? = null
        var result: Boolean? = false
        // Every bit starts set. Reading resultCode, resultMsg, resultData or result clears bit 1,
        // 2, 4 or 8. A repeated key overwrites the earlier value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
              // An explicit JSON null fails the whole read. It does not fall back to the default.
              resultCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode",
                      "resultCode", reader)
              mask0 = mask0 and 1.inv()
            }
            1 -> {
              resultMsg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultMsg",
                      "resultMsg", reader)
              mask0 = mask0 and 2.inv()
            }
            2 -> {
              resultData = repositoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultData",
                      "resultData", reader)
              mask0 = mask0 and 4.inv()
            }
            3 -> {
              result = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
                      "result", reader)
              mask0 = mask0 and 8.inv()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // -16 is -1 with its low four bits cleared, which means all four keys were read, so the
        // non-null assertions hold.
        if (mask0 == -16) {
          return OcrRepositoriesResponse(
              resultCode = resultCode!!,
              resultMsg = resultMsg!!,
              resultData = resultData!!,
              result = result!!
          )
        } else {
          // For example, if only resultCode and resultMsg arrive, the mask is -4. Bits 4 and 8 are
          // still set, so resultData and result take their defaults, and the placeholder values
          // passed for them are ignored.
          val localConstructor = constructorRef ?: OcrRepositoriesResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Repository::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
          return localConstructor.newInstance(
              resultCode,
              resultMsg,
              resultData,
              result,
              mask0,
              null
          )
        }
    }

    /**
     * The keys are written in a fixed order. A null value throws; callers must use nullSafe to
     * allow it.
     */
    override fun toJson(writer: JsonWriter, value_: OcrRepositoriesResponse?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        intAdapter.toJson(writer, value_.resultCode)
        writer.name("resultMsg")
        stringAdapter.toJson(writer, value_.resultMsg)
        writer.name("resultData")
        repositoryAdapter.toJson(writer, value_.resultData)
        writer.name("result")
        booleanAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
			append("GeneratedJsonAdapter(").append("OcrRepositoriesResponse").append(')')
		}
}
