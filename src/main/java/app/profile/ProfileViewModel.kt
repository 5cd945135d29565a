/*
 * Loads the current user's profile for the current company through four chained GET requests and
 * publishes the results as one-shot events. fetchProfile is the only public entry point. On
 * success it fills the shared profileInfo and then calls fetchAddress, which calls fetchContact,
 * which calls fetchEmail; each step adds its list to that same object before otherInfo is posted.
 * The loading flag is set when the first request subscribes. It is reset when the email step
 * succeeds, or on an error at any step, whenever the flag passed down is true.
 */
package app.profile

import app.ui.DisposableViewModel
import app.ui.Event
import com.jalvenix.android.wedrive.application.DZWeDriveApplication
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo
import com.jalvenix.android.wedrive.profile.response.ProfileRepositoriesResponse
import p2.DefaultLiveData
import app.net.SignedRequestBuilder
import app.prefs.AppPrefs
import app.prefs.CompanyStateStore
import app.rx.prepare
import app.api.ApiService
import android.util.Log

internal class ProfileViewModel(private val api: ApiService) : DisposableViewModel() {
    val loading = DefaultLiveData(false)
    /**
     * Both event fields start with an already-handled placeholder, so an EventObserver receives
     * nothing until a real response is posted.
     */
    val profileRepositories = DefaultLiveData<Event<ProfileRepositoriesResponse>>(Event(ProfileRepositoriesResponse(), true))
    val otherInfo = DefaultLiveData<Event<ProfileOtherInfo>>(Event(ProfileOtherInfo(), true))

    /**
     * One mutable instance is filled step by step across the chain and reused by every later
     * fetchProfile call, and each otherInfo event wraps this same reference.
     */
    private val profileInfo = ProfileOtherInfo()

    /**
     * 프로필 정보 상세 조회
     * isShowLoading : 로딩 표시 여부
     * isFromContact : 프로필 이미지 URL 변경 확인 여부
     */
    fun fetchProfile(isShowLoading: Boolean, isFromContact: Boolean = false) {
        // The query carries is_full_path and is_sub_full_path set to "T", plus cno, the company
        // code read at call time.
        val networkHeader = SignedRequestBuilder(
            "GET", "/common/user/employeeinfo/", "AUTH",
            mutableMapOf<String, Any?>().apply {
                put("is_full_path", "T")
                put("is_sub_full_path", "T")
                put("cno", CompanyStateStore.getCurrentCompanyCode())
            }
        )
        // Registering the request lets onCleared in DisposableViewModel dispose it; if that
        // happens, none of the chained address, contact or email calls start.
        addDisposable(
            api.profileGet(networkHeader.headers, networkHeader.url, networkHeader.queryParams)
                .prepare()
                .doOnSubscribe { if (isShowLoading) loading.value = true }
                .doOnSuccess { }
                .doOnError { if (isShowLoading) loading.value = false }
                .subscribe(
                    { result ->
                        "내 프로필 정보 상세 조회 API 호출 결과[$result]"
                        profileRepositories.value = Event(result)
                        // Only the first entry of resultData is used, so the response must hold at
                        // least one.
                        profileInfo.birthDay = result.resultData[0].birthDate
                        profileInfo.birthType = result.resultData[0].birthType
                        // An empty birth date leaves year, month and day as an earlier call set
                        // them. Otherwise the date must have three dash-separated parts, e.g.
                        // "1990-05-17" gives year "1990", month "05" and day "17".
                        if (result.resultData[0].birthDate.isNotEmpty()) {
                            val dateArray = result.resultData[0].birthDate.split("-")
                            profileInfo.year = dateArray[0]
                            profileInfo.month = dateArray[1]
                            profileInfo.day = dateArray[2]
                        }
                        profileInfo.skill = result.resultData[0].skill
                        // 저장된 프로필 이미지 URL과 다르면 이미지 갱신 표시 후 새 URL 저장
                        if (isFromContact && AppPrefs.getProfileUrl(DZWeDriveApplication.getAppContext()) != result.resultData[0].profileUrl) {
                            AppPrefs.setProfileUpdateImage(
                                DZWeDriveApplication.getAppContext(), true)
                            CompanyStateStore.saveUserName(result.resultData[0].profileUrl)
                        }
                        // The next step runs only after this one succeeds, so a failure here stops
                        // address, contact and email loading. isShowLoading is passed on as the
                        // flag the later steps check before clearing loading.
                        fetchAddress(isShowLoading)
                    },
                    { Log.e("ProfileViewModel", "내 프로필 정보 상세 조회 API 호출 오류[${it.message}]", it) }
                )
        )
    }

    /**
     * 프로필 집 전화번호 정보 상세 조회
     *
     * @param isFromContact 로딩 표시 여부
     */
    private fun fetchContact(isFromContact: Boolean) {
        val networkHeader = SignedRequestBuilder(
            "GET", "/common/user/usercontactinfo", "AUTH",
            mutableMapOf<String, Any?>().apply {
                put("cno", CompanyStateStore.getCurrentCompanyCode())
            }
        )
        addDisposable(
            api.profileContactGet(networkHeader.headers, networkHeader.url, networkHeader.queryParams)
                .prepare()
                .doOnSubscribe { }
                .doOnSuccess { }
                .doOnError { if (isFromContact) loading.value = false }
                .subscribe(
                    {
                        "프로필 집 전화번호 정보 상세 조회 API 호출 결과[$it]"
                        profileInfo.contactList = it.resultData
                        fetchEmail(isFromContact)
                    }, { Log.e("ProfileViewModel", "프로필 집 전화번호 정보 상세 조회 API 호출 오류[${it.message}]", it) })
        )
    }

    /**
     * 프로필 전자메일주소 정보 상세 조회
     *
     * @param isFromContact 로딩 표시 여부
     */
    private fun fetchEmail(isFromContact: Boolean) {
        val networkHeader = SignedRequestBuilder(
            "GET", "/common/user/useremailinfo", "AUTH",
            mutableMapOf<String, Any?>().apply {
                put("cno", CompanyStateStore.getCurrentCompanyCode())
            }
        )
        addDisposable(
            api.profileEmailGet(networkHeader.headers, networkHeader.url, networkHeader.queryParams)
                .prepare()
                .doOnSubscribe { }
                .doOnSuccess { if (isFromContact) loading.value = false }
                .doOnError { if (isFromContact) loading.value = false }
                .subscribe(
                    {
                        "프로필 개인 이메일주소 정보 상세 조회 API 호출 결과[$it]"
                        profileInfo.emailList = it.resultData
                        // The event is posted once per completed chain and always wraps the shared
                        // profileInfo, carrying the address, contact, email and birthday fields
                        // together.
                        otherInfo.value = Event(profileInfo)
                    }, { Log.e("ProfileViewModel", "프로필 개인 이메일주소 정보 상세 조회 API 호출 오류[${it.message}]", it) }
                )
        )
    }

    /**
     * 프로필 집 주소 정보 상세 조회
     *
     * @param isFromContact 로딩 표시 여부
     */
    private fun fetchAddress(isFromContact: Boolean) {
        val networkHeader = SignedRequestBuilder(
            "GET", "/common/user/useraddressinfo", "AUTH",
            mutableMapOf<String, Any?>().apply {
                put("cno", CompanyStateStore.getCurrentCompanyCode())
            }
        )
        addDisposable(
            api.profileAddressGet(networkHeader.headers, networkHeader.url, networkHeader.queryParams)
                .prepare()
                .doOnSubscribe { }
                .doOnSuccess { }
                .doOnError {
                    if (isFromContact) loading.value = false
                }
                .subscribe({
                    "프로필 집 주소 정보 상세 조회 API 호출 결과[$it]"
                    profileInfo.addressList = it.resultData
                    fetchContact(isFromContact)
                },
                    { Log.e("ProfileViewModel", "프로필 집 주소 정보 상세 조회 API 호출 오류[${it.message}]", it) })
        )
    }
}
