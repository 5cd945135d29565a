/*
 * Holds the decoded login reply: result code, message and a nested LoginRepository, defaulting to
 * -1, empty text and an empty LoginRepository.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class LoginRepositoriesResponse(
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData: LoginRepository = LoginRepository()
)
