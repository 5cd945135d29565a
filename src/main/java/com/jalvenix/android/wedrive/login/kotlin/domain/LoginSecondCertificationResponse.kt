/*
 * Holds a second-certification result: a code, a message and a list of entries, defaulting to -1,
 * "" and an empty list when keys are absent.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class LoginSecondCertificationResponse (
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg")  val resultMsg: String = "",
    @Json(name = "resultData") val resultData: List<LoginSecondCertificationRepository> = ArrayList()
){}
