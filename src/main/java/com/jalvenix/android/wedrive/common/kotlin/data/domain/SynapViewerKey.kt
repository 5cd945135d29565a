/*
 * Holds one string from the JSON field key, empty when the field is absent.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SynapViewerKey(
    @Json(name = "key")
    val key: String = "",
)
