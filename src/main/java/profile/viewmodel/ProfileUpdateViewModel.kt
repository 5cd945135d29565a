/*
 * Builds a profile update from the edited profile data, sends it as one multipart request, and
 * exposes the profile state and the upload result as observable fields. uploadProfile packs the
 * nickname, emails, birth data, skills, per-employee contacts and the user's extra contacts into
 * one map of named fields. Each nested section becomes JSON text. SignedRequestBuilder turns that
 * map into a URL, headers and query values. The call then goes to
 * ApiService.multipartUpdateProfile with an image part. The Rx callbacks turn the loading flag on
 * and off when asked to, and success posts the response to repositories; setProfileDetails and
 * setOtherInfo only post new Event values.
 */
package profile.viewmodel

import app.api.ApiService
import p2.DefaultLiveData
import app.net.SignedRequestBuilder
import app.prefs.CompanyStateStore
import app.rx.ApiCall
import app.ui.DisposableViewModel
import app.ui.Event
import io.reactivex.rxjava3.disposables.Disposable
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo
import com.jalvenix.android.wedrive.profile.response.ProfileRepositoriesResponse
import com.squareup.moshi.Moshi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class ProfileUpdateViewModel(private val api: ApiService) : DisposableViewModel() {

    /**
     * True from subscribe until success or error, but only for uploads started with
     * forceEmphasisLoading set; other uploads never change it.
     */
    val loading = DefaultLiveData(false)
    /**
     * Starts with empty data; setProfileDetails and setOtherInfo replace it.
     */
    val profileDetails: DefaultLiveData<Event<List<ProfileDetail>>> =
        DefaultLiveData(Event(emptyList(), true))
    val otherInfo: DefaultLiveData<Event<ProfileOtherInfo>> =
        DefaultLiveData(Event(ProfileOtherInfo(), true))
    /**
     * Receives each successful upload response from onUploadSuccess.
     */
    val repositories: DefaultLiveData<Event<ProfileRepositoriesResponse>> =
        DefaultLiveData(Event(ProfileRepositoriesResponse(), true))

    /**
     * Runs from doOnSubscribe, so loading turns on before the request is sent.
     */
    private fun onUploadStart(showLoading: Boolean, disposable: Disposable) {
        // 프로필 정보 업데이트 API 호출 시작
        if (showLoading) {
            loading.value = true
        }
    }

    /**
     * Runs from doOnSuccess, which fires before the subscriber's success handler, so loading is
     * already false when repositories gets the response.
     */
    private fun onUploadFinish(
        showLoading: Boolean,
        profileRepositoriesResponse: ProfileRepositoriesResponse
    ) {
        // 프로필 정보 업데이트 API 호출 완료
        if (showLoading) {
            loading.value = false
        }
    }

    /**
     * Runs from doOnError before the subscriber's error handler, so a failed upload also turns the
     * loading flag off.
     */
    private fun onUploadFailed(showLoading: Boolean, error: Throwable) {
        // 프로필 정보 업데이트 API 호출 실패
        if (showLoading) {
            loading.value = false
        }
    }

    /**
     * Each response is wrapped in a new Event before it is posted.
     */
    private fun onUploadSuccess(profileRepositoriesResponse: ProfileRepositoriesResponse) {
        "프로필 multipart 업데이트 API 호출 결과[$profileRepositoriesResponse]"
        repositories.value = Event(profileRepositoriesResponse)
    }

    private fun logUploadError(error: Throwable) {
        "프로필 multipart 업데이트 API 호출 오류[${error.message}]"
    }

    /**
     * isLocal means profileUrl is a local file path to attach as the image. profileUrl is also
     * sent as the profile_url field in every case. forceEmphasisLoading only decides whether the
     * loading flag is toggled.
     */
    fun uploadProfile(
        forceEmphasisLoading: Boolean,
        isLocal: Boolean,
        profileUrl: String,
        profileData: ProfileDetail,
        profileDataList: List<ProfileDetail>,
        profileOtherData: ProfileOtherInfo,
        skillList: List<String>
    ) {
        // Every nested section below is built as a map and turned into JSON text with this
        // adapter. It is then stored as a plain string value inside userDataSource, so the outer
        // serialization quotes and escapes it.
        val moshi: Moshi = Moshi.Builder().build()
        val mapAdapter =
            moshi.adapter<Map<*, *>>(MutableMap::class.java)
        val userDataSource = mutableMapOf<String, Any?>()
        userDataSource.put("nickname", profileData.nickname)
        // Without the membership, both user_default_email and user_email are sent; with it, only
        // user_email is sent.
        if (!CompanyStateStore.isWeMembership()) {
            userDataSource.put("user_default_email", profileData.userDefaultEmail)
            userDataSource.put("user_email", profileData.userEmail)
        } else {
            userDataSource.put("user_email", profileData.userEmail)
        }
        userDataSource.put("profile_url", profileUrl) // 프로필 이미지 항목

        // 스킬
        val skillString = skillList.toString()
        userDataSource.put(
            "skill",
            skillString.replace("[", "").replace("]", "").replace(" ", "")
        ) // 스킬

        // The date is only sent when all three parts are present, e.g. "1990", "05", "07" gives
        // "1990-05-07"; if any part is empty, an empty string is sent.
        if (profileOtherData.year.isNotEmpty() &&
            profileOtherData.month.isNotEmpty() &&
            profileOtherData.day.isNotEmpty()
        ) {
            //생일
            val birthDate =
                profileOtherData.year + "-" + profileOtherData.month + "-" + profileOtherData.day
            userDataSource.put("birth_date", birthDate)
        } else {
            userDataSource.put("birth_date", "")
        }

        userDataSource.put(
            "birth_type",
            profileOtherData.birthType
        ) // birth type

        // Employee emails are split into three groups by two tests: no email_no with text means
        // new (post), email_no with text means changed (put), and email_no with empty text means
        // deleted.
        val e1Source = hashMapOf<String, Any?>()
        val emailList: MutableList<String> = mutableListOf()
        for (employeeData in profileDataList) {
            employeeData
                .emailList
                .filter { email ->
                    email.emailNo.isEmpty() && email.email.isNotEmpty()
                }.forEach { profileEmail ->
                    val eD = hashMapOf<String, Any?>()
                    eD.put("email_no", profileEmail.emailNo)
                    eD.put("email", profileEmail.email)
                    eD.put("email_type", profileEmail.emailType)
                    eD.put("email_label", profileEmail.emailLabel)
                    eD.put("is_deleted", profileEmail.isDeleted)
                    eD.put("is_primary", profileEmail.isPrimary)
                    eD.put("target_type", profileEmail.targetType)
                    eD.put("target_no", profileEmail.targetNo)
                    eD.put("employee_no", profileEmail.employeeNo)
                    // Each email becomes its own JSON object text. The list's toString joins them
                    // as "[{...}, {...}]", and no matches give "[]".
                    emailList.add(mapAdapter.toJson(eD).toString())
                }
        }
        // The joined text goes in as one string, so postEmployeeContact reads like
        // {"emailList":"[{\"email_no\":\"\",...}]"}.
        e1Source.put("emailList", emailList.toString())
        userDataSource.put("postEmployeeContact", mapAdapter.toJson(e1Source).toString())

        val e2Source = hashMapOf<String, Any?>()
        val emailList2: MutableList<String> = mutableListOf()
        for (employeeData in profileDataList) {
            employeeData.emailList
                .filter { email ->
                    email.emailNo.isNotEmpty() && email.email.isNotEmpty()
                }.forEach { profileEmail ->
                    val eD = hashMapOf<String, Any?>()
                    eD.put("email_no", profileEmail.emailNo)
                    eD.put("email", profileEmail.email)
                    eD.put("email_type", profileEmail.emailType)
                    eD.put("email_label", profileEmail.emailLabel)
                    eD.put("is_deleted", profileEmail.isDeleted)
                    eD.put("is_primary", profileEmail.isPrimary)
                    eD.put("target_type", profileEmail.targetType)
                    eD.put("target_no", profileEmail.targetNo)
                    // Here employee_no comes from the owning ProfileDetail, while the post section
                    // takes it from the email entry.
                    eD.put(
                        "employee_no",
                        employeeData.employeeNo
                    )
                    emailList2.add(mapAdapter.toJson(eD).toString())
                }
        }
        e2Source.put("emailList", emailList2.toString())
        userDataSource.put("putEmployeeContact", mapAdapter.toJson(e2Source).toString())

        val e3Source = hashMapOf<String, Any?>()
        val deleteEmailList: MutableList<String> = mutableListOf()
        // A deletion entry only carries the employee's companyNo and the email_no.
        for (employeeData in profileDataList) { // email deleted
            employeeData.emailList
                .filter { email ->
                    email.emailNo.isNotEmpty() && email.email.isEmpty()
                }.forEach { profileEmail ->
                    val eD = hashMapOf<String, Any?>()
                    eD.put("companyNo", employeeData.companyNo)
                    eD.put("email_no", profileEmail.emailNo)
                    deleteEmailList.add(mapAdapter.toJson(eD).toString())
                }
            // Emails in removedEmailList are added whatever their text, after the emptied ones of
            // the same employee.
            employeeData.removedEmailList.forEach { profileEmail ->
                val eD = hashMapOf<String, Any?>()
                eD.put("companyNo", employeeData.companyNo)
                eD.put("email_no", profileEmail.emailNo)
                deleteEmailList.add(mapAdapter.toJson(eD).toString())
            }
        }
        e3Source.put("emailList", deleteEmailList.toString())
        userDataSource.put("deleteEmployeeContact", mapAdapter.toJson(e3Source).toString())

        // 기타정보 이메일등  postUserContact
        val u1Source = hashMapOf<String, Any?>()
        // For the user's own contacts, the list's toString form of the matching entries is sent,
        // so the text depends on those entries' toString and is not built by mapAdapter.
        val userEmailList = profileOtherData.emailList
            .filter { email ->
                (email.emailNo.isEmpty() && email.email.isNotEmpty())
            }.toString()
        u1Source.put("emailList", userEmailList)

        val contactList = profileOtherData.contactList
            .filter { contact ->
                (contact.contactNo.isEmpty() && contact.contact.isNotEmpty())
            }.toString()
        u1Source.put("contactList", contactList)

        val addressList = profileOtherData.addressList
            .filter { address ->
                (address.addressNo.isEmpty() && address.address.isNotEmpty())
            }.toString()
        u1Source.put("addressList", addressList)
        userDataSource.put("postUserContact", mapAdapter.toJson(u1Source).toString())

        // 기타정보 이메일등  putUserContact
        val u2Source = hashMapOf<String, Any?>()
        // Entries that have a number and non-empty text are sent as updates. Their text is built
        // the same way as in postUserContact.
        val userEmailList2 = profileOtherData.emailList
            .filter { email ->
                (email.emailNo.isNotEmpty() && email.email.isNotEmpty())
            }.toString()
        u2Source.put("emailList", userEmailList2)

        val contactList2 = profileOtherData.contactList
            .filter { contact ->
                (contact.contactNo.isNotEmpty() && contact.contact.isNotEmpty())
            }.toString()
        u2Source.put("contactList", contactList2)

        val addressList2 = profileOtherData.addressList
            .filter { address ->
                (address.addressNo.isNotEmpty() && address.address.isNotEmpty())
            }.toString()
        u2Source.put("addressList", addressList2)
        userDataSource.put("putUserContact", mapAdapter.toJson(u2Source).toString())

        // 기타정보 이메일등  deleteUserContact
        val u3Source = hashMapOf<String, Any?>()
        // Entries that have a number but were emptied are appended to the caller's removed lists.
        // This changes the passed ProfileOtherInfo, and those lists are then read below.
        profileOtherData.emailList
            .filter { email ->
                (email.emailNo.isNotEmpty() && email.email.isEmpty())
            }.forEach {
                profileOtherData.removedEmailList.add(it)
            }

        profileOtherData.contactList
            .filter { contact ->
                (contact.contactNo.isNotEmpty() && contact.contact.isEmpty())
            }.forEach {
                profileOtherData.removedContactList.add(it)
            }

        profileOtherData.addressList
            .filter { address ->
                (address.addressNo.isNotEmpty() && address.address.isEmpty())
            }.forEach {
                profileOtherData.removedAddressList.add(it)
            }

        val userEmailList3 = profileOtherData.removedEmailList
            .map { email ->
                val eD = hashMapOf<String, Any?>()
                // The company code is read again for each entry, so every deletion carries the
                // company that is current at the time of the call.
                val companyCode: String = CompanyStateStore.getCurrentCompanyCode()
                eD.put("companyNo", companyCode)
                eD.put("email_no", email.emailNo)
                mapAdapter.toJson(eD).toString()
            }.toString()
        u3Source.put("emailList", userEmailList3)

        val contactList3 = profileOtherData.removedContactList
            .map { contact ->
                val eD = hashMapOf<String, Any?>()
                val companyCode: String = CompanyStateStore.getCurrentCompanyCode()
                eD.put("companyNo", companyCode)
                eD.put("contact_no", contact.contactNo)
                mapAdapter.toJson(eD).toString()
            }.toString()
        u3Source.put("contactList", contactList3)

        val addressList3 = profileOtherData.removedAddressList
            .map { address ->
                val eD = hashMapOf<String, Any?>()
                val companyCode: String = CompanyStateStore.getCurrentCompanyCode()
                eD.put("companyNo", companyCode)
                eD.put("address_no", address.addressNo)
                mapAdapter.toJson(eD).toString()
            }.toString()
        u3Source.put("addressList", addressList3)
        userDataSource.put("deleteUserContact", mapAdapter.toJson(u3Source).toString())

        // 스킬 tag
        val s1Source = hashMapOf<String, Any?>()
        // One object per skill, e.g. ["Kotlin"] gives "[{\"tag_name\":\"Kotlin\"}]". These tags
        // are sent in addition to the comma-joined skill field.
        val userTagList = skillList.map { item ->
            val tD = hashMapOf<String, Any?>()
            tD.put("tag_name", item)
            mapAdapter.toJson(tD).toString()
        }.toString()
        s1Source.put("tagList", userTagList)
        userDataSource.put("postUserSkillDataSource", mapAdapter.toJson(s1Source).toString())

        // employee_info putEmployeeInfo 항목
        val iSource = hashMapOf<String, Any?>()
        // One entry for every ProfileDetail in profileDataList, including those whose fields did
        // not change.
        val employeeInfoList = profileDataList.map { employeeSource ->
            val iD = hashMapOf<String, Any?>()
            iD.put("employee_no", employeeSource.employeeNo)
            iD.put("employee_contact", employeeSource.employeeContact)
            iD.put("employee_fax", employeeSource.employeeFax)
            iD.put("employee_zipcode", employeeSource.employeeZipCode)
            iD.put("employee_address1", employeeSource.employeeAddress1)
            iD.put("employee_address2", employeeSource.employeeAddress2)
            iD.put("task", employeeSource.task)
            mapAdapter.toJson(iD).toString()
        }.toString()
        iSource.put("employeeInfo", employeeInfoList)
        userDataSource.put("putEmployeeInfo", mapAdapter.toJson(iSource).toString())

        // Only url, headers and queryParams of this builder are used below; the image goes as a
        // separate part.
        val request = SignedRequestBuilder(
            "UPLOAD",
            "/common/user/userinfo",
            "AUTH",
            userDataSource
        )

        val imagePart: MultipartBody.Part

        // A local path with content is attached as a file under the name profile_url. Otherwise a
        // part with an empty name, file name and body is sent, so the call always has an image
        // argument.
        if (isLocal && profileUrl.isNotEmpty()) {
            val file = File(profileUrl)
            val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            imagePart = MultipartBody.Part.createFormData("profile_url", file.name, fileBody)
        } else {
            val emptyBody = RequestBody.create(MultipartBody.FORM, "")
            imagePart = MultipartBody.Part.createFormData("", "", emptyBody)
        }

        // Each query value becomes its text form as a multipart/form-data body, keyed by its
        // parameter name. A value that is a JSON section stays the same JSON text.
        val queries = request.queryParams.map {
            it.key to it.value.toString().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        }.toMap().toMutableMap()

        // The flow is: doOnSubscribe turns loading on, then doOnSuccess or doOnError turns it off.
        // After that the subscriber either posts the response or handles the error. The
        // subscription is handed to addDisposable.
        ApiCall.wrap(
            api.multipartUpdateProfile(
                request.url,
                request.headers,
                imagePart,
                queries
            )
        ).doOnSubscribe(
            { disposable ->
                onUploadStart(forceEmphasisLoading, disposable)
            }
        ).doOnSuccess(
            { profileRepositoriesResponse ->
                onUploadFinish(forceEmphasisLoading, profileRepositoriesResponse)
            }
        ).doOnError(
            { error ->
                onUploadFailed(forceEmphasisLoading, error)
            }
        ).subscribe(
            { profileRepositoriesResponse ->
                onUploadSuccess(profileRepositoriesResponse)
            },
            { error ->
                logUploadError(error)
            }
        ).also { addDisposable(it) }
    }

    /**
     * Posts the list as a new Event, replacing the previous value.
     */
    fun setProfileDetails(list: List<ProfileDetail>) {
        profileDetails.value = Event(list)
    }

    /**
     * The explicit this is needed because the parameter shadows the otherInfo field.
     */
    fun setOtherInfo(otherInfo: ProfileOtherInfo) {
        this.otherInfo.value = Event(otherInfo)
    }
}
