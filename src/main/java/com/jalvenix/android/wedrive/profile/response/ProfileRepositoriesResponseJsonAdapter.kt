/*
 * Reads and writes ProfileRepositoriesResponse as a JSON object through Moshi, with one child
 * adapter per field. fromJson skips unknown keys, rejects explicit nulls and tracks the keys it
 * read in a mask. When any key is missing, it builds the object through the Kotlin defaults
 * constructor, so the defaults declared on the data class fill the gaps. toJson never omits a
 * field.
 */
package com.jalvenix.android.wedrive.profile.response

import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ProfileRepositoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileRepositoriesResponse>() {
  /**
   * The order here fixes the indices 0 to 2 that fromJson switches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "resultMsg",
      "resultData")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "resultCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resultMsg")

  private val listOfProfileDetailAdapter: JsonAdapter<List<ProfileDetail>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProfileDetail::class.java),
      emptySet(), "resultData")

  /**
   * The constructor is looked up on first use and reused after that. Racing threads may each look
   * it up once.
   */
  @Volatile
  private var constructorRef: Constructor<ProfileRepositoriesResponse>? = null

  /**
   * 49 equals 21 + 27 + 1 characters of the appended text.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ProfileRepositoriesResponse")
      append(')') }

  public override fun fromJson(reader: JsonReader): ProfileRepositoriesResponse {
    var resultCode: Int? = 0
    var resultMsg: String? = null
    var resultData: List<ProfileDetail>? = null
    // Bits 0, 1 and 2 stand for resultCode, resultMsg and resultData. A set bit at the end tells
    // the defaults constructor to use that parameter's default value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          resultCode = this.intAdapter.fromJson(reader)
          // A null value fails with the field name and reader path, and no default is used.
          if (resultCode == null) {
              throw Util.unexpectedNull("resultCode", "resultCode", reader)
          }

          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          resultMsg = this.stringAdapter.fromJson(reader)
          if (resultMsg == null) {
              throw Util.unexpectedNull("resultMsg", "resultMsg", reader)
          }

          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          resultData = this.listOfProfileDetailAdapter.fromJson(reader)
          if (resultData == null) {
              throw Util.unexpectedNull("resultData", "resultData", reader)
          }

          mask = mask and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // If only resultMsg arrives, the mask is 0xfffffffd. The object then gets resultCode -1 and an
    // empty ArrayList for resultData, which are the defaults from the data class.
    return if (mask == 0xfffffff8.toInt()) {
      ProfileRepositoriesResponse(
        resultCode = resultCode as Int,
        resultMsg = resultMsg as String,
        resultData = resultData as List<ProfileDetail>
      )
    } else {
      // The trailing Int parameter receives the mask, and the marker parameter receives null.
      val localConstructor: Constructor<ProfileRepositoriesResponse> = this.constructorRef ?:
          ProfileRepositoriesResponse::class.java.getDeclaredConstructor(Int::class.java,
          String::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          resultCode,
          resultMsg,
          resultData,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ProfileRepositoriesResponse?) {
    // Writing null is refused, and the message says to wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resultCode")
    this.intAdapter.toJson(writer, value_.resultCode)
    writer.name("resultMsg")
    this.stringAdapter.toJson(writer, value_.resultMsg)
    writer.name("resultData")
    this.listOfProfileDetailAdapter.toJson(writer, value_.resultData)
    writer.endObject()
  }
}
