/*
 * Reads and writes ProfileAddressRepositoriesResponse as JSON for Moshi. fromJson matches each key
 * to a delegate adapter built once in the constructor and records in a bit mask which fields it
 * has seen. With all three present it calls the primary constructor; otherwise it reflectively
 * calls the Kotlin defaults constructor, cached in constructorRef, so absent fields take their
 * declared defaults.
 */
package com.jalvenix.android.wedrive.profile.response

import com.jalvenix.android.wedrive.profile.domain.ProfileAddress
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileAddressRepositoriesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProfileAddressRepositoriesResponse>() {
    /**
     * Reflective handle to the defaults constructor, looked up on the first read that lacks a
     * field and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileAddressRepositoriesResponse>? = null
    /**
     * selectName returns the position of a matched name here, so indices 0, 1 and 2 map to the
     * when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("resultCode", "resultMsg", "resultData")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "resultCode")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "resultMsg")
    private val mutableListOfProfileAddressAdapter: JsonAdapter<MutableList<ProfileAddress>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, ProfileAddress::class.java), emptySet(),
            "resultData"
        )

    override fun fromJson(reader: JsonReader): ProfileAddressRepositoriesResponse {
        // The 0 is only a placeholder passed when the key is absent; its set mask bit makes the
        // defaults constructor use -1 instead.
        var resultCode: Int? = 0
        var resultMsg: String? = null
        var resultData: MutableList<ProfileAddress>? = null

        reader.beginObject()
        // Every bit starts set; each field read clears its own bit, so a bit still set means "use
        // the declared default".
        var _mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys and their values are skipped without error.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null throws instead of falling back to the default, and a repeated
                    // key overwrites the earlier value.
                    resultCode = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    _mask = _mask and 0x00000001.inv()
                }

                1 -> {
                    resultMsg = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultMsg", "resultMsg", reader)
                    _mask = _mask and 0x00000002.inv()
                }

                2 -> {
                    resultData = this.mutableListOfProfileAddressAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resultData", "resultData", reader)
                    _mask = _mask and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // All three properties present: call the primary constructor; otherwise let the defaults constructor fill the gaps
        return if (_mask == 0xfffffff8.toInt()) {
            ProfileAddressRepositoriesResponse(
                resultCode = resultCode!!,
                resultMsg = resultMsg!!,
                resultData = resultData!!
            )
        } else {
            // Example: a body with only resultMsg leaves _mask at 0xfffffffd rather than
            // 0xfffffff8, so this branch runs and resultCode becomes -1 and resultData an empty
            // list.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ProfileAddressRepositoriesResponse> =
                this.constructorRef ?: ProfileAddressRepositoriesResponse::class.java.getDeclaredConstructor(
                    Int::class.java,
                    String::class.java,
                    MutableList::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments are the three values, the mask that selects which to replace with
            // defaults, and null for the marker parameter.
            localConstructor.newInstance(
                resultCode,
                resultMsg,
                resultData,
                _mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ProfileAddressRepositoriesResponse?) {
        // Null is rejected; callers that must write null need the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        this.intAdapter.toJson(writer, value.resultCode)
        writer.name("resultMsg")
        this.stringAdapter.toJson(writer, value.resultMsg)
        writer.name("resultData")
        this.mutableListOfProfileAddressAdapter.toJson(writer, value.resultData)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ProfileAddressRepositoriesResponse"})"
}
