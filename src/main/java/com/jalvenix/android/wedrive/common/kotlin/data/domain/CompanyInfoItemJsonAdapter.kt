/*
 * Converts CompanyInfoItem to and from JSON objects, with one shared String adapter handling every
 * field. fromJson matches each key against options and records which fields it read by clearing
 * one bit per field in mask0. If all seven fields appeared, it calls the primary constructor
 * directly. Otherwise it calls the Kotlin default-arguments constructor through reflection,
 * caching it in constructorRef, so that missing fields take their declared empty-string defaults.
 * toJson always writes all seven fields in the same fixed order.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompanyInfoItemJsonAdapter(moshi: Moshi) : JsonAdapter<CompanyInfoItem>() {
    /**
     * The position of each name here is the index selectName returns, so it must match both the
     * when branches and the bit cleared in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("organizationFullName", "companyCode",
            "companyNo", "employeeNo", "organizationNo", "companyNameKr", "membershipCode")

    /**
     * All seven properties are non-null Strings, so a single adapter is reused for every one of
     * them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "organizationFullName")

    override fun toString(): String = buildString (37) {
        append("GeneratedJsonAdapter(").append("CompanyInfoItem").append(')') }

    override fun fromJson(reader: JsonReader): CompanyInfoItem {
        reader.beginObject()

        var organizationFullName: String? = null
        var companyCode: String? = null
        var companyNo: String? = null
        var employeeNo: String? = null
        var organizationNo: String? = null
        var companyNameKr: String? = null
        var membershipCode: String? = null
        // All bits start set, and reading field i clears bit i. For example, reading only
        // organizationFullName and companyCode leaves -1 and ~0x1 and ~0x2, which is 0xFFFFFFFC.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value of an unrecognised key must be skipped to keep
                    // the reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null throws instead of falling back to the
                    // default; only an absent key gets the default.
                    organizationFullName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "organizationFullName", "organizationFullName", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    companyCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "companyCode",
                            "companyCode", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    companyNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "companyNo", "companyNo", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    employeeNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "employeeNo", "employeeNo", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    organizationNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "organizationNo", "organizationNo", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    companyNameKr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "companyNameKr", "companyNameKr", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    membershipCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "membershipCode", "membershipCode", reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is -1 with the low seven bits cleared, meaning every field was read, so the
        // casts below cannot meet null.
        return if (mask0 == 0xffffff80.toInt()) {
            CompanyInfoItem(
                    organizationFullName = organizationFullName as String,
                    companyCode = companyCode as String,
                    companyNo = companyNo as String,
                    employeeNo = employeeNo as String,
                    organizationNo = organizationNo as String,
                    companyNameKr = companyNameKr as String,
                    membershipCode = membershipCode as String
            )
        } else {
            // The synthetic constructor takes the seven values plus the int mask and a marker. A
            // set bit in the mask tells it to replace that parameter with its declared default.
            // Several threads may each look it up once before the cache is filled.
            val localConstructor = constructorRef ?:
                CompanyInfoItem::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Fields that were never read are still null here, but their mask bits remain set, so
            // the constructor substitutes the defaults. The final null fills the marker parameter.
            localConstructor.newInstance(
                    organizationFullName,
                    companyCode,
                    companyNo,
                    employeeNo,
                    organizationNo,
                    companyNameKr,
                    membershipCode,
                    mask0,
                    null
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<CompanyInfoItem>? = null

    override fun toJson(writer: JsonWriter, value_: CompanyInfoItem?) {
        if (value_ == null) {
            // Null values are rejected here; per the message, callers wrap the adapter in
            // nullSafe() to write them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every field unconditionally, so empty-string defaults appear in the output as ""
        // rather than being left out.
        writer.beginObject()
        writer.name("organizationFullName")
        stringAdapter.toJson(writer, value_.organizationFullName)
        writer.name("companyCode")
        stringAdapter.toJson(writer, value_.companyCode)
        writer.name("companyNo")
        stringAdapter.toJson(writer, value_.companyNo)
        writer.name("employeeNo")
        stringAdapter.toJson(writer, value_.employeeNo)
        writer.name("organizationNo")
        stringAdapter.toJson(writer, value_.organizationNo)
        writer.name("companyNameKr")
        stringAdapter.toJson(writer, value_.companyNameKr)
        writer.name("membershipCode")
        stringAdapter.toJson(writer, value_.membershipCode)
        writer.endObject()
    }
}
