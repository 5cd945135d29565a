/*
 * Holds one record of string, int, long and boolean fields plus a nested SessionInfo, and Moshi
 * generates its JSON adapter. Every property has a default ("", -1, 0, false or a new
 * SessionInfo), so a key missing from the JSON leaves that default in place.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import app.net.SkipNulls

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@SkipNulls
@JsonClass(generateAdapter = true)
data class Repository (
    @Json(name = "app_code")
    val app_code: String = "",

    @Json(name = "app_name")
    val app_name: String = "",

    @Json(name = "app_type")
    val app_type: Int = -1,

    @Json(name = "description")
    val description: String = "",

    @Json(name = "reg_date")
    val reg_date: String = "",

    @Json(name = "app_version")
    val app_version: String = "",

    @Json(name = "app_path")
    val app_path: String = "",

    @Json(name = "app_image_path")
    val app_image_path: String = "",

    @Json(name = "sort")
    val sort: Int = -1,

    @Json(name = "is_deleted")
    val is_deleted: String = "",

    @Json(name = "insert_timestamp")
    val insert_timestamp: Long = 0,

    @Json(name = "updated_timestamp")
    val updated_timestamp: Long = 0,

    @Json(name = "is_check_password")
    val isCheckPassword: String = "",

    @Json(name = "state")
    val state: String = "",

    @Json(name = "isSession")
    val isSession: Boolean = false,

    @Json(name = "predict_result")
    val predictResult: Int = -1,

    @Json(name = "isUseACE")
    val isUseACE: String = "",

    @Json(name = "luluSession")
    val luluSession: SessionInfo = SessionInfo()
)
