package com.jalvenix.android.wedrive.common.kotlin.data.response

import app.net.SkipNulls
import com.jalvenix.android.wedrive.common.kotlin.data.domain.SynapViewerKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 시냅뷰어 정보 조회 Response 모델
@JsonClass(generateAdapter = true)
@SkipNulls
data class SynapRepositoriesResponse(
    @Json(name = "resultCode") val resultCode: String = "",
    @Json(name = "serverMsg") val serverMsg: String = "",
    @Json(name = "resultList") val resultList: List<SynapViewerKey> = ArrayList()
)
