/*
 * Converts a Repository to and from a JSON object with eighteen fixed keys, using one Moshi
 * adapter per value type. fromJson reads the keys in any order and records which ones appeared in
 * a bitmask. It then builds the object through the primary constructor when every key appeared, or
 * through Kotlin's default-arguments constructor otherwise. toJson writes all eighteen keys back
 * in a fixed order.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is only used during construction to obtain the element adapters, and none of
 * it is kept afterwards.
 */
class RepositoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Repository>() {
  /**
   * The position of each name in this list is the index that selectName returns, so the when
   * branches in fromJson and the mask bits depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app_code",
      "app_name", "app_type", "description", "reg_date", "app_version", "app_path",
      "app_image_path", "sort", "is_deleted", "insert_timestamp", "updated_timestamp",
      "is_check_password", "state", "isSession", "predict_result", "isUseACE", "luluSession")

  /**
   * The string adapter is shared by every String property, and the trailing name only labels the
   * adapter for Moshi's error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "app_code")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "app_type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "insert_timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isSession")

  private val sessionInfoAdapter: JsonAdapter<SessionInfo> =
      moshi.adapter<SessionInfo>(SessionInfo::class.java, emptySet(), "luluSession")

  /**
   * The default-arguments constructor is looked up by reflection on first need and cached. Two
   * threads may both look it up, and either result is stored since the lookups are
   * interchangeable.
   */
  @Volatile
  private var constructorRef: Constructor<Repository>? = null

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("Repository").append(')')
  }

  /**
   * Starts with every mask bit set, so a bit that stays set marks a parameter whose default must
   * be used.
   */
  override fun fromJson(reader: JsonReader): Repository {
    // Each cleared bit in _mask marks a parameter that was present in the JSON.
    var _mask = -1
    // These starting values only reach the constructor when their key is absent, and then the
    // matching mask bit makes Kotlin ignore them in favour of the declared default.
    var app_code: String? = null
    var app_name: String? = null
    var app_type: Int? = 0
    var description: String? = null
    var reg_date: String? = null
    var app_version: String? = null
    var app_path: String? = null
    var app_image_path: String? = null
    var sort: Int? = 0
    var is_deleted: String? = null
    var insert_timestamp: Long? = 0L
    var updated_timestamp: Long? = 0L
    var isCheckPassword: String? = null
    var state: String? = null
    var isSession: Boolean? = false
    var predict_result: Int? = 0
    var isUseACE: String? = null
    var luluSession: SessionInfo? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for any key throws through Util.unexpectedNull rather than falling
      // back to the default. A repeated key overwrites the earlier value and clears the same bit
      // again.
      when (reader.selectName(options)) {
        0 ->  {
          app_code = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("app_code", "app_code", reader)
          // Clears bit 0, the bit for the first constructor parameter. Each later branch clears
          // the bit whose index equals its own branch number.
          _mask = _mask and 0xfffffffe.toInt()
        }
        1 ->  {
          app_name = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("app_name", "app_name", reader)
          _mask = _mask and 0xfffffffd.toInt()
        }
        2 ->  {
          app_type = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("app_type", "app_type", reader)
          _mask = _mask and 0xfffffffb.toInt()
        }
        3 ->  {
          description = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("description", "description", reader)
          _mask = _mask and 0xfffffff7.toInt()
        }
        4 ->  {
          reg_date = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("reg_date", "reg_date", reader)
          _mask = _mask and 0xffffffef.toInt()
        }
        5 ->  {
          app_version = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("app_version", "app_version", reader)
          _mask = _mask and 0xffffffdf.toInt()
        }
        6 ->  {
          app_path = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("app_path", "app_path", reader)
          _mask = _mask and 0xffffffbf.toInt()
        }
        7 ->  {
          app_image_path = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("app_image_path", "app_image_path", reader)
          _mask = _mask and 0xffffff7f.toInt()
        }
        8 ->  {
          sort = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sort", "sort", reader)
          _mask = _mask and 0xfffffeff.toInt()
        }
        9 ->  {
          is_deleted = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_deleted", "is_deleted", reader)
          _mask = _mask and 0xfffffdff.toInt()
        }
        10 ->  {
          insert_timestamp = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("insert_timestamp", "insert_timestamp", reader)
          _mask = _mask and 0xfffffbff.toInt()
        }
        11 ->  {
          updated_timestamp = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("updated_timestamp", "updated_timestamp", reader)
          _mask = _mask and 0xfffff7ff.toInt()
        }
        12 ->  {
          isCheckPassword = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isCheckPassword", "is_check_password", reader)
          // The error names the Kotlin property isCheckPassword but the JSON key
          // is_check_password, so messages show both spellings.
          _mask = _mask and 0xffffefff.toInt()
        }
        13 ->  {
          state = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("state", "state", reader)
          _mask = _mask and 0xffffdfff.toInt()
        }
        14 ->  {
          isSession = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isSession", "isSession", reader)
          _mask = _mask and 0xffffbfff.toInt()
        }
        15 ->  {
          // The local variable is predict_result, but the error reports the property name
          // predictResult, the same property toJson reads.
          predict_result = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("predictResult", "predict_result", reader)
          _mask = _mask and 0xffff7fff.toInt()
        }
        16 ->  {
          isUseACE = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isUseACE", "isUseACE", reader)
          _mask = _mask and 0xfffeffff.toInt()
        }
        17 ->  {
          luluSession = sessionInfoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("luluSession", "luluSession", reader)
          _mask = _mask and 0xfffdffff.toInt()
        }
        -1 ->  {
          // A name outside the options list yields -1, and both its name and value are consumed so
          // that the next hasNext call sees the following key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Fails if the object is not properly closed, after all keys have been read.
    reader.endObject()

    // Only bits 0 to 17 can be cleared, so a complete object leaves 0xfffc0000. For example, if
    // only "sort" is missing, bit 8 stays set, giving 0xfffc0100, and the else branch runs.
    return if (_mask == 0xfffc0000.toInt()) {
      // Every property was read, so the casts cannot fail and no reflection is needed.
      Repository(app_code as String, app_name as String, app_type as Int,
          description as String, reg_date as String, app_version as String, app_path as String,
          app_image_path as String, sort as Int, is_deleted as String, insert_timestamp as Long,
          updated_timestamp as Long, isCheckPassword as String, state as String,
          isSession as Boolean, predict_result as Int, isUseACE as String,
          luluSession as SessionInfo)
    } else {
      // Signature is the eighteen parameter types followed by the Int mask and the marker type
      // that Kotlin adds to a constructor with default arguments.
      val localConstructor: Constructor<Repository> = this.constructorRef ?:
          Repository::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, Int::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.java, String::class.java, Long::class.java, Long::class.java,
          String::class.java, String::class.java, Boolean::class.java, Int::class.java,
          String::class.java, SessionInfo::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Kotlin uses the declared default for each parameter whose bit is set in _mask. The
      // trailing null fills the marker parameter.
      localConstructor.newInstance(app_code, app_name, app_type, description, reg_date,
          app_version, app_path, app_image_path, sort, is_deleted, insert_timestamp,
          updated_timestamp, isCheckPassword, state, isSession, predict_result, isUseACE,
          luluSession, _mask, null)
    }
  }

  /**
   * Writes the value's current properties, so every key is always present in the output, unlike
   * input where keys may be missing.
   */
  override fun toJson(writer: JsonWriter, value_: Repository?) {
    // Null is rejected here, and callers that need a JSON null must wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The names written here match the options list exactly, so a value written by toJson reads
    // back through the all-present branch of fromJson.
    writer.name("app_code")
    stringAdapter.toJson(writer, value_.app_code)
    writer.name("app_name")
    stringAdapter.toJson(writer, value_.app_name)
    writer.name("app_type")
    intAdapter.toJson(writer, value_.app_type)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("reg_date")
    stringAdapter.toJson(writer, value_.reg_date)
    writer.name("app_version")
    stringAdapter.toJson(writer, value_.app_version)
    writer.name("app_path")
    stringAdapter.toJson(writer, value_.app_path)
    writer.name("app_image_path")
    stringAdapter.toJson(writer, value_.app_image_path)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.name("is_deleted")
    stringAdapter.toJson(writer, value_.is_deleted)
    writer.name("insert_timestamp")
    longAdapter.toJson(writer, value_.insert_timestamp)
    writer.name("updated_timestamp")
    longAdapter.toJson(writer, value_.updated_timestamp)
    writer.name("is_check_password")
    stringAdapter.toJson(writer, value_.isCheckPassword)
    writer.name("state")
    stringAdapter.toJson(writer, value_.state)
    writer.name("isSession")
    booleanAdapter.toJson(writer, value_.isSession)
    writer.name("predict_result")
    intAdapter.toJson(writer, value_.predictResult)
    writer.name("isUseACE")
    stringAdapter.toJson(writer, value_.isUseACE)
    writer.name("luluSession")
    // The nested object is delegated to the SessionInfo adapter from Moshi, and its own keys are
    // not known here.
    sessionInfoAdapter.toJson(writer, value_.luluSession)
    writer.endObject()
  }
}
