/*
 * Converts JSON objects to and from Company with Moshi, mapping 25 snake_case keys to the
 * constructor parameters in a fixed order. fromJson reads keys in any order into local variables,
 * and it marks each key it finds by clearing one bit of mask0. If every key was present it calls
 * the plain constructor. Otherwise it calls, by reflection, the constructor that fills missing
 * parameters with their declared defaults, and it caches that constructor in constructorRef.
 * toJson writes all 25 keys back in the same order as options.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompanyJsonAdapter(moshi: Moshi) : JsonAdapter<Company>() {
  /**
   * The position of each name here is the index that selectName returns, and index n matches bit n
   * of mask0 in fromJson. Adding or reordering a name means changing the when branches and the bit
   * constants to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("employee_contact",
      "employee_type", "employee_fax", "employee_zipcode", "employee_address1",
      "employee_address2", "task", "employee_id_number", "join_date", "employee_status",
      "position_name", "rank_name", "full_path", "company_name_kr", "company_no", "company_reg_no",
      "step", "organization_no", "employee_no", "company_code", "membership_code",
      "membership_name", "company_state", "nahago_status", "is_nahago_admin")

  /**
   * One adapter serves every String property, not only employeeContact; intAdapter and longAdapter
   * are shared across their types in the same way.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "employeeContact")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.java, emptySet(), "employeeType")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.java, emptySet(), "companyNo")

  @Volatile
  private var constructorRef: Constructor<Company>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Company").append(')')
  }

  /**
   * A key with a JSON null value throws through Util.unexpectedNull instead of taking the default.
   * Keys that are not in options are skipped. If a key appears twice, the later value wins.
   */
  override fun fromJson(reader: JsonReader): Company {
    var employeeContact: String? = null
    // A 0 or 0L starting value never reaches Company by itself: if the key is missing, its mask0
    // bit stays set and the constructor uses the declared default instead.
    var employeeType: Int? = 0
    var employeeFax: String? = null
    var employeeZipcode: String? = null
    var employeeAddress1: String? = null
    var employeeAddress2: String? = null
    var task: String? = null
    var employeeIdNumber: String? = null
    var joinDate: String? = null
    var employeeStatus: Int? = 0
    var positionName: String? = null
    var rankName: String? = null
    var fullPath: String? = null
    var companyNameKr: String? = null
    var companyNo: Long? = 0L
    var companyRegNo: String? = null
    var step: Int? = 0
    var organizationNo: Long? = 0L
    var employeeNo: Long? = 0L
    var companyCode: String? = null
    var membershipCode: String? = null
    var membershipName: String? = null
    var companyState: Int? = 0
    var nahagoStatus: String? = null
    var isNahagoAdmin: String? = null
    // Starts as all 32 bits set. Each field read clears its own bit, bits 0 to 24, so after the
    // loop the set bits among 0 to 24 mark exactly the parameters that were absent.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A missing key leaves the variable null with its bit set. Only an explicit null value
            // ends up at this throw.
            employeeContact = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeContact", "employee_contact", reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            employeeType = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeType", "employee_type", reader)
            mask0 = mask0 and 0x2.inv()
        }
        2 -> {
            employeeFax = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeFax", "employee_fax", reader)
            mask0 = mask0 and 0x4.inv()
        }
        3 -> {
            employeeZipcode = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeZipcode", "employee_zipcode", reader)
            mask0 = mask0 and 0x8.inv()
        }
        4 -> {
            employeeAddress1 = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeAddress1", "employee_address1", reader)
            mask0 = mask0 and 0x10.inv()
        }
        5 -> {
            employeeAddress2 = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeAddress2", "employee_address2", reader)
            mask0 = mask0 and 0x20.inv()
        }
        6 -> {
            task = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("task", "task", reader)
            mask0 = mask0 and 0x40.inv()
        }
        7 -> {
            employeeIdNumber = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeIdNumber", "employee_id_number", reader)
            mask0 = mask0 and 0x80.inv()
        }
        8 -> {
            joinDate = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("joinDate", "join_date", reader)
            mask0 = mask0 and 0x100.inv()
        }
        9 -> {
            employeeStatus = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeStatus", "employee_status", reader)
            mask0 = mask0 and 0x200.inv()
        }
        10 -> {
            positionName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("positionName", "position_name", reader)
            mask0 = mask0 and 0x400.inv()
        }
        11 -> {
            rankName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("rankName", "rank_name", reader)
            mask0 = mask0 and 0x800.inv()
        }
        12 -> {
            fullPath = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("fullPath", "full_path", reader)
            mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
            companyNameKr = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("companyNameKr", "company_name_kr", reader)
            mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
            companyNo = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("companyNo", "company_no", reader)
            mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
            companyRegNo = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("companyRegNo", "company_reg_no", reader)
            mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
            step = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("step", "step", reader)
            mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
            organizationNo = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("organizationNo", "organization_no", reader)
            mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
            employeeNo = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("employeeNo", "employee_no", reader)
            mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
            companyCode = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("companyCode", "company_code", reader)
            mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
            membershipCode = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("membershipCode", "membership_code", reader)
            mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
            membershipName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("membershipName", "membership_name", reader)
            mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
            companyState = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("companyState", "company_state", reader)
            mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
            nahagoStatus = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("nahagoStatus", "nahago_status", reader)
            mask0 = mask0 and 0x800000.inv()
        }
        24 -> {
            isNahagoAdmin = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("isNahagoAdmin", "is_nahago_admin", reader)
            mask0 = mask0 and 0x1000000.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // The value must be skipped as well as the name, so the reader stays positioned at the
            // next key.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfe000000 has only bits 25 to 31 set, so equality means all 25 keys were read and every !!
    // below is non-null. For example, if only "task" is missing, mask0 is 0xfe000040 and the
    // reflective branch runs.
    if (mask0 == 0xfe000000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Company(employeeContact!!, employeeType!!, employeeFax!!, employeeZipcode!!,
          employeeAddress1!!, employeeAddress2!!, task!!, employeeIdNumber!!, joinDate!!,
          employeeStatus!!, positionName!!, rankName!!, fullPath!!, companyNameKr!!, companyNo!!,
          companyRegNo!!, step!!, organizationNo!!, employeeNo!!, companyCode!!, membershipCode!!,
          membershipName!!, companyState!!, nahagoStatus!!, isNahagoAdmin!!)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Company> =
          this.constructorRef ?: Company::class.java.getDeclaredConstructor(String::class.java,
          Int::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Long::class.java, String::class.java, Int::class.java,
          Long::class.java, Long::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.java, String::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The cache is written only on this branch, so documents that always carry every key never
        // trigger the reflective lookup.
        this.constructorRef = it
      }
      // mask0 tells the synthetic constructor which parameters to replace with their declared
      // defaults. The trailing null fills the last parameter, of type Util.DEFAULT_CONSTRUCTOR_MARKER.
      return localConstructor.newInstance(employeeContact, employeeType, employeeFax,
          employeeZipcode, employeeAddress1, employeeAddress2, task, employeeIdNumber, joinDate,
          employeeStatus, positionName, rankName, fullPath, companyNameKr, companyNo, companyRegNo,
          step, organizationNo, employeeNo, companyCode, membershipCode, membershipName, companyState,
          nahagoStatus, isNahagoAdmin, mask0, null)
    }
  }

  /**
   * Each property is written in options order, and none is skipped. A null Company is rejected
   * here; nullable use needs nullSafe() around this adapter.
   */
  override fun toJson(writer: JsonWriter, value_: Company?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Since every property is non-null, stringAdapter, intAdapter and longAdapter each receive a
    // concrete value, and fromJson can read this output back unchanged.
    writer.beginObject()
    writer.name("employee_contact")
    stringAdapter.toJson(writer, value_.employeeContact)
    writer.name("employee_type")
    intAdapter.toJson(writer, value_.employeeType)
    writer.name("employee_fax")
    stringAdapter.toJson(writer, value_.employeeFax)
    writer.name("employee_zipcode")
    stringAdapter.toJson(writer, value_.employeeZipcode)
    writer.name("employee_address1")
    stringAdapter.toJson(writer, value_.employeeAddress1)
    writer.name("employee_address2")
    stringAdapter.toJson(writer, value_.employeeAddress2)
    writer.name("task")
    stringAdapter.toJson(writer, value_.task)
    writer.name("employee_id_number")
    stringAdapter.toJson(writer, value_.employeeIdNumber)
    writer.name("join_date")
    stringAdapter.toJson(writer, value_.joinDate)
    writer.name("employee_status")
    intAdapter.toJson(writer, value_.employeeStatus)
    writer.name("position_name")
    stringAdapter.toJson(writer, value_.positionName)
    writer.name("rank_name")
    stringAdapter.toJson(writer, value_.rankName)
    writer.name("full_path")
    stringAdapter.toJson(writer, value_.fullPath)
    writer.name("company_name_kr")
    stringAdapter.toJson(writer, value_.companyNameKr)
    writer.name("company_no")
    longAdapter.toJson(writer, value_.companyNo)
    writer.name("company_reg_no")
    stringAdapter.toJson(writer, value_.companyRegNo)
    writer.name("step")
    intAdapter.toJson(writer, value_.step)
    writer.name("organization_no")
    longAdapter.toJson(writer, value_.organizationNo)
    writer.name("employee_no")
    longAdapter.toJson(writer, value_.employeeNo)
    writer.name("company_code")
    stringAdapter.toJson(writer, value_.companyCode)
    writer.name("membership_code")
    stringAdapter.toJson(writer, value_.membershipCode)
    writer.name("membership_name")
    stringAdapter.toJson(writer, value_.membershipName)
    writer.name("company_state")
    intAdapter.toJson(writer, value_.companyState)
    writer.name("nahago_status")
    stringAdapter.toJson(writer, value_.nahagoStatus)
    writer.name("is_nahago_admin")
    stringAdapter.toJson(writer, value_.isNahagoAdmin)
    writer.endObject()
  }
}
