/*
 * Converts ProfileContact to and from JSON with Moshi, sending all ten fields through a single
 * String adapter. fromJson matches each key against a fixed option table, keeps the value in a
 * local and clears one bit per field seen in a mask. That mask then decides whether the plain
 * constructor can be called or whether the Kotlin default-argument constructor must fill in the
 * missing fields. toJson always writes all ten keys in a fixed order, and the only state kept
 * between calls is the cached reflective constructor.
 */
package com.jalvenix.android.wedrive.profile.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ProfileContactJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileContact>() {
    /**
     * selectName returns the position of a key in this list, 0 to 9, which picks both the when
     * branch and the mask bit (1 shl index), so this order must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contact_type", "is_deleted", "is_primary", "contact_no",
        "contact", "target_type", "code_value", "contact_label", "target_no", "employeeNo"
    )

    /**
     * One String adapter serves every field; the trailing name is only used by Moshi in diagnostic
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "contactType"
    )

    /**
     * Caches the synthetic default-argument constructor found by reflection; volatile so a
     * reference stored by one thread is seen by others, and two racing threads just look up the
     * same constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileContact>? = null
    override fun toString(): String = "GeneratedJsonAdapter(" + "ProfileContact" + ')'.toString()

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProfileContact {
        var contactType: String? = null
        var isDeleted: String? = null
        var isPrimary: String? = null
        var contactNo: String? = null
        var contact: String? = null
        var targetType: String? = null
        var codeValue: String? = null
        var contactLabel: String? = null
        var targetNo: String? = null
        var employeeNo: String? = null
        // Starts with all bits set; reading field i clears bit i, so after the loop any set bit
        // among the low ten marks a key that was absent and should take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values. A JSON null for a
            // known key throws through Util.unexpectedNull. A repeated key overwrites the earlier
            // value, and clearing its bit again changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    contactType = stringAdapter.fromJson(reader)
                    if (contactType == null) {
                        throw Util.unexpectedNull("contactType", "contact_type", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    isDeleted = stringAdapter.fromJson(reader)
                    if (isDeleted == null) {
                        throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    isPrimary = stringAdapter.fromJson(reader)
                    if (isPrimary == null) {
                        throw Util.unexpectedNull("isPrimary", "is_primary", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    contactNo = stringAdapter.fromJson(reader)
                    if (contactNo == null) {
                        throw Util.unexpectedNull("contactNo", "contact_no", reader)
                    }
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    contact = stringAdapter.fromJson(reader)
                    if (contact == null) {
                        throw Util.unexpectedNull("contact", "contact", reader)
                    }
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    targetType = stringAdapter.fromJson(reader)
                    if (targetType == null) {
                        throw Util.unexpectedNull("targetType", "target_type", reader)
                    }
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    codeValue = stringAdapter.fromJson(reader)
                    if (codeValue == null) {
                        throw Util.unexpectedNull("codeValue", "code_value", reader)
                    }
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    contactLabel = stringAdapter.fromJson(reader)
                    if (contactLabel == null) {
                        throw Util.unexpectedNull("contactLabel", "contact_label", reader)
                    }
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    targetNo = stringAdapter.fromJson(reader)
                    if (targetNo == null) {
                        throw Util.unexpectedNull("targetNo", "target_no", reader)
                    }
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    employeeNo = stringAdapter.fromJson(reader)
                    if (employeeNo == null) {
                        throw Util.unexpectedNull("employeeNo", "employeeNo", reader)
                    }
                    mask0 = mask0 and 512.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFC00 is -1 with the low ten bits cleared, meaning every key was present, so all
        // locals are non-null and the ordinary constructor applies.
        if (mask0 == 0xFFFFFC00.toInt()) {
            return ProfileContact(
                    contactType!!,
                    isDeleted!!,
                    isPrimary!!,
                    contactNo!!,
                    contact!!,
                    targetType!!,
                    codeValue!!,
                    contactLabel!!,
                    targetNo!!,
                    employeeNo!!
            )
        } else {
            // Otherwise the synthetic constructor takes the ten values, the mask and a marker, and
            // for each set bit it ignores the passed null and uses the declared default, an empty
            // string. For example, JSON with only contact_type and contact clears bits 1 and 16
            // from -1, giving -18, so the other eight fields come out empty.
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = ProfileContact::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            val result = localConstructor!!.newInstance(
                    contactType,
                    isDeleted,
                    isPrimary,
                    contactNo,
                    contact,
                    targetType, codeValue,
                    contactLabel, targetNo, employeeNo, mask0, null
            )
            return result
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ProfileContact?) {
        // Only non-null values are accepted; callers that need null support must wrap the adapter
        // with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, empty strings included, so output from here reads back through
        // the all-present path in fromJson.
        writer.beginObject()
        writer.name("contact_type")
        stringAdapter.toJson(writer, value_.contactType)
        writer.name("is_deleted")
        stringAdapter.toJson(writer, value_.isDeleted)
        writer.name("is_primary")
        stringAdapter.toJson(writer, value_.isPrimary)
        writer.name("contact_no")
        stringAdapter.toJson(writer, value_.contactNo)
        writer.name("contact")
        stringAdapter.toJson(writer, value_.contact)
        writer.name("target_type")
        stringAdapter.toJson(writer, value_.targetType)
        writer.name("code_value")
        stringAdapter.toJson(writer, value_.codeValue)
        writer.name("contact_label")
        stringAdapter.toJson(writer, value_.contactLabel)
        writer.name("target_no")
        stringAdapter.toJson(writer, value_.targetNo)
        writer.name("employeeNo")
        stringAdapter.toJson(writer, value_.employeeNo)
        writer.endObject()
    }
}
