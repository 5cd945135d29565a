/*
 * Turns a JSON null into an empty string for non-null String fields; every other token goes to
 * nextString, which also accepts numbers and returns them as text.
 */
package com.jalvenix.android.wedrive.common.kotlin.di

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

object NullToEmptyStringAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): String {
        return when(reader.peek()) {
            JsonReader.Token.NULL -> {
                reader.nextNull<Unit>()
                ""
            }
            else -> reader.nextString()
        }
    }
}
