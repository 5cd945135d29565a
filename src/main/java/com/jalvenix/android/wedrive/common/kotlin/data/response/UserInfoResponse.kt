package com.jalvenix.android.wedrive.common.kotlin.data.response

import app.net.SkipNulls
import com.jalvenix.android.wedrive.common.kotlin.data.domain.User
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 유저 정보 Response 모델
 */
@JsonClass(generateAdapter = true)
@SkipNulls
data class UserInfoResponse(
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData: User = User()
)
