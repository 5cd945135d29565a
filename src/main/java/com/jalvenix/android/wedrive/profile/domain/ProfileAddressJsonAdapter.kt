/*
 * Converts ProfileAddress to and from JSON with Moshi's streaming reader and writer, using one
 * String adapter for all twelve properties. fromJson matches each key against a fixed name table
 * and records which properties it has seen in a bit mask. If every property was present, it calls
 * the primary constructor. Otherwise it calls a reflectively found defaults constructor, which
 * fills the missing properties with their declared empty strings, and caches that constructor in a
 * volatile field after the first lookup. toJson writes every property under the same keys the
 * reader accepts.
 */
package com.jalvenix.android.wedrive.profile.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@OptIn(ExperimentalStdlibApi::class)
class ProfileAddressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileAddress>() {

    /**
     * The key order here fixes the index that selectName returns. Position i must match
     * when-branch i and mask bit 1 shl i in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "zipcode",
        "address_no",
        "is_deleted",
        "is_primary",
        "address_type",
        "address2",
        "address1",
        "target_type",
        "code_value",
        "address_label",
        "target_no",
        "employeeNo"
    )

    /**
     * This adapter is requested once, at construction, and reads and writes all twelve String
     * properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "zipCode"
    )

    /**
     * Holds the defaults constructor after its first reflective lookup. If two threads race, at
     * worst both look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileAddress>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProfileAddress)"

    override fun fromJson(reader: JsonReader): ProfileAddress {
        var zipCode: String? = null
        var addressNo: String? = null
        var isDeleted: String? = null
        var isPrimary: String? = null
        var addressType: String? = null
        var addressDetail: String? = null
        var address: String? = null
        var targetType: String? = null
        var codeValue: String? = null
        var addressLabel: String? = null
        var targetNo: String? = null
        var employeeNo: String? = null
        // Starts with every bit set. Reading property i clears bit 1 shl i, so any bit still set
        // among the low twelve means that property was absent from the JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in options are skipped together with their values, so
                    // unknown keys do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected with the exception built by
                    // Util.unexpectedNull, which names both the Kotlin property and the JSON key.
                    // A key that is simply absent falls back to the default instead.
                    zipCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "zipCode",
                        "zipcode",
                        reader
                    )
                    // Clears bit 0. If the key appears again, the later value overwrites the local
                    // and clears the same bit again.
                    mask = mask and (1.inv())
                }
                1 -> {
                    addressNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "addressNo",
                        "address_no",
                        reader
                    )
                    mask = mask and (2.inv())
                }
                2 -> {
                    isDeleted = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isDeleted",
                        "is_deleted",
                        reader
                    )
                    mask = mask and (4.inv())
                }
                3 -> {
                    isPrimary = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isPrimary",
                        "is_primary",
                        reader
                    )
                    mask = mask and (8.inv())
                }
                4 -> {
                    addressType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "addressType",
                        "address_type",
                        reader
                    )
                    mask = mask and (16.inv())
                }
                5 -> {
                    addressDetail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "addressDetail",
                        "address2",
                        reader
                    )
                    mask = mask and (32.inv())
                }
                6 -> {
                    address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "address",
                        "address1",
                        reader
                    )
                    mask = mask and (64.inv())
                }
                7 -> {
                    targetType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "targetType",
                        "target_type",
                        reader
                    )
                    mask = mask and (128.inv())
                }
                8 -> {
                    codeValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "codeValue",
                        "code_value",
                        reader
                    )
                    mask = mask and (256.inv())
                }
                9 -> {
                    addressLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "addressLabel",
                        "address_label",
                        reader
                    )
                    mask = mask and (512.inv())
                }
                10 -> {
                    targetNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "targetNo",
                        "target_no",
                        reader
                    )
                    mask = mask and (1024.inv())
                }
                11 -> {
                    employeeNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "employeeNo",
                        "employeeNo",
                        reader
                    )
                    // Bit 11 is the highest bit in use, so once all twelve are cleared only bits
                    // 12 to 31 remain set.
                    mask = mask and (2048.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffff000 is -1 with exactly the low twelve bits cleared. That value is reached only
        // when every key appeared at least once, so each local then holds a non-null String and
        // the casts below succeed.
        if (mask == 0xfffff000.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return ProfileAddress(
                zipCode as String,
                addressNo as String,
                isDeleted as String,
                isPrimary as String,
                addressType as String,
                addressDetail as String,
                address as String,
                targetType as String,
                codeValue as String,
                addressLabel as String,
                targetNo as String,
                employeeNo as String
            )
        } else {
            // Otherwise the Kotlin-generated synthetic constructor is used. It takes the twelve
            // values plus the mask and a marker, and replaces each argument whose mask bit is set
            // with its declared default. For example, JSON with only zipcode and address1 clears
            // bits 0 and 6, giving mask 0xffffffbe, so the other ten properties become empty
            // strings.
            val localConstructor: Constructor<ProfileAddress> = this.constructorRef ?:
            ProfileAddress::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also {
                    constructorRef = it;
                }
            // That constructor ignores the null locals for absent properties, and the marker
            // argument is passed as null.
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                zipCode,
                addressNo,
                isDeleted,
                isPrimary,
                addressType,
                addressDetail,
                address,
                targetType,
                codeValue,
                addressLabel,
                targetNo,
                employeeNo,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProfileAddress?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all twelve keys, empty values included, in the same order as the options table.
        // employeeNo keeps its Kotlin name as its key because it has no @Json name.
        writer.beginObject()
        writer.name("zipcode")
        stringAdapter.toJson(writer, value_.zipCode)
        writer.name("address_no")
        stringAdapter.toJson(writer, value_.addressNo)
        writer.name("is_deleted")
        stringAdapter.toJson(writer, value_.isDeleted)
        writer.name("is_primary")
        stringAdapter.toJson(writer, value_.isPrimary)
        writer.name("address_type")
        stringAdapter.toJson(writer, value_.addressType)
        writer.name("address2")
        stringAdapter.toJson(writer, value_.addressDetail)
        writer.name("address1")
        stringAdapter.toJson(writer, value_.address)
        writer.name("target_type")
        stringAdapter.toJson(writer, value_.targetType)
        writer.name("code_value")
        stringAdapter.toJson(writer, value_.codeValue)
        writer.name("address_label")
        stringAdapter.toJson(writer, value_.addressLabel)
        writer.name("target_no")
        stringAdapter.toJson(writer, value_.targetNo)
        writer.name("employeeNo")
        stringAdapter.toJson(writer, value_.employeeNo)
        writer.endObject()
    }
}
