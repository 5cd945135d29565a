/*
 * Reads and writes LoginInfo as a JSON object with six named keys. fromJson notes which keys it
 * has seen in a bit mask. When all six are present it calls the constructor directly; otherwise it
 * calls the Kotlin defaults constructor through reflection, so missing fields keep their default
 * values. toJson always writes all six keys.
 */
package com.jalvenix.android.wedrive.intro.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginInfoJsonAdapter(moshi: Moshi): JsonAdapter<LoginInfo>() {

    /**
     * The index of each name here is the number matched in fromJson's when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rToken",
        "aToken", "hashKey", "extraCno", "loginThroughWehago",
        "loginThroughServiceCard")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "rToken")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "loginThroughWehago")
    /**
     * The reflective constructor is looked up once and cached; if two threads race, both just do
     * the lookup, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<LoginInfo>? = null

    override fun fromJson(reader: JsonReader): LoginInfo {
        var rToken: String? = null
        var aToken: String? = null
        var hashKey: String? = null
        var extraCno: String? = null
        var loginThroughWehago = false
        var loginThroughServiceCard = false
        // Starts with all bits set; each key that is read clears its own bit (rToken bit 0 through
        // loginThroughServiceCard bit 5), and a bit that stays set means "use the default" for
        // that parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default; only a
                    // missing key gets the default.
                    rToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rToken", "rToken", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    aToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aToken", "aToken", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    hashKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashKey", "hashKey", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    extraCno = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extraCno", "extraCno", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    loginThroughWehago = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginThroughWehago", "loginThroughWehago", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    loginThroughServiceCard = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginThroughServiceCard", "loginThroughServiceCard", reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, meaning every key was read. For example,
        // if only rToken and aToken are present, mask0 is 0xfffffffc, and the defaults path fills
        // the other four.
        return if (mask0 == 0xffffffc0.toInt()) {
            // All parameters are present, invoke the constructor.
            LoginInfo(rToken!!, aToken!!, hashKey!!, extraCno!!, loginThroughWehago, loginThroughServiceCard)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            (constructorRef ?: LoginInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it })
                .newInstance(rToken, aToken, hashKey, extraCno, loginThroughWehago, loginThroughServiceCard, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LoginInfo?) {
        // A null LoginInfo cannot be written directly; the message points callers to nullSafe().
        value?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("rToken")
        stringAdapter.toJson(writer, value.rToken)
        writer.name("aToken")
        stringAdapter.toJson(writer, value.aToken)
        writer.name("hashKey")
        stringAdapter.toJson(writer, value.hashKey)
        writer.name("extraCno")
        stringAdapter.toJson(writer, value.extraCno)
        writer.name("loginThroughWehago")
        booleanAdapter.toJson(writer, value.loginThroughWehago)
        writer.name("loginThroughServiceCard")
        booleanAdapter.toJson(writer, value.loginThroughServiceCard)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(31)
            .append("GeneratedJsonAdapter(").append("LoginInfo").append(')')
            .toString()
    }

}
