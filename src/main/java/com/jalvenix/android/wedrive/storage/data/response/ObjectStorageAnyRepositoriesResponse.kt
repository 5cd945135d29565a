/*
 * Moshi response model with a result code, server message and an untyped result list, each
 * defaulting to empty when the JSON omits it.
 */
package com.jalvenix.android.wedrive.storage.data.response

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class ObjectStorageAnyRepositoriesResponse(
    @Json(name = "resultCode") val resultCode: String = "",
    @Json(name = "serverMsg") val serverMsg: String = "",
    @Json(name = "resultList") val resultList: List<Any> = arrayListOf(),
)
