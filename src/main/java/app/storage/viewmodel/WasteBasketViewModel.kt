/*
 * Holds LiveData for a selected file item, messages, a token, a file name and API responses, and
 * sends two signed object-storage POST requests. login sends the auth token and cached user ID,
 * and on a "0000" result turns the first result entry into JSON, finds the current company's
 * objectTokenId, and stores it joined with the auth token as the session ID. moveToWasteBasket
 * sends that stored session ID with a file key, so it depends on login having succeeded first. Its
 * response and any failure message are posted wrapped in Event, and every subscription is
 * registered with addDisposable.
 */
package app.storage.viewmodel

import android.text.TextUtils
import app.api.ApiService
import app.rx.ApiCall
import app.config.AppConfig
import p2.DefaultLiveData
import app.net.SignedRequestBuilder
import app.prefs.CompanyStateStore
import app.ui.DisposableViewModel
import app.ui.Event
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.application.DZWeDriveApplication
import com.jalvenix.android.wedrive.storage.data.response.ObjectStorageAnyRepositoriesResponse
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

/**
 * 휴지통 이동 및 WeDrive 인증 API 를 처리하는 ViewModel 클래스
 *
 * @property api API[ApiService] 서비스 객체
 */
class WasteBasketViewModel(private val api: ApiService) : DisposableViewModel()
{
    /** 토큰 정보 */
    private val tokenData = DefaultLiveData(Event("", true))

    /** The file name the title shows when the selected item has none */
    private val fileNameData = DefaultLiveData(Event("", true))

    /** 선택한 아이템을 처리하기 위한 LiveData*/
    private val fileItemData = DefaultLiveData(Event(DZWeDriveFileItem(), true))

    /** 메시지를 처리하기 위한 LiveData */
    private val messageData = DefaultLiveData(Event("", true))

    /** 로딩 상태 값 */
    private val busyData = DefaultLiveData(false)

    // 객체스토리지 휴지통 이동 API 응답
    private val responseData = DefaultLiveData(Event(ObjectStorageAnyRepositoriesResponse(), true))

    /**
     * A null item is ignored, so observers keep the previously posted item rather than receiving
     * an empty one.
     */
    fun setFileItem(item:DZWeDriveFileItem?)
    {
        item?.let { fileItemData.value = Event(it) }
    }

    fun getFileItem() :  DefaultLiveData<Event<DZWeDriveFileItem>>
    { return fileItemData }

    private fun onMoveStart(disposable: Disposable)
    {
    }

    private fun onMoveNext(response: ObjectStorageAnyRepositoriesResponse)
    {
    }

    private fun onMoveComplete(response: ObjectStorageAnyRepositoriesResponse)
    {
    }

    private fun onMoveResponse(response: ObjectStorageAnyRepositoriesResponse)
    {
        "파일 휴지통 이동 API 호출 결과[$response]"
        // The response is posted before the code is checked, so getResponse observers also see
        // failed results; any resultCode other than "0000" additionally posts the move-failure
        // message.
        responseData.value = Event(response)

        if (response.resultCode != "0000")
        {
            messageData.value = Event(DZWeDriveApplication.getAppContext().resources.getString(R.string.storage_waste_basket_move_fail))
        }
    }

    private fun onMoveError(e: Throwable)
    {
        "에러 확인 :: ${e.message}"
        // Network or parsing errors post the same failure message as a non-"0000" result, but
        // nothing is posted to responseData.
        messageData.value = Event(DZWeDriveApplication.getAppContext().resources.getString(R.string.storage_waste_basket_move_fail))
    }

    fun getResponse() :  DefaultLiveData<Event<ObjectStorageAnyRepositoriesResponse>>
    { return responseData }

    fun moveToWasteBasket(fileUniqueKey: String)
    {
        // WeDrive 객체스토리지 API URL
        val url = AppConfig.loginPath

        // WeDrive 객체스토리지 API 요청 파라미터
        val params = mutableMapOf<String, Any?>()
            .apply {
                // Reads the session ID that onLoginResponse stores after a successful login;
                // without that, whatever value the store already holds is sent.
                val authSessionId: String = CompanyStateStore.getSessionId()

                put("TokenID", authSessionId)

                put("FileUniqueKey", fileUniqueKey)
            }

        // Both requests use the same URL and "AUTH" argument and differ in their parameters and
        // the final label.
        val signedRequest: SignedRequestBuilder = SignedRequestBuilder("OBJECT_STORAGE", url, "AUTH", params, true, "WASTE_BASKET_MOVE")

        // 객체스토리지 휴지통 이동 API 호출
        ApiCall.wrap(api.objectStoragePost(signedRequest.requestUrl, signedRequest.headers, signedRequest.body))
            .doOnSubscribe { onMoveStart(it) }
            .doOnSuccess { onMoveNext(it) }
            .doOnSuccess { onMoveComplete(it) }
            .subscribe({ response -> onMoveResponse(response) }, { e -> onMoveError(e) })
            .also { addDisposable(it) }
    }

    private fun onLoginStart(disposable: Disposable)
    {
    }

    private fun onLoginNext(response: ObjectStorageAnyRepositoriesResponse)
    {
    }

    private fun onLoginComplete(response: ObjectStorageAnyRepositoriesResponse)
    {
    }

    private fun onLoginResponse(response: ObjectStorageAnyRepositoriesResponse)
    {
        "WeDrive 인증 코드 값 API 호출 결과[$response]"
        "it.resultList.size : ${response.resultList.size}"
        // Both checks are needed: a "0000" code with an empty resultList would otherwise fail when
        // reading index 0.
        if (response.resultCode == "0000"
            && response.resultList.isNotEmpty()){
            val map = response.resultList[0]
            // Only a first entry that deserialized as a Map is handled; any other shape leaves the
            // session ID unchanged.
            if(map is Map<*, *>)
            {
                // Turning the Map back into JSON text lets org.json walk its keys, each treated as
                // a company code whose value is an object holding objectTokenId.
                val adapter = Moshi.Builder().build().adapter(Map::class.java)   // moshi 객체 mapping을 위한 mapping 클래스 객체 생성
                val json = adapter.toJson(map)
                "json : $json"
                "json.length : ${json.length}"
                val jsonObject = JSONObject(json)
                "jsonObject : $jsonObject"
                "jsonObject.length : ${jsonObject.length()}"
                val keys = jsonObject.keys()
                // 현재 회사 코드와 일치하는 키의 objectTokenId 로 토큰을 만든다
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    val companyCode = CompanyStateStore.getCurrentCompanyCode()

                    // An empty current company code matches no key, so the session ID stays
                    // unchanged.
                    if (!TextUtils.isEmpty(companyCode) && companyCode == key) {
                        val objectTokenId =
                            jsonObject.getJSONObject(key).optString("objectTokenId")
                        // Example: objectTokenId "abc" and auth token "xyz" give session ID
                        // "abc@@xyz", which moveToWasteBasket later sends as TokenID.
                        val object_token = objectTokenId + "@@" + CompanyStateStore.getAuthAToken()
                        "KEY[$key], OBJECT TOKEN ID[$object_token]"

                        CompanyStateStore.setSessionId(object_token)
                        // Stops at the first matching key; later keys are not examined.
                        break
                    }
                }
            }
        }
    }

    /**
     * Login failures post no message and leave the session ID unchanged.
     */
    private fun onLoginError(e: Throwable)
    {
        "에러 확인 :: ${e.message}"
    }

    fun getToken() : DefaultLiveData<Event<String>>
    { return tokenData }

    fun getFileName() : DefaultLiveData<Event<String>>
    { return fileNameData }

    fun getMessage() : DefaultLiveData<Event<String>>
    { return messageData }

    fun login()
    {
        // WeDrive 객체스토리지 API URL
        val url = AppConfig.loginPath

        // WeDrive 객체스토리지 API 요청 파라미터
        val params = mutableMapOf<String, Any?>()
            .apply {
                // login sends the auth token as TokenID, whereas moveToWasteBasket sends the
                // session ID built from this call's response.
                val authRToken: String = CompanyStateStore.getAuthAToken()

                put("TokenID", authRToken)

                val portalId: String = CompanyStateStore.getCachedUserId()

                put("portalID", portalId)
            }

        val signedRequest: SignedRequestBuilder = SignedRequestBuilder("OBJECT_STORAGE", url, "AUTH", params, true, "LOGIN")

        // WeDrive 객체스토리지 API 인증 호출
        ApiCall.wrap(api.objectStoragePost(signedRequest.requestUrl, signedRequest.headers, signedRequest.body))
            .doOnSubscribe { onLoginStart(it) }
            .doOnSuccess { onLoginNext(it) }
            .doOnSuccess { onLoginComplete(it) }
            .subscribe({ response -> onLoginResponse(response) }, { e -> onLoginError(e) })
            .also { addDisposable(it) }
    }
}
