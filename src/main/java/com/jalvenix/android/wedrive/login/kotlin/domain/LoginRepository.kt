/*
 * Wraps the single FIND_PW_TOKEN string from a reply; it is empty when the key is absent.
 */
package com.jalvenix.android.wedrive.login.kotlin.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class LoginRepository(
    @Json(name = "FIND_PW_TOKEN") val passwordToken: String = ""
)
