/*
 * Holds the decoded login-find reply, with result code, message, data string, current date and
 * token; a missing field falls back to -1 or empty text.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class LoginFindRepositoriesResponse(
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData: String = "",
    @Json(name = "cur_date") val currentDate: String = "",
    @Json(name = "token") val token: String = ""
)
