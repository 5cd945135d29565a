/*
 * Converts ProfileEmail to and from JSON with Moshi, using one String adapter for all eleven
 * properties. fromJson reads keys in any order into nullable locals and records in an Int mask
 * which keys were seen. When every key appeared, it calls the plain constructor. Otherwise it
 * calls Kotlin's default-argument constructor, found by reflection and cached, so that absent keys
 * get their "" defaults. toJson writes all eleven keys in a fixed order.
 */
package com.jalvenix.android.wedrive.profile.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileEmailJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileEmail>() {
    /**
     * selectName returns a matched key's index in this list, so is_deleted is 0 and companyNo is
     * 10; reordering the list without renumbering the when branches would put values into the
     * wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_deleted", "is_primary",
        "email_type", "email_label", "target_type", "code_value", "email_no", "target_no", "email",
        "employeeNo", "companyNo")

    /**
     * One adapter serves every property, since all of them are non-null Strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "isDeleted")

    @Volatile
    private var constructorRef: Constructor<ProfileEmail>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ProfileEmail").append(')') }

    override fun fromJson(reader: JsonReader): ProfileEmail {
        var result: ProfileEmail? = null
        // Starts with all 32 bits set. Each key read clears its own bit, from bit 0 for is_deleted
        // to bit 10 for companyNo, so low bits still set mark absent keys.
        var mask = -1

        reader.beginObject()
        var isDeleted: String? = null
        var isPrimary: String? = null
        var emailType: String? = null
        var emailLabel: String? = null
        var targetType: String? = null
        var codeValue: String? = null
        var emailNo: String? = null
        var targetNo: String? = null
        var email: String? = null
        var employeeNo: String? = null
        var companyNo: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are dropped together with their values, whatever shape
                    // those values have.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any key throws an exception naming the property and the key,
                    // instead of falling back to the default.
                    isDeleted = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                    // Only bit 0 is clear in 0xfffffffe, so this marks is_deleted as present. A
                    // repeated key clears the same bit again, and its last value wins.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    isPrimary = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isPrimary", "is_primary", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    emailType = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("emailType", "email_type", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    emailLabel = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("emailLabel", "email_label", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    targetType = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("targetType", "target_type", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    codeValue = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("codeValue", "code_value", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    emailNo = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("emailNo", "email_no", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    targetNo = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("targetNo", "target_no", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    email = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("email", "email", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    employeeNo = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("employeeNo", "employeeNo", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    companyNo = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("companyNo", "companyNo", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffff800 has bits 0 to 10 cleared, which happens only when all eleven keys were read,
        // so every local is non-null and the casts below succeed.
        if (mask == 0xfffff800.toInt()) {
            result = ProfileEmail(
                isDeleted = isDeleted as String,
                isPrimary = isPrimary as String,
                emailType = emailType as String,
                emailLabel = emailLabel as String,
                targetType = targetType as String,
                codeValue = codeValue as String,
                emailNo = emailNo as String,
                targetNo = targetNo as String,
                email = email as String,
                employeeNo = employeeNo as String,
                companyNo = companyNo as String,
            )
            return result
        } else {
            // This is Kotlin's default-argument constructor: it takes the eleven values, the mask
            // and a marker argument.
            val localConstructor: Constructor<ProfileEmail> = constructorRef ?:
            ProfileEmail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            return localConstructor.newInstance(
                isDeleted,
                isPrimary,
                emailType,
                emailLabel,
                targetType,
                codeValue,
                emailNo,
                targetNo,
                email,
                employeeNo,
                companyNo,
                mask,
                null
            )
        }
    }

    /**
     * Null is refused with NullPointerException; callers that need null output wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ProfileEmail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven keys are written, empty strings included. The order follows the property
        // order rather than toString's, and fromJson matches keys by name anyway.
        writer.beginObject()
        writer.name("is_deleted")
        stringAdapter.toJson(writer, value_.isDeleted)
        writer.name("is_primary")
        stringAdapter.toJson(writer, value_.isPrimary)
        writer.name("email_type")
        stringAdapter.toJson(writer, value_.emailType)
        writer.name("email_label")
        stringAdapter.toJson(writer, value_.emailLabel)
        writer.name("target_type")
        stringAdapter.toJson(writer, value_.targetType)
        writer.name("code_value")
        stringAdapter.toJson(writer, value_.codeValue)
        writer.name("email_no")
        stringAdapter.toJson(writer, value_.emailNo)
        writer.name("target_no")
        stringAdapter.toJson(writer, value_.targetNo)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        // These keys are the property names because ProfileEmail gives them no @Json name, and
        // fromJson expects the same spelling.
        writer.name("employeeNo")
        stringAdapter.toJson(writer, value_.employeeNo)
        writer.name("companyNo")
        stringAdapter.toJson(writer, value_.companyNo)
        writer.endObject()
    }
}
