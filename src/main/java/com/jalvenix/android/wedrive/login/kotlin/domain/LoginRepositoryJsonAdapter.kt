/*
 * Converts LoginRepository to and from a JSON object whose only recognised key is FIND_PW_TOKEN,
 * which maps to passwordToken. Reading walks the object once and records in a bit mask whether the
 * token appeared. It then calls either the plain constructor or the Kotlin synthetic defaults
 * constructor, which it looks up by reflection once and caches. Writing emits the same key, so
 * fromJson can read toJson's output back.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class LoginRepositoryJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRepository>() {
  private val options: JsonReader.Options = JsonReader.Options.of("FIND_PW_TOKEN")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "passwordToken")

  /**
   * Caches the reflective handle across calls; Volatile lets other threads see a stored handle,
   * and two threads reading at once at worst repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<LoginRepository>? = null

  override fun fromJson(reader: JsonReader): LoginRepository {
    // Every bit starts set, and bit 0 is cleared once FIND_PW_TOKEN is read; a bit that is still
    // set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    var passwordToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // passwordToken
          passwordToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passwordToken", "FIND_PW_TOKEN", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: reading {"FIND_PW_TOKEN":"abc"} leaves the mask at 0xfffffffe, so the constructor
    // is called directly; reading {} keeps it at -1, so passwordToken takes its default.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LoginRepository(
          passwordToken = passwordToken!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<LoginRepository> = this.constructorRef ?:
          LoginRepository::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      localConstructor.newInstance(
          passwordToken,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LoginRepository?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("FIND_PW_TOKEN")
    stringAdapter.toJson(writer, value_.passwordToken)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LoginRepository").append(')') }
}
