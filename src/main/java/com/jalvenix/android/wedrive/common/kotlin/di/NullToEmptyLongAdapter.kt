/*
 * Turns a JSON null into 0L so a non-null Long field can still be filled; every other token goes
 * to nextLong, which throws if it is not a number.
 */
package com.jalvenix.android.wedrive.common.kotlin.di

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

object NullToEmptyLongAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): Long {
        return when(reader.peek()) {
            JsonReader.Token.NULL -> {
                // The null has to be consumed here so that the reader moves past it before the
                // value is returned.
                reader.nextNull<Unit>()
                0L
            }
            else -> reader.nextLong()
        }
    }
}
