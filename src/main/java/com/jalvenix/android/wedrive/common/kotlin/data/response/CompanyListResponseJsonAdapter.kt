/*
 * Reads and writes CompanyListResponse as a JSON object, using an adapter from the given Moshi for
 * each field. Reading records in a bitmask which keys appeared. When all three appear it builds
 * the object directly; otherwise it uses Kotlin's default-arguments constructor, looked up by
 * reflection once and cached, so missing keys take the class defaults. Writing always emits all
 * three keys in declaration order.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompanyListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CompanyListResponse>() {
  /**
   * selectName maps these keys to 0, 1 and 2 in this order and any other key to -1, which is
   * skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "resultMsg",
      "resultData")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "resultCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resultMsg")

  private val listOfCompanyAdapter: JsonAdapter<List<Company>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Company::class.java), emptySet(),
      "resultData")

  @Volatile
  private var constructorRef: Constructor<CompanyListResponse>? = null

  override fun fromJson(reader: JsonReader): CompanyListResponse {
    // Starts at 0 rather than null because the reflective call unboxes it into an int parameter
    // even when the key is absent.
    var resultCode: Int? = 0
    var resultMsg: String? = null
    var resultData: List<Company>? = null
    // Bits 0, 1 and 2 stand for resultCode, resultMsg and resultData; a bit still set means that
    // key was not read, so its default applies.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws here instead of falling back to the default; a repeated
          // key overwrites the earlier value.
          resultCode = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("resultCode", "resultCode", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          resultMsg = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("resultMsg", "resultMsg", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          resultData = this.listOfCompanyAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("resultData", "resultData", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has just bits 0-2 cleared, meaning all three keys were read. If only resultCode
    // was present the mask is 0xfffffffe, so the else branch runs and resultMsg and resultData get
    // "" and an empty list.
    return if (mask0 == 0xfffffff8.toInt()) {
      CompanyListResponse(
        resultCode = resultCode!!,
        resultMsg = resultMsg as String,
        resultData = resultData as List<Company>
      )
    } else {
      val localConstructor: Constructor<CompanyListResponse> = this.constructorRef ?:
          CompanyListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          resultCode,
          resultMsg,
          resultData,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CompanyListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resultCode")
    this.intAdapter.toJson(writer, value_.resultCode)
    writer.name("resultMsg")
    this.stringAdapter.toJson(writer, value_.resultMsg)
    writer.name("resultData")
    this.listOfCompanyAdapter.toJson(writer, value_.resultData)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CompanyListResponse").append(')') }
}
