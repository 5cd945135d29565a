/*
 * Converts LoginRepositoriesResponse to and from JSON with Moshi. Reading matches keys against a
 * three-name table and clears one mask bit per field read. The nested resultData object goes
 * through a separate adapter. A complete object uses the constructor directly; a partial one goes
 * through a cached reflective default-arguments constructor that takes the mask. Writing always
 * emits all three keys.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRepositoriesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoginRepositoriesResponse>() {
    /**
     * selectName returns positions in this table, so 0, 1 and 2 must stay aligned with the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("resultCode", "resultMsg", "resultData")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "resultCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "resultMsg")

    /**
     * Decodes the nested resultData object with whatever adapter Moshi supplies for
     * LoginRepository.
     */
    private val loginRepositoryAdapter: JsonAdapter<LoginRepository> =
            moshi.adapter(LoginRepository::class.java, emptySet(), "resultData")

    /**
     * This is cached after the first read that lacks a field. It is volatile so the cached
     * constructor is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<LoginRepositoriesResponse>? = null

    override fun fromJson(reader: JsonReader): LoginRepositoriesResponse {
        var resultCode: Int? = 0
        var resultMsg: String? = null
        var resultData: LoginRepository? = null
        // Bits 0 to 2 stand for resultCode, resultMsg and resultData. Each is cleared on read, and
        // a bit still set selects the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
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
                    // A JSON null for the nested object throws; it does not fall back to an empty
                    // LoginRepository.
                    resultData = loginRepositoryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultData", "resultData", reader)
                    mask0 = mask0 and (0xfffffffb).toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are cleared. For example, an object with resultCode and
        // resultMsg but no resultData leaves 0xfffffffc, so bit 2 yields LoginRepository().
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LoginRepositoriesResponse(
                resultCode as Int,
                resultMsg as String,
                resultData as LoginRepository
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor so missing properties get their defaults
            val localConstructor: Constructor<LoginRepositoriesResponse> =
                this.constructorRef ?:
                    LoginRepositoriesResponse::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, String::class.java,
                        LoginRepository::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // The trailing null fills the marker parameter of the default-arguments constructor,
            // and values whose mask bits are set are ignored.
            return localConstructor.newInstance(
                resultCode,
                resultMsg,
                resultData,
                mask0,
                null
            )
        }
    }

    /**
     * All three keys are written, defaults included, and resultData is written as a nested object
     * by loginRepositoryAdapter.
     */
    override fun toJson(writer: JsonWriter, value: LoginRepositoriesResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        intAdapter.toJson(writer, value.resultCode)
        writer.name("resultMsg")
        stringAdapter.toJson(writer, value.resultMsg)
        writer.name("resultData")
        loginRepositoryAdapter.toJson(writer, value.resultData)
        writer.endObject()
    }

    /**
     * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String =
            buildString(47) { append("GeneratedJsonAdapter(").append("LoginRepositoriesResponse").append(')') }
}
