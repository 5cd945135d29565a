/*
 * Converts UserInfoResponse to and from a JSON object with resultCode, resultMsg and resultData,
 * handing each value to an Int, String or User adapter from Moshi. fromJson records the keys it
 * sees in a bit mask. When all three are present it builds the object through the primary
 * constructor. Otherwise it uses a reflective constructor, looked up once and kept in a volatile
 * field, that applies the class defaults. toJson always emits all three keys.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import com.jalvenix.android.wedrive.common.kotlin.data.domain.User
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 유저 정보 Response Adapter
 */
internal class UserInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resultCode",
        "resultMsg",
        "resultData"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "resultCode")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "resultMsg")
    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java,
        emptySet(), "resultData")

    @Volatile
    private var constructorRef: Constructor<UserInfoResponse>? = null

    override fun fromJson(reader: JsonReader): UserInfoResponse {
        // Starts at 0, not null, so the primitive int parameter of the reflective constructor can
        // always be unboxed. When the key is missing, the set mask bit makes the constructor
        // ignore this 0 and use the default -1.
        var resultCode: Int? = 0
        reader.beginObject()
        var resultMsg: String? = null
        var resultData: User? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        // The loop consumes every name in the object. A repeated key replaces the earlier value,
        // and its mask bit is already clear.
        while (reader.hasNext()) {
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
                    resultData = userAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultData", "resultData", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2 and 4 cleared is -8, meaning every key was read.
        if (mask0 == -8) {
            return UserInfoResponse(
                resultCode = resultCode as Int,
                resultMsg = resultMsg as String,
                resultData = resultData as User
            )
        }
        // Some properties were missing: use the synthetic constructor that applies the defaults
        val localConstructor: Constructor<UserInfoResponse> = this.constructorRef
            ?: UserInfoResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                User::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For example, JSON with only resultMsg leaves the mask at -1 and not 2, which is -3. So
        // resultCode becomes -1 and resultData a new User(), while resultMsg keeps the parsed
        // text. The trailing null fills the marker parameter.
        return localConstructor.newInstance(resultCode, resultMsg, resultData, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: UserInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        intAdapter.toJson(writer, value.resultCode)
        writer.name("resultMsg")
        stringAdapter.toJson(writer, value.resultMsg)
        writer.name("resultData")
        userAdapter.toJson(writer, value.resultData)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 38 equals the result length: 21 characters for the prefix with its opening
        // parenthesis, 16 for the class name and 1 for the closing parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("UserInfoResponse")
            append(')')
        }
    }
}
