/*
 * Runs the find-ID and find-password flows against the storage API in two hops. requestSmsCode or
 * requestFindCode first builds a form body and an endpoint path. requestWithToken then fetches a
 * token and current date for that path, derives a signature from them and makes the matching
 * signed request. Results land in three LiveData fields that the screen observes: SMS sent, ID
 * found and password found. A failed call at either hop is reported as a response with code 0
 * rather than as an exception, and each subscription is passed to addDisposable.
 */
package login.viewmodel

import android.text.TextUtils
import app.config.AppConfig
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.application.DZWeDriveApplication
import app.ui.DisposableViewModel
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginFindRepositoriesResponse
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginRepositoriesResponse
import com.google.api.client.util.Base64
import io.reactivex.rxjava3.disposables.Disposable
import p2.DefaultLiveData
import app.rx.prepare
import app.api.ApiService
import java.security.MessageDigest

class LoginViewModel(private val api: ApiService) : DisposableViewModel() {
    /**
     * Both SMS paths, find-ID and find-password, report here, so this value alone does not say
     * which flow sent the code.
     */
    val smsSendResult = DefaultLiveData(LoginFindRepositoriesResponse())
    val findIdResult = DefaultLiveData(LoginFindRepositoriesResponse())
    val findPasswordResult = DefaultLiveData(LoginRepositoriesResponse())


    /**
     * Second hop for the two SMS paths and the find-ID path. The receiving LiveData is chosen
     * again from apiURL, so a path outside those three would finish without updating any field.
     */
    private fun requestFindIdWithSignature(apiURL: String, signature: String, body: Map<String, Any>) {

        val url = "${AppConfig.storageApiUrl}$apiURL"
        val headers: MutableMap<String, Any> = mutableMapOf()

        headers["client"] = "mobile"
        // Carries the value requestWithToken computed from this same apiURL together with the
        // token and its date.
        headers["signature"] = signature
        api.loginFind(url, headers, body)
                .prepare()
                .doOnSubscribe { onFindIdSubscribe(it) }
                .doOnSuccess { onFindIdNext(it) }
                .doOnError { onFindIdError(it) }
                .subscribe({
                    StringBuilder().append("it[").append(it).append("]")
                    when (apiURL) {
                        "/auth/login/findid/sendsms", "/auth/login/findpassword/sendsms" -> {
                            smsSendResult.value = it
                        }
                        "/auth/login/findid" -> {
                            findIdResult.value = it
                        }
                    }

                }, {
                    val errorMessage = it.message
                    StringBuilder().append("에러확인 :: ").append(errorMessage)
                    when (apiURL) {
                        "/auth/login/findid/sendsms", "/auth/login/findpassword/sendsms" -> {
                            smsSendResult.value = LoginFindRepositoriesResponse(0, failureMessage())
                        }
                        "/auth/login/findid" -> {
                            findIdResult.value = LoginFindRepositoriesResponse(0, failureMessage())
                        }
                    }
                })
                .let { addDisposable(it) }

    }

    /**
     * First hop: asks get_token for a token tied to apiURL, which goes in as a query parameter,
     * with empty headers and body.
     */
    private fun requestWithToken(apiURL: String, body: Map<String, Any>) {

        api.loginGet("${AppConfig.storageApiUrl}/get_token/?url=$apiURL", mutableMapOf(), mutableMapOf())
                .prepare()
                .doOnSubscribe { onTokenSubscribe(it) }
                .doOnSuccess { onTokenNext(it) }
                .doOnError { onTokenError(it) }
                .subscribe({
                    // Example: for apiURL /auth/login/findid with currentDate D and token T,
                    // SHA-256 runs over the UTF-8 bytes of "/auth/login/findid" + D + T. The
                    // resulting 32 bytes become a 44-character Base64 string.
                    val bytes = sha256(apiURL + it.currentDate + it.token)
                    val signatureByBase64 = Base64.encodeBase64(bytes)
                    val signature = String(signatureByBase64, Charsets.UTF_8)
                    // The second request is made only when both the path and the signature are
                    // non-empty; otherwise nothing is sent and no LiveData changes.
                    if (!TextUtils.isEmpty(apiURL) && !TextUtils.isEmpty(signature)) {
                        // Only find-password has its own request; find-ID and both SMS paths go
                        // through requestFindIdWithSignature.
                        when (apiURL) {
                            "/auth/login/findpassword" -> {
                                requestFindPasswordWithSignature(apiURL, signature, body)
                            }
                            else -> {
                                requestFindIdWithSignature(apiURL, signature, body)
                            }
                        }
                    }
                }, {
                    onTokenCallbackError(it)
                    // A token failure can report to any of the three results, including
                    // findPasswordResult, because here the path alone picks the target.
                    when (apiURL) {
                        "/auth/login/findid/sendsms", "/auth/login/findpassword/sendsms" -> {
                            smsSendResult.value = LoginFindRepositoriesResponse(0, failureMessage())
                        }
                        "/auth/login/findid" -> {
                            findIdResult.value = LoginFindRepositoriesResponse(0, failureMessage())
                        }
                        "/auth/login/findpassword" -> {
                            findPasswordResult.value = LoginRepositoriesResponse(0, failureMessage())
                        }
                    }
                }).let { addDisposable(it) }

    }

    /**
     * A failed request reports code 0, which the screen shows with this message.
     */
    private fun failureMessage() = DZWeDriveApplication.getAppContext().getString(R.string.common_network_error)

    /**
     * Returns the SHA-256 digest of the string's UTF-8 bytes, or null if the digest step throws.
     */
    private fun sha256(paramString: String): ByteArray? {
        var digestData: ByteArray? = null
        try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(paramString.toByteArray(Charsets.UTF_8))
            digestData = messageDigest.digest()
        } catch (e: Exception) {
        }
        return digestData
    }

    // # 비밀번호 찾기
    private fun requestFindPasswordWithSignature(apiURL: String, signature: String, body: Map<String, Any>) {

        val url = "${AppConfig.storageApiUrl}$apiURL"
        val headers: MutableMap<String, Any> = mutableMapOf()

        headers["client"] = "mobile"
        headers["signature"] = signature
        // Uses its own endpoint call and response type, and writes findPasswordResult on both
        // success and failure.
        api.loginFindPassword(url, headers, body)
                .prepare()
                .doOnSubscribe { onPasswordSubscribe(it) }
                .doOnSuccess { onPasswordNext(it) }
                .doOnError { onPasswordError(it) }
                .subscribe({
                    StringBuilder().append("it[").append(it).append("]")
                    findPasswordResult.value = it
                }, {
                    val errorMessage = it.message
                    StringBuilder().append("에러확인 :: ").append(errorMessage)
                    findPasswordResult.value = LoginRepositoriesResponse(0, failureMessage())
                })
                .let { addDisposable(it) }

    }


    /**
     * Called once the user has the SMS code, which is sent as confirmNumber. FIND_ID sends user as
     * user_name and FIND_PASSWORD sends it as portal_id. Any other type falls back to the find-ID
     * path with an empty body.
     */
    fun requestFindCode(type: String, user: String, phone: String, verification: String) {
        var apiURL = "/auth/login/findid"
        var body: MutableMap<String, Any> = mutableMapOf()
        if (type == "FIND_ID") {
            apiURL = "/auth/login/findid"
            body = mutableMapOf()
            body["user_name"] = user
            body["user_contact"] = phone
            body["confirmNumber"] = verification
            body["findIdType"] = "CONTACT"
        } else if (type == "FIND_PASSWORD") {
            apiURL = "/auth/login/findpassword"
            body = mutableMapOf()
            body["portal_id"] = user
            body["user_contact"] = phone
            body["confirmNumber"] = verification
            body["findPasswordType"] = "CONTACT"
        }
        requestWithToken(apiURL, body)
    }


    /**
     * Same type switch as requestFindCode, minus confirmNumber, choosing between the two sendsms
     * paths; both report into smsSendResult. An unknown type falls back to the find-ID SMS path
     * with an empty body.
     */
    fun requestSmsCode(type: String, user: String, phone: String) {

        var apiURL: String = "/auth/login/findid/sendsms"
        var body: MutableMap<String, Any> = mutableMapOf()
        if (type == "FIND_ID") {
            apiURL = "/auth/login/findid/sendsms"
            body = mutableMapOf()
            body["user_name"] = user
            body["user_contact"] = phone
            body["findIdType"] = "CONTACT"
        } else if (type == "FIND_PASSWORD") {
            apiURL = "/auth/login/findpassword/sendsms"
            body = mutableMapOf()
            body["portal_id"] = user
            body["user_contact"] = phone
            body["findPasswordType"] = "CONTACT"
        }

        requestWithToken(apiURL, body)

    }


    private fun onFindIdSubscribe(it: Disposable) {

    }

    private fun onFindIdNext(it: LoginFindRepositoriesResponse) {
    }

    private fun onFindIdError(it: Throwable) {

    }

    private fun onTokenSubscribe(it: Disposable) {
    }

    private fun onTokenNext(it: LoginFindRepositoriesResponse) {
    }

    private fun onTokenError(it: Throwable) {
    }

    private fun onTokenCallbackError(it: Throwable) {
    }

    private fun onPasswordSubscribe(it: Disposable) {

    }

    private fun onPasswordNext(it: LoginRepositoriesResponse) {
    }

    private fun onPasswordError(it: Throwable) {
    }

}
