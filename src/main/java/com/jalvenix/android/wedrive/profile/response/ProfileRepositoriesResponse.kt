/*
 * Holds a profile detail response from JSON: a result code, a message and a list of ProfileDetail,
 * each with a default for when the key is missing.
 */
package com.jalvenix.android.wedrive.profile.response

import app.net.SkipNulls
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class ProfileRepositoriesResponse(
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData: List<ProfileDetail> = ArrayList()
)
