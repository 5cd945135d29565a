/*
 * Converts LoginSecondCertificationRepository to and from a JSON object with the keys
 * use_second_certification and mobile_auth_id, sharing one String adapter for both. fromJson
 * clears one mask bit per key it reads. If both keys were present it calls the constructor
 * directly; otherwise it calls the synthetic defaults constructor by reflection, so each missing
 * key takes its declared default. toJson always writes both keys in a fixed order.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class LoginSecondCertificationRepositoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoginSecondCertificationRepository>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("use_second_certification", "mobile_auth_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "useSecondCertification")

  /**
   * Caches the defaults constructor after the first lookup; concurrent first calls may each
   * resolve an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<LoginSecondCertificationRepository>? = null

  override fun fromJson(reader: JsonReader): LoginSecondCertificationRepository {
    // Bit 0 tracks use_second_certification and bit 1 tracks mobile_auth_id; each bit is cleared
    // when its key is read.
    var mask0 = -1
    var useSecondCertification: String? = null
    var mobileAuthId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key throws instead of falling back to the default, and a repeated
        // key overwrites the earlier value.
        0 -> {
          // useSecondCertification
          useSecondCertification = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("useSecondCertification", "use_second_certification", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // mobileAuthId
          mobileAuthId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("mobileAuthId", "mobile_auth_id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits are cleared. Example: if only mobile_auth_id arrives, the
    // mask is 0xfffffffe, so the reflective path is taken and useSecondCertification becomes "".
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LoginSecondCertificationRepository(
          useSecondCertification = useSecondCertification!!,
          mobileAuthId = mobileAuthId!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<LoginSecondCertificationRepository> = this.constructorRef ?:
          LoginSecondCertificationRepository::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      localConstructor.newInstance(
          useSecondCertification,
          mobileAuthId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LoginSecondCertificationRepository?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("use_second_certification")
    stringAdapter.toJson(writer, value_.useSecondCertification)
    writer.name("mobile_auth_id")
    stringAdapter.toJson(writer, value_.mobileAuthId)
    writer.endObject()
  }

  /**
   * The capacity of 56 is the exact output length: 21 characters of prefix, 34 for the class name
   * and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("LoginSecondCertificationRepository").append(')') }
}
