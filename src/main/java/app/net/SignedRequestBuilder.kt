package app.net

import android.text.TextUtils
import app.config.AppConfig
import app.helper.FormBodyUtils
import app.prefs.CompanyStateStore
import com.google.api.client.util.Base64
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Date
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SignedRequestBuilder(
    private val network: String,
    val url: String,
    private val requestAuth: String,
    val queryParams: MutableMap<String, Any?> = mutableMapOf(),
    private val json: Boolean = false,
    private val fileKey: String = "",
    private val serviceKey: String = "") {

    private val userAgent = System.getProperty("http.agent") ?: ""
    private val transactionId = generateTransactionId()
    private val timestamp = ((Date().time / 1000).toString())
    var requestUrl: String = AppConfig.apiUrl
        private set

    val body: RequestBody
    val headers: Map<String, String> = buildHeaders()

    init {
        body = if (network == "OBJECT_STORAGE" && !json) buildFormBody() else buildJsonBody()
    }

    private fun buildJsonBody(): RequestBody =
        JSONObject(queryParams as Map<*, *>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    private fun buildFormBody(): RequestBody =
        toFormString(queryParams).toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())

    private fun buildHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = mutableMapOf()

        if (requestAuth == "AUTH") {
            queryParams.put("timestamp", timestamp)

            if (network == "POST" || network == "PUT" || network == "PATCH" || network == "DELETE" || network == "UPLOAD") {
                requestUrl += url
                headers["cno"] = CompanyStateStore.getCurrentCompanyCode()

            } else if (network == "OBJECT_STORAGE") {
                requestUrl += url
                putServiceHeaders(headers, fileKey)
            } else {
                val formBodyString = FormBodyUtils.stringToGetFormBody(queryParams)
                requestUrl += url + "?" + formBodyString.replace("+", "%20")
            }

            if (json) {
                headers["Content-type"] = "application/json;charset=utf-8"
            } else if (network != "UPLOAD") {
                headers["Content-type"] = "application/x-www-form-urlencoded"
            }

            headers["Authorization"] = "Bearer " + CompanyStateStore.getAuthAToken()
            headers["Cookie"] = "AUTH_A_TOKEN= " + CompanyStateStore.getAuthAToken() + "; AUTH_R_TOKEN=" + CompanyStateStore.getAuthRToken()
            headers["User-Agent"] = userAgent
            headers["wehago-sign"] = signRequest(requestUrl, timestamp, transactionId)
            headers["timestamp"] = timestamp
            headers["transaction-id"] = transactionId

            if (!TextUtils.isEmpty(serviceKey)) {
                headers["client-id"] = serviceKey
            } else {
                headers["client-id"] = "mobile-android"
            }
        }
        return headers
    }

    private fun generateTransactionId(): String =
        UUID.randomUUID().toString().replace("-", "")

    // URL 경로 + timestamp + transaction-id 를 해시 키로 HMAC-SHA256 서명한다
    private fun signRequest(url: String, timeStamp: String, transactionId: String): String {
        var base64EncodedHmacSHA256 = ""
        val preProcessed = url.replace("//".toRegex(), "")
        val domainTemp = "/" + preProcessed.substring(preProcessed.indexOf('/') + 1, preProcessed.length)

        try {
            val encodeHashKey = Base64.encodeBase64String(sha256(CompanyStateStore.getHashKey() + timeStamp))
            val payload = domainTemp + timeStamp + transactionId

            val sha256HMAC = Mac.getInstance("HmacSHA256")
            val secretKey = SecretKeySpec(encodeHashKey.toByteArray(Charsets.UTF_8), "HmacSHA256")
            sha256HMAC.init(secretKey)
            base64EncodedHmacSHA256 = Base64.encodeBase64String(sha256HMAC.doFinal(payload.toByteArray(Charsets.UTF_8)))
        } catch (ignored: Exception) {
        }

        return base64EncodedHmacSHA256
    }

    private fun sha256(strData: String): ByteArray? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(strData.toByteArray(Charset.forName("UTF-8")))
            digest.digest()
        } catch (exception: Exception) {
            null
        }
    }

    private fun putServiceHeaders(headers: MutableMap<String, String>, fileKey: String) {
        when (fileKey) {
            "SUIM_SHARE_FOLDER_LIST" -> {
                headers["service"] = "clService"
                headers["method"] = "getCLFolderList"
            }
            "SUIM_FOLDER_LIST" -> {
                headers["service"] = "clService"
                headers["method"] = "getRootALFolderList"
            }
            "SUIM_ROOT_FOLDER_LIST" -> {
                headers["service"] = "clService"
                headers["method"] = "getCLRootFolderList"
            }
            "SYNAP_OFFICE_VIEWER" -> {
                headers["service"] = "synapOfficeService"
                headers["method"] = "getDocumentKey"
            }
            "LOGIN" -> {
                headers["service"] = "loginService"
                headers["method"] = "login"
            }
            "WASTE_BASKET_MOVE" -> {
                headers["service"] = "wasteBasketService"
                headers["method"] = "moveWasteBasketObject"
            }
        }
    }

    private fun toFormString(map: Map<*, *>): String {
        val builder = StringBuilder()
        map.forEach { (key, value) ->
            if (value == null) return@forEach
            if (builder.isNotEmpty()) builder.append("&")
            builder.append(String.format("%s=%s", URLEncoder.encode(key.toString(), "UTF-8"), URLEncoder.encode(value.toString(), "UTF-8")))
        }
        return builder.toString()
    }
}
