/*
 * Carries a gateway error's code and message, and each falls back to empty when its JSON key is
 * missing.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@SkipNulls
@JsonClass(generateAdapter = true)
data class GatewayErrorCode(
    @Json(name = "code") val code: String = "",
    @Json(name = "message") val message: String = "",
)
