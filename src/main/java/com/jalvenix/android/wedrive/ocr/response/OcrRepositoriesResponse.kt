/*
 * Holds the OCR repositories reply: a code, a message and a Repository payload, each with a
 * default so that missing keys still build an object, plus a mutable result flag.
 */
package com.jalvenix.android.wedrive.ocr.response

import app.net.SkipNulls
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Repository
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class OcrRepositoriesResponse(
    @Json(name = "resultCode") val resultCode: Int = -1,
    @Json(name = "resultMsg") val resultMsg: String = "",
    @Json(name = "resultData") val resultData: Repository = Repository(),

    // response code 처리
    var result: Boolean = false

)
