package profilecheck

import app.api.ApiService
import app.net.SignedRequestBuilder
import app.rx.prepare
import app.ui.DisposableViewModel
import com.jalvenix.android.wedrive.common.kotlin.data.response.RepositoriesResponse
import p2.DefaultLiveData
import retrofit2.HttpException

/**
 * Checks the portal password before the profile is shown (ProfileCheckPasswordActivity).
 */
class ProfileCheckViewModel(private val api: ApiService) : DisposableViewModel() {
    /** The server's answer; resultCode -1 until the first check returns. */
    val passwordResult = DefaultLiveData(RepositoriesResponse())

    /**
     * PUT /auth/member/password/check with the typed password as portal_password. The answer's
     * resultData.state is compared by the screen; an HTTP error is passed on with its code.
     */
    fun checkPassword(password: String) {
        val request = SignedRequestBuilder(
            "PUT", "/auth/member/password/check", "AUTH",
            mutableMapOf<String, Any?>("portal_password" to password)
        )
        addDisposable(
            api.checkPassword(request.url, request.headers, request.queryParams)
                .prepare()
                .subscribe(
                    { passwordResult.value = it },
                    { passwordResult.value = RepositoriesResponse(resultCode = (it as? HttpException)?.code() ?: 0) }
                )
        )
    }
}
