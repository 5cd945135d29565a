/*
 * Response envelope carrying a result code, message and company list under same-named JSON keys,
 * defaulting to 0, an empty string and an empty list.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import app.net.SkipNulls
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class CompanyListResponse(
    @Json(name = "resultCode") val resultCode: Int = 0,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData: List<Company> = mutableListOf(),
)
