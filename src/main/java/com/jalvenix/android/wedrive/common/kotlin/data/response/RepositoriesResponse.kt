/*
 * Maps JSON keys resultCode, resultMsg, resultData, status and message to fields whose constructor
 * defaults are -1, an empty string, a new Repository(), 0 and an empty string.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import app.net.SkipNulls
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Repository
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class RepositoriesResponse(
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData: Repository = Repository(),
    @Json(name = "status") val status: Int = 0,
    @Json(name = "message") val message: String = "",
)
