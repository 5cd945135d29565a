/*
 * Converts ProfileOtherInfo to and from a JSON object with twelve keys: six strings and three
 * pairs of address, contact and email lists, one list of each pair for current entries and one for
 * removed ones. fromJson reads keys in any order, rejects an explicit null, skips unknown keys,
 * and records in an int bitmask which keys it saw. It then builds the object with the plain
 * constructor when all twelve keys arrived, or else through a cached reflective constructor that
 * fills the missing ones from defaults. toJson writes every key in a fixed order. The delegate
 * adapters are built once per instance from the Moshi passed in, and both directions share them.
 */
package com.jalvenix.android.wedrive.profile.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileOtherInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileOtherInfo>() {
    /**
     * The position of each name here is the value selectName returns, the branch number in
     * fromJson and the bit cleared in mask0, so reordering or inserting a name means changing all
     * three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("birthDay", "year", "month",
            "day", "birthType", "skill", "addressList", "contactList", "emailList",
            "removedAddressList", "removedContactList", "removedEmailList")

    /**
     * One String adapter serves all six string keys; the name passed in only labels the property
     * in diagnostics.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "birthDay")

    /**
     * Used for both addressList and removedAddressList, just as the contact and email adapters
     * below each serve a current list and a removed list, so items in both lists share one JSON
     * shape.
     */
    private val mutableListOfProfileAddressAdapter: JsonAdapter<MutableList<ProfileAddress>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ProfileAddress::class.java), emptySet(), "addressList")

    private val mutableListOfProfileContactAdapter: JsonAdapter<MutableList<ProfileContact>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ProfileContact::class.java), emptySet(), "contactList")

    private val mutableListOfProfileEmailAdapter: JsonAdapter<MutableList<ProfileEmail>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ProfileEmail::class.java), emptySet(), "emailList")

    /**
     * The defaults constructor is looked up on first need and kept here; Volatile makes a stored
     * value visible to other threads, and if two threads both look it up they find the same
     * constructor, so either stored value works.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileOtherInfo>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ProfileOtherInfo").append(')')
    }

    /**
     * Any known key holding JSON null throws through Util.unexpectedNull, so a present key never
     * passes null to the constructor; a key that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ProfileOtherInfo {
        var birthDay: String? = null
        var year: String? = null
        var month: String? = null
        var day: String? = null
        var birthType: String? = null
        var skill: String? = null
        var addressList: MutableList<ProfileAddress>? = null
        var contactList: MutableList<ProfileContact>? = null
        var emailList: MutableList<ProfileEmail>? = null
        var removedAddressList: MutableList<ProfileAddress>? = null
        var removedContactList: MutableList<ProfileContact>? = null
        var removedEmailList: MutableList<ProfileEmail>? = null
        // All 32 bits start set, and reading key i clears bit i, so a bit still set among the low
        // twelve marks a key that was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
                0 -> {
                    birthDay = this.stringAdapter.fromJson(reader)
                    if (birthDay == null) {
                        throw Util.unexpectedNull("birthDay", "birthDay", reader)
                    }
                    // 0xfffffffe clears only bit 0; each later branch clears the next bit, from
                    // 0xfffffffd for bit 1 up to 0xfffff7ff for bit 11.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    year = this.stringAdapter.fromJson(reader)
                    if (year == null) {
                        throw Util.unexpectedNull("year", "year", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    month = this.stringAdapter.fromJson(reader)
                    if (month == null) {
                        throw Util.unexpectedNull("month", "month", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    day = this.stringAdapter.fromJson(reader)
                    if (day == null) {
                        throw Util.unexpectedNull("day", "day", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    birthType = this.stringAdapter.fromJson(reader)
                    if (birthType == null) {
                        throw Util.unexpectedNull("birthType", "birthType", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    skill = this.stringAdapter.fromJson(reader)
                    if (skill == null) {
                        throw Util.unexpectedNull("skill", "skill", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    addressList = this.mutableListOfProfileAddressAdapter.fromJson(reader)
                    if (addressList == null) {
                        throw Util.unexpectedNull("addressList", "addressList", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    contactList = this.mutableListOfProfileContactAdapter.fromJson(reader)
                    if (contactList == null) {
                        throw Util.unexpectedNull("contactList", "contactList", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    emailList = this.mutableListOfProfileEmailAdapter.fromJson(reader)
                    if (emailList == null) {
                        throw Util.unexpectedNull("emailList", "emailList", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    removedAddressList =
                            this.mutableListOfProfileAddressAdapter.fromJson(reader)
                    if (removedAddressList == null) {
                        throw Util.unexpectedNull("removedAddressList", "removedAddressList",
                                reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    removedContactList =
                            this.mutableListOfProfileContactAdapter.fromJson(reader)
                    if (removedContactList == null) {
                        throw Util.unexpectedNull("removedContactList", "removedContactList",
                                reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    removedEmailList = this.mutableListOfProfileEmailAdapter.fromJson(reader)
                    if (removedEmailList == null) {
                        throw Util.unexpectedNull("removedEmailList", "removedEmailList", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffff000 is -1 with the low twelve bits cleared, which happens only when every key was
        // read, so each local is non-null and the casts cannot fail. Example: an object with only
        // birthDay and year leaves mask0 = 0xfffffffc and takes the else branch.
        if (mask0 == 0xfffff000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProfileOtherInfo(
                birthDay = birthDay as String,
                year = year as String,
                month = month as String,
                day = day as String,
                birthType = birthType as String,
                skill = skill as String,
                addressList = addressList as MutableList<ProfileAddress>,
                contactList = contactList as MutableList<ProfileContact>,
                emailList = emailList as MutableList<ProfileEmail>,
                removedAddressList = removedAddressList as MutableList<ProfileAddress>,
                removedContactList = removedContactList as MutableList<ProfileContact>,
                removedEmailList = removedEmailList as MutableList<ProfileEmail>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached).
            val localConstructor: Constructor<ProfileOtherInfo> =
                    this.constructorRef ?: ProfileOtherInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER  ).also {
                // Stores the constructor so later reads with missing keys skip
                // getDeclaredConstructor.
                this.constructorRef = it }
            // Arguments follow the parameter types given to getDeclaredConstructor: the twelve
            // values, then mask0, whose set bits tell the constructor which arguments to replace
            // with their defaults, then null for the marker parameter. Locals for missing keys are
            // still null here and are ignored where their bit is set. Example: mask0 = 0xfffffffc
            // keeps the read birthDay and year and defaults the other ten.
            return localConstructor.newInstance(
                birthDay,
                year,
                month,
                day,
                birthType,
                skill,
                addressList,
                contactList,
                emailList,
                removedAddressList,
                removedContactList,
                removedEmailList,
                mask0,
                 null 
            )
        }
    }

    /**
     * Every key is written, including empty lists, so the output always holds all twelve names; a
     * null value is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileOtherInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Keys go out in the same order as options, though fromJson accepts them in any order.
        writer.beginObject()
        writer.name("birthDay")
        this.stringAdapter.toJson(writer, value_.birthDay)
        writer.name("year")
        this.stringAdapter.toJson(writer, value_.year)
        writer.name("month")
        this.stringAdapter.toJson(writer, value_.month)
        writer.name("day")
        this.stringAdapter.toJson(writer, value_.day)
        writer.name("birthType")
        this.stringAdapter.toJson(writer, value_.birthType)
        writer.name("skill")
        this.stringAdapter.toJson(writer, value_.skill)
        writer.name("addressList")
        this.mutableListOfProfileAddressAdapter.toJson(writer, value_.addressList)
        writer.name("contactList")
        this.mutableListOfProfileContactAdapter.toJson(writer, value_.contactList)
        writer.name("emailList")
        this.mutableListOfProfileEmailAdapter.toJson(writer, value_.emailList)
        writer.name("removedAddressList")
        this.mutableListOfProfileAddressAdapter.toJson(writer, value_.removedAddressList)
        writer.name("removedContactList")
        this.mutableListOfProfileContactAdapter.toJson(writer, value_.removedContactList)
        writer.name("removedEmailList")
        this.mutableListOfProfileEmailAdapter.toJson(writer, value_.removedEmailList)
        writer.endObject()
    }
}
