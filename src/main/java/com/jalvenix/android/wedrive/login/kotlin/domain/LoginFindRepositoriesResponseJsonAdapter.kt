/*
 * Converts LoginFindRepositoriesResponse to and from JSON with Moshi. Reading walks the object
 * once and matches each key against a fixed name table. Values are decoded with shared int and
 * string adapters, and one bit per field is cleared in a mask as it is read. If all five fields
 * arrived, the constructor is called directly; otherwise a cached reflective default-arguments
 * constructor gets the mask so absent fields take their defaults. Writing emits all five keys in a
 * fixed order.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginFindRepositoriesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoginFindRepositoriesResponse>() {
    /**
     * selectName returns positions in this table, so the order must match the when branches in
     * fromJson: 0 is resultCode through 4 token, read from the JSON key cur_date.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("resultCode", "resultMsg", "resultData", "cur_date", "token")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "resultCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "resultMsg")

    /**
     * This is filled on the first read that lacks a field. It is volatile so other threads see it
     * once set; a race only means the lookup runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<LoginFindRepositoriesResponse>? = null

    override fun fromJson(reader: JsonReader): LoginFindRepositoriesResponse {
        // These are placeholders. A field that never appears gets its default through the mask,
        // not these values.
        var resultCode: Int? = 0
        var resultMsg: String? = null
        var resultData: String? = null
        var currentDate: String? = null
        var token: String? = null
        // All bits start set. Bits 0 to 4 each stand for one field and are cleared when it is
        // read, so a bit still set means use the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys outside the table are dropped together with their whole value, nested
                    // or not.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws here instead of falling back to the default. A repeated
                    // key overwrites the earlier value.
                    resultCode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                1 -> {
                    resultMsg = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultMsg", "resultMsg", reader)
                    mask0 = mask0 and (0xfffffffd).toInt()
                }
                2 -> {
                    resultData = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultData", "resultData", reader)
                    mask0 = mask0 and (0xfffffffb).toInt()
                }
                3 -> {
                    currentDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("currentDate", "cur_date", reader)
                    mask0 = mask0 and (0xfffffff7).toInt()
                }
                4 -> {
                    token = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("token", "token", reader)
                    mask0 = mask0 and (0xffffffef).toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is the mask with bits 0 to 4 cleared, meaning every field was read. For
        // example, input with only resultCode and token leaves 0xffffffee, so bits 1 to 3 give
        // defaults to resultMsg, resultData and currentDate.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LoginFindRepositoriesResponse(
                resultCode as Int,
                resultMsg as String,
                resultData as String,
                currentDate as String,
                token as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor so missing properties get their defaults
            val localConstructor: Constructor<LoginFindRepositoriesResponse> =
                this.constructorRef ?:
                    LoginFindRepositoriesResponse::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // Kotlin's default-arguments constructor takes the five values, the mask and a null
            // marker, and it ignores the values whose bits are set.
            return localConstructor.newInstance(
                resultCode,
                resultMsg,
                resultData,
                currentDate,
                token,
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written, defaults included, in the reader's table order. A null value throws
     * instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: LoginFindRepositoriesResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        intAdapter.toJson(writer, value.resultCode)
        writer.name("resultMsg")
        stringAdapter.toJson(writer, value.resultMsg)
        writer.name("resultData")
        stringAdapter.toJson(writer, value.resultData)
        writer.name("cur_date")
        stringAdapter.toJson(writer, value.currentDate)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    /**
     * 51 is the exact length: 21 for the prefix, 29 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String =
            buildString(51) { append("GeneratedJsonAdapter(").append("LoginFindRepositoriesResponse").append(')') }
}
