package com.jalvenix.android.wedrive.login.kotlin.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 2차 인증 데이터
 */
@JsonClass(generateAdapter = true)
@SkipNulls
data class LoginSecondCertificationRepository (
    @Json(name = "use_second_certification") val useSecondCertification: String = "",
    @Json(name = "mobile_auth_id") val mobileAuthId: String = ""
) {}
