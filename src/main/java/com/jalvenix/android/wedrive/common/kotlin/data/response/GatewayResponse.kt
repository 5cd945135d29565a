/*
 * Wraps a single GatewayErrorCode read from the errors JSON key, defaulting to a new
 * GatewayErrorCode() when absent.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.response

import app.net.SkipNulls
import com.jalvenix.android.wedrive.common.kotlin.data.domain.GatewayErrorCode
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class GatewayResponse(
    @Json(name = "errors") val errors: GatewayErrorCode = GatewayErrorCode(),
)
