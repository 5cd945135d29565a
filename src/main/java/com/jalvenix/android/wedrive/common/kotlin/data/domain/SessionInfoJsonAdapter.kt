/*
 * Converts SessionInfo to and from a JSON object with Moshi. It matches each snake_case key to a
 * property through a fixed name table and hands the values to shared string, long and company-list
 * adapters. Reading records in a bit mask which of the eleven keys appeared. When all of them
 * appeared, the plain constructor runs; otherwise a reflected Kotlin defaults constructor fills in
 * the rest. Writing always emits all eleven keys in table order, and the only mutable state kept
 * between calls is the cached constructor.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SessionInfoJsonAdapter(moshi: Moshi): JsonAdapter<SessionInfo>() {

    /**
     * Key order here fixes the index selectName returns, so each when branch below and the mask
     * bit it clears depend on this position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("portal_id",
            "portal_member_no", "user_name", "user_no", "company_no", "company_code", "employee_no",
            "organization_no", "organization_full_name", "position_name", "company_list")

    /**
     * Shared by all five String properties, not only portalId.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "portalId")

    /**
     * Serves all five Long properties.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "portalMemberNo")

    /**
     * Built for a List of Company, matching the companyList property type.
     */
    private val listOfCompanyAdapter: JsonAdapter<List<Company>> =
            moshi.adapter(
                    Types.newParameterizedType(MutableList::class.java,
                            Company::class.java),
                    emptySet(), "companyList")

    /**
     * The reflected defaults constructor is looked up on the first partial read and reused after
     * that; concurrent first reads may each look it up, and the last one stored is kept.
     */
    @Volatile
    private var constructorRef: Constructor<SessionInfo>? = null

    /**
     * Capacity 33 equals the length of the resulting text GeneratedJsonAdapter(SessionInfo).
     */
    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("SessionInfo").append(')')
        }
    }

    /**
     * Expects a JSON object; a key given twice keeps its last value, and an explicit null on any
     * known key throws through Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): SessionInfo {
        reader.beginObject()
        var portalId: String? = null
        // Zero is only a placeholder: if the key never appears, its mask bit stays set and the
        // constructor substitutes -1L.
        var portalMemberNo: Long = 0L
        var userName: String? = null
        var userNo: Long = 0L
        var companyNo: Long = 0L
        var companyCode: String? = null
        var employeeNo: Long = 0L
        var organizationNo: Long = 0L
        var organizationFullName: String? = null
        var positionName: String? = null
        var companyList: List<Company>? = null
        // All bits start set and reading key i clears bit i (1 shl i), so any of the low eleven
        // bits still set marks a property that needs its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    portalId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("portalId", "portal_id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    portalMemberNo = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("portalMemberNo", "portal_member_no", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    userName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("userName", "user_name", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    userNo = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("userNo", "user_no", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    companyNo = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("companyNo", "company_no", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    companyCode = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("companyCode", "company_code", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    employeeNo = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("employeeNo", "employee_no", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    organizationNo = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("organizationNo", "organization_no", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    organizationFullName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("organizationFullName",
                                    "organization_full_name", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    positionName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("positionName", "position_name", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    companyList = listOfCompanyAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("companyList", "company_list", reader)
                    mask0 = mask0 and 1024.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eleven properties were read, so no defaults are needed.
        if (mask0 == -2048) {
            // Reading all eleven keys clears bits 0 to 10, so mask0 = -1 and not 2047 = -2048, and
            // none of the casts below can meet a null.
            return SessionInfo(
                    portalId = portalId as String,
                    portalMemberNo = portalMemberNo,
                    userName = userName as String,
                    userNo = userNo,
                    companyNo = companyNo,
                    companyCode = companyCode as String,
                    employeeNo = employeeNo,
                    organizationNo = organizationNo,
                    organizationFullName = organizationFullName as String,
                    positionName = positionName as String,
                    companyList = companyList as List<Company>
            )
        } else {
            // If only portal_id and user_name were read, mask0 = -1 and not 1 and not 4 = -6, and
            // the constructor gives every property whose bit is still set its declared default.
            // The parameter list mirrors the eleven properties plus the Int mask and the marker
            // Kotlin adds for defaults, so it must change whenever a property is added or
            // reordered.
            val localConstructor: Constructor<SessionInfo> = this.constructorRef ?:
            SessionInfo::class.java.getDeclaredConstructor(String::class.java, Long::class.java,
                    String::class.java, Long::class.java, Long::class.java, String::class.java,
                    Long::class.java, Long::class.java, String::class.java, String::class.java,
                    MutableList::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Missing strings and the list go in as null and missing longs as 0L; the defaults
            // constructor ignores those values wherever a bit is set.
            return localConstructor.newInstance(
                    portalId,
                    portalMemberNo,
                    userName,
                    userNo,
                    companyNo,
                    companyCode,
                    employeeNo,
                    organizationNo,
                    organizationFullName,
                    positionName,
                    companyList,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Always writes every property, default values included, so a -1 or empty value appears in the
     * output rather than being left out.
     */
    override fun toJson(writer: JsonWriter, value_: SessionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table.
        writer.beginObject()
        writer.name("portal_id")
        stringAdapter.toJson(writer, value_.portalId)
        writer.name("portal_member_no")
        longAdapter.toJson(writer, value_.portalMemberNo)
        writer.name("user_name")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("user_no")
        longAdapter.toJson(writer, value_.userNo)
        writer.name("company_no")
        longAdapter.toJson(writer, value_.companyNo)
        writer.name("company_code")
        stringAdapter.toJson(writer, value_.companyCode)
        writer.name("employee_no")
        longAdapter.toJson(writer, value_.employeeNo)
        writer.name("organization_no")
        longAdapter.toJson(writer, value_.organizationNo)
        writer.name("organization_full_name")
        stringAdapter.toJson(writer, value_.organizationFullName)
        writer.name("position_name")
        stringAdapter.toJson(writer, value_.positionName)
        writer.name("company_list")
        listOfCompanyAdapter.toJson(writer, value_.companyList)
        writer.endObject()
    }
}
