/*
 * Converts User objects to and from JSON objects through Moshi, mapping the sixteen snake_case
 * keys to User's properties. The constructor resolves one delegate adapter per property type from
 * the supplied Moshi. fromJson reads the keys in any order and records in a bitmask which
 * properties were present. It then builds User directly if all sixteen were read, or else through
 * the Kotlin defaults constructor so that User's own defaults fill the gaps. toJson writes every
 * property back under the same keys.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
  /**
   * The index of each name in this list is the number selectName returns, so it must stay in step
   * with the when branches in fromJson and with the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "user_no",
      "user_name",
      "portal_id",
      "user_email",
      "user_state",
      "user_default_email",
      "user_contact",
      "birth_date",
      "birth_type",
      "user_zipcode",
      "user_address1",
      "user_address2",
      "last_access_company_no",
      "profile_url",
      "member_type",
      "employee_list"
  )

  /**
   * The long, string and int delegates are shared by every property of that type, so one adapter
   * serves all eleven string fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "userNo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "userState")

  /**
   * The list element type is kept through a parameterized type, so each element is decoded as
   * Company by whatever adapter Moshi has for it.
   */
  private val listOfCompanyAdapter: JsonAdapter<List<Company>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Company::class.java), emptySet(),
      "employeeList")

  /**
   * Caches the reflective defaults constructor after its first lookup. Two threads may both look
   * it up at once, and either result is stored, since both refer to the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<User>? = null

  /**
   * The capacity of 26 matches the exact length of the result, "GeneratedJsonAdapter(User)".
   */
  override fun toString(): String =
      buildString(26) {
    append("GeneratedJsonAdapter(")
    append("User")
    append(')')
  }

  /**
   * A key that is present with a JSON null value throws through Util.unexpectedNull instead of
   * being stored. A missing key just leaves its bit set in the mask.
   */
  override fun fromJson(reader: JsonReader): User {
    // These starting values are never used for a key that is absent, because the defaults
    // constructor replaces any argument whose mask bit is set.
    var userNo: Long? = 0L
    var userName: String? = null
    var portalId: String? = null
    var userEmail: String? = null
    var userState: Int? = 0
    var userDefaultEmail: String? = null
    var userContact: String? = null
    var birthDate: String? = null
    var birthType: Int? = 0
    var userZipcode: String? = null
    var userAddress1: String? = null
    var userAddress2: String? = null
    var lastAccessCompanyNo: String? = null
    var profileUrl: String? = null
    var memberType: Int? = 0
    var employeeList: List<Company>? = null
    // All 32 bits start set, and bit i means property i was not read. Only the low 16 bits are
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped together with their values. A repeated key overwrites the earlier
      // value and clears the same bit again.
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      0 -> {
        // For example, "user_no": null throws here, and the error names both userNo and user_no.
        userNo = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userNo", "user_no",
            reader)
        // Clearing bit 0 here is what later tells the defaults constructor to keep the parsed
        // userNo instead of User's default.
        mask0 = mask0 and 0x00000001.inv()
      }
      1 -> {
        userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
            "user_name", reader)
        mask0 = mask0 and 0x00000002.inv()
      }
      2 -> {
        portalId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("portalId",
            "portal_id", reader)
        mask0 = mask0 and 0x00000004.inv()
      }
      3 -> {
        userEmail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userEmail",
            "user_email", reader)
        mask0 = mask0 and 0x00000008.inv()
      }
      4 -> {
        userState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userState",
            "user_state", reader)
        mask0 = mask0 and 0x00000010.inv()
      }
      5 -> {
        userDefaultEmail = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("userDefaultEmail", "user_default_email", reader)
        mask0 = mask0 and 0x00000020.inv()
      }
      6 -> {
        userContact = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userContact",
            "user_contact", reader)
        mask0 = mask0 and 0x00000040.inv()
      }
      7 -> {
        birthDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birthDate",
            "birth_date", reader)
        mask0 = mask0 and 0x00000080.inv()
      }
      8 -> {
        birthType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birthType",
            "birth_type", reader)
        mask0 = mask0 and 0x00000100.inv()
      }
      9 -> {
        userZipcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userZipcode",
            "user_zipcode", reader)
        mask0 = mask0 and 0x00000200.inv()
      }
      10 -> {
        userAddress1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userAddress1",
            "user_address1", reader)
        mask0 = mask0 and 0x00000400.inv()
      }
      11 -> {
        userAddress2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userAddress2",
            "user_address2", reader)
        mask0 = mask0 and 0x00000800.inv()
      }
      12 -> {
        lastAccessCompanyNo = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastAccessCompanyNo", "last_access_company_no", reader)
        mask0 = mask0 and 0x00001000.inv()
      }
      13 -> {
        profileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profileUrl",
            "profile_url", reader)
        mask0 = mask0 and 0x00002000.inv()
      }
      14 -> {
        memberType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberType",
            "member_type", reader)
        mask0 = mask0 and 0x00004000.inv()
      }
      15 -> {
        employeeList = listOfCompanyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("employeeList", "employee_list", reader)
        mask0 = mask0 and 0x00008000.inv()
      }
      else -> Unit
      }
    }
    reader.endObject()
    // All sixteen keys read leaves only the upper half set, 0xFFFF0000, so the plain constructor
    // can be used and the non-null assertions cannot fail.
    if (mask0 == 0xFFFF0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return User(
          userNo = userNo!!,
          userName = userName!!,
          portalId = portalId!!,
          userEmail = userEmail!!,
          userState = userState!!,
          userDefaultEmail = userDefaultEmail!!,
          userContact = userContact!!,
          birthDate = birthDate!!,
          birthType = birthType!!,
          userZipcode = userZipcode!!,
          userAddress1 = userAddress1!!,
          userAddress2 = userAddress2!!,
          lastAccessCompanyNo = lastAccessCompanyNo!!,
          profileUrl = profileUrl!!,
          memberType = memberType!!,
          employeeList = employeeList!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<User> = this.constructorRef ?: User::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask is passed as the extra int parameter, so each property whose bit is still set
      // takes User's default. For example, if only user_no and user_name were read, mask0 is
      // 0xFFFFFFFC, and the other fourteen properties are defaulted. The trailing null fills the
      // marker parameter.
      return localConstructor.newInstance(
          userNo,
          userName,
          portalId,
          userEmail,
          userState,
          userDefaultEmail,
          userContact,
          birthDate,
          birthType,
          userZipcode,
          userAddress1,
          userAddress2,
          lastAccessCompanyNo,
          profileUrl,
          memberType,
          employeeList,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected outright, and callers needing null output must wrap this adapter in
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: User?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every property is written, each under the same key that fromJson's options expect, so output
    // read back by fromJson reaches the direct constructor path.
    writer.name("user_no")
    longAdapter.toJson(writer, value.userNo)
    writer.name("user_name")
    stringAdapter.toJson(writer, value.userName)
    writer.name("portal_id")
    stringAdapter.toJson(writer, value.portalId)
    writer.name("user_email")
    stringAdapter.toJson(writer, value.userEmail)
    writer.name("user_state")
    intAdapter.toJson(writer, value.userState)
    writer.name("user_default_email")
    stringAdapter.toJson(writer, value.userDefaultEmail)
    writer.name("user_contact")
    stringAdapter.toJson(writer, value.userContact)
    writer.name("birth_date")
    stringAdapter.toJson(writer, value.birthDate)
    writer.name("birth_type")
    intAdapter.toJson(writer, value.birthType)
    writer.name("user_zipcode")
    stringAdapter.toJson(writer, value.userZipcode)
    writer.name("user_address1")
    stringAdapter.toJson(writer, value.userAddress1)
    writer.name("user_address2")
    stringAdapter.toJson(writer, value.userAddress2)
    writer.name("last_access_company_no")
    stringAdapter.toJson(writer, value.lastAccessCompanyNo)
    writer.name("profile_url")
    stringAdapter.toJson(writer, value.profileUrl)
    writer.name("member_type")
    intAdapter.toJson(writer, value.memberType)
    writer.name("employee_list")
    listOfCompanyAdapter.toJson(writer, value.employeeList)
    writer.endObject()
  }
}
