/*
 * Converts CaptureImage to and from a JSON object keyed by its seven property names. fromJson
 * reads keys in any order, skips unknown ones, and rejects explicit null for every field but
 * bizId. It records which fields it saw in a bit mask. When all seven were read it calls the
 * primary constructor; otherwise it passes the mask to the Kotlin defaults constructor, which is
 * found by reflection once and cached, so absent fields take their declared defaults. toJson
 * writes the seven keys in declaration order.
 */
package com.obdafen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CaptureImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CaptureImage>() {
  /**
   * The indexes 0 to 6 returned by selectName follow this order, and index n matches both a branch
   * below and bit n of the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("imagePath",
      "takeDate", "isImage", "isPreExisting", "fileUniqueKey", "bizId", "fileName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "imagePath")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isImage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bizId")

  @Volatile
  private var constructorRef: Constructor<CaptureImage>? = null

  override fun fromJson(reader: JsonReader): CaptureImage {
    var imagePath: String? = null
    var takeDate: String? = null
    // A missing boolean does not keep this false start, because the defaults constructor then
    // applies the declared default, which is true for isImage.
    var isImage: Boolean? = false
    var isPreExisting: Boolean? = false
    var fileUniqueKey: String? = null
    var bizId: String? = null
    var fileName: String? = null
    // Starts with all 32 bits set, and reading field n clears bit n, so any set bit among the low
    // seven marks a field that was absent.
    var mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          imagePath = stringAdapter.fromJson(reader)
          if (imagePath === null) {
            // An explicit JSON null for a non-null field fails with a JsonDataException that names
            // the property and the reader's path.
            throw Util.unexpectedNull("imagePath", "imagePath", reader)
          }
          mask = mask and 0xfffffffe.toInt()

        }
        1 -> {
          takeDate = stringAdapter.fromJson(reader)
          if (takeDate === null) {
            throw Util.unexpectedNull("takeDate", "takeDate", reader)
          }
          mask = mask and 0xfffffffd.toInt()

        }
        2 -> {
          isImage = booleanAdapter.fromJson(reader)
          if (isImage === null) {
            throw Util.unexpectedNull("isImage", "isImage", reader)
          }
          mask = mask and 0xfffffffb.toInt()

        }
        3 -> {
          isPreExisting = booleanAdapter.fromJson(reader)
          if (isPreExisting === null) {
            throw Util.unexpectedNull("isPreExisting", "isPreExisting", reader)
          }
          mask = mask and 0xfffffff7.toInt()

        }
        4 -> {
          fileUniqueKey = stringAdapter.fromJson(reader)
          if (fileUniqueKey === null) {
            throw Util.unexpectedNull("fileUniqueKey", "fileUniqueKey", reader)
          }
          mask = mask and 0xffffffef.toInt()

        }
        5 -> {
          // An explicit null is accepted here and still clears the bit, so the instance keeps null
          // rather than the default empty string.
          bizId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()

        }
        6 -> {
          fileName = stringAdapter.fromJson(reader)
          if (fileName === null) {
            throw Util.unexpectedNull("fileName", "fileName", reader)
          }
          mask = mask and 0xffffffbf.toInt()

        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, meaning every field was read. For example,
    // JSON lacking only isImage leaves bit 2 set, giving mask 0xffffff84, so the reflective path
    // runs and isImage becomes true.
    if (mask == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CaptureImage(imagePath!!, takeDate!!, isImage!!, isPreExisting!!, fileUniqueKey!!,
          bizId, fileName!!)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CaptureImage> = this.constructorRef ?:
          CaptureImage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the constructor so later calls skip getDeclaredConstructor.
        this.constructorRef = it
      }
      // Passes the mask so the constructor substitutes defaults for the set bits; the final null
      // fills the marker slot, whose type only serves to tell the synthetic signature apart.
      return localConstructor.newInstance(
          imagePath,
          takeDate,
          isImage,
          isPreExisting,
          fileUniqueKey,
          bizId,
          fileName,
          mask,
          null
      )
    }

  }

  /**
   * Writes every property even when it equals its default.
   */
  override fun toJson(writer: JsonWriter, value: CaptureImage?) {
    if (value === null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imagePath")
    stringAdapter.toJson(writer, value.imagePath)

    writer.name("takeDate")
    stringAdapter.toJson(writer, value.takeDate)

    writer.name("isImage")
    booleanAdapter.toJson(writer, value.isImage)

    writer.name("isPreExisting")
    booleanAdapter.toJson(writer, value.isPreExisting)

    writer.name("fileUniqueKey")
    stringAdapter.toJson(writer, value.fileUniqueKey)

    writer.name("bizId")
    nullableStringAdapter.toJson(writer, value.bizId)

    writer.name("fileName")
    stringAdapter.toJson(writer, value.fileName)

    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("CaptureImage").append(')')
  }
}
