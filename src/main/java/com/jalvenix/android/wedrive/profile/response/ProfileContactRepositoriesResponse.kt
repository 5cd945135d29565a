/*
 * Carries a result code, a message and a list of ProfileContact items read from JSON by Moshi;
 * each takes its default (-1, empty string, empty list) when its key is absent.
 */
package com.jalvenix.android.wedrive.profile.response

import androidx.annotation.Keep
import com.jalvenix.android.wedrive.profile.domain.ProfileContact
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ProfileContactRepositoriesResponse(
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData:  MutableList<ProfileContact> = mutableListOf()
)
