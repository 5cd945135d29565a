/*
 * Converts LoginSecondCertificationResponse to and from a JSON object with the keys resultCode,
 * resultMsg and resultData. It delegates each field to an Int, String or List adapter obtained
 * from the Moshi instance. Reading sets a mask bit for each key it finds, then builds the object
 * either directly or through the cached synthetic defaults constructor, so absent keys take the
 * data class defaults. Writing always emits all three keys, including values that are still at
 * their defaults.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class LoginSecondCertificationResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoginSecondCertificationResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "resultMsg",
      "resultData")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "resultCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resultMsg")

  private val listOfLoginSecondCertificationRepositoryAdapter:
      JsonAdapter<List<LoginSecondCertificationRepository>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LoginSecondCertificationRepository::class.java), emptySet(), "resultData")

  @Volatile
  private var constructorRef: Constructor<LoginSecondCertificationResponse>? = null

  override fun fromJson(reader: JsonReader): LoginSecondCertificationResponse {
    // Bits 0, 1 and 2 track resultCode, resultMsg and resultData; each bit is cleared when its key
    // is read.
    var mask0 = -1
    // The 0 is only a placeholder: if resultCode is absent its bit stays set, and the defaults
    // constructor substitutes -1.
    var resultCode: Int = 0
    var resultMsg: String? = null
    var resultData: List<LoginSecondCertificationRepository>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // resultCode
          resultCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode",
              "resultCode", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // resultMsg
          resultMsg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultMsg",
              "resultMsg", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // resultData
          resultData = listOfLoginSecondCertificationRepositoryAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("resultData", "resultData", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three low bits are cleared. Example: {"resultCode":0} gives a mask of
    // 0xfffffffe, so resultMsg becomes "" and resultData becomes an empty list.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LoginSecondCertificationResponse(
          resultCode = resultCode,
          resultMsg = resultMsg!!,
          resultData = resultData!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<LoginSecondCertificationResponse> =
          this.constructorRef ?: LoginSecondCertificationResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      localConstructor.newInstance(
          resultCode,
          resultMsg,
          resultData,
          mask0,
          null
      )
    }
  }

  /**
   * A null response throws here; callers needing null output must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: LoginSecondCertificationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resultCode")
    intAdapter.toJson(writer, value_.resultCode)
    writer.name("resultMsg")
    stringAdapter.toJson(writer, value_.resultMsg)
    writer.name("resultData")
    listOfLoginSecondCertificationRepositoryAdapter.toJson(writer, value_.resultData)
    writer.endObject()
  }

  /**
   * The capacity of 54 equals 21 characters of prefix, 32 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("LoginSecondCertificationResponse").append(')') }
}
