/*
 * Reads and writes GatewayResponse as a JSON object with a single errors key, passing its value to
 * the GatewayErrorCode adapter from the given Moshi. When errors is absent, the object comes from
 * Kotlin's default-arguments constructor, looked up once and cached, so the class default applies.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import com.jalvenix.android.wedrive.common.kotlin.data.domain.GatewayErrorCode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GatewayResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GatewayResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errors")

  private val gatewayErrorCodeAdapter: JsonAdapter<GatewayErrorCode> =
      moshi.adapter(GatewayErrorCode::class.java, emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GatewayResponse>? = null

  override fun fromJson(reader: JsonReader): GatewayResponse {
    var errors: GatewayErrorCode? = null
    // Bit 0 stays set while errors is unread, marking that parameter for its default.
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
          // An explicit null for errors throws rather than using the default.
          errors = this.gatewayErrorCodeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("errors", "errors", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // This equals 0xfffffffe only once errors has been read. An empty object keeps -1 and takes
    // the reflective path with errors null.
    return if (mask0 == 0xfffffffe.toInt()) {
      GatewayResponse(
        errors = errors as GatewayErrorCode
      )
    } else {
      val localConstructor: Constructor<GatewayResponse> = this.constructorRef ?:
          GatewayResponse::class.java.getDeclaredConstructor(GatewayErrorCode::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          errors,
          mask0,
          null
      )
    }
  }

  /**
   * Always writes the errors key; a null value_ throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: GatewayResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errors")
    this.gatewayErrorCodeAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GatewayResponse").append(')') }
}
