package app.api

import com.jalvenix.android.wedrive.common.kotlin.data.response.CompanyListResponse
import com.jalvenix.android.wedrive.common.kotlin.data.response.RepositoriesResponse
import com.jalvenix.android.wedrive.common.kotlin.data.response.UserInfoResponse
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginFindRepositoriesResponse
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginRepositoriesResponse
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginSecondCertificationResponse
import com.jalvenix.android.wedrive.ocr.response.OcrRepositoriesResponse
import com.jalvenix.android.wedrive.profile.response.ProfileAddressRepositoriesResponse
import com.jalvenix.android.wedrive.profile.response.ProfileContactRepositoriesResponse
import com.jalvenix.android.wedrive.profile.response.ProfileEmailRepositoriesResponse
import com.jalvenix.android.wedrive.profile.response.ProfileRepositoriesResponse
import com.jalvenix.android.wedrive.storage.data.response.ObjectStorageAnyRepositoriesResponse
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit calls of the app. Signed gateway calls take the url, headers and query of a
 * SignedRequestBuilder; a relative url is resolved against AppConfig.apiUrl.
 */
interface ApiService {
    /** GET /common/initial/state/company */
    @GET
    fun fetchSigned(@Url url: String, @HeaderMap headers: Map<String, String>,
                    @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<CompanyListResponse>

    /** GET /common/layout/is-session/ */
    @GET
    fun sendRequest(@Url url: String, @HeaderMap headers: Map<String, String>,
                    @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<RepositoriesResponse>

    /** PUT /auth/member/password/check (profile password gate) */
    @FormUrlEncoded
    @PUT
    fun checkPassword(@Url url: String, @HeaderMap headers: Map<String, String>,
                      @FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Single<RepositoriesResponse>

    /** GET /auth/logout/ */
    @GET
    fun logout(@Url url: String, @HeaderMap headers: Map<String, String>,
               @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<RepositoriesResponse>

    /** GET /auth/member */
    @GET
    fun getMember(@Url url: String, @HeaderMap headers: Map<String, String>,
                  @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<LoginSecondCertificationResponse>

    /** GET /common/user/userinfo/detail */
    @GET
    fun getUserInfoDetail(@Url url: String, @HeaderMap headers: Map<String, String>,
                          @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<UserInfoResponse>

    /** GET /common/user/employeeinfo/ */
    @GET
    fun profileGet(@HeaderMap headers: Map<String, String>, @Url url: String,
                   @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<ProfileRepositoriesResponse>

    /** GET /common/user/usercontactinfo */
    @GET
    fun profileContactGet(@HeaderMap headers: Map<String, String>, @Url url: String,
                          @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<ProfileContactRepositoriesResponse>

    /** GET /common/user/useremailinfo */
    @GET
    fun profileEmailGet(@HeaderMap headers: Map<String, String>, @Url url: String,
                        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<ProfileEmailRepositoriesResponse>

    /** GET /common/user/useraddressinfo */
    @GET
    fun profileAddressGet(@HeaderMap headers: Map<String, String>, @Url url: String,
                          @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Single<ProfileAddressRepositoriesResponse>

    /** POST of an object-storage form; the service/method headers name the operation. */
    @POST
    fun objectStoragePost(@Url url: String, @HeaderMap headers: Map<String, String>,
                          @Body body: RequestBody): Single<ObjectStorageAnyRepositoriesResponse>

    /** POST /doc_classifier/classify/ */
    @Multipart
    @POST
    suspend fun uploadMultipart(@Url url: String, @HeaderMap headers: Map<String, String>,
                                @Part image: MultipartBody.Part,
                                @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): OcrRepositoriesResponse

    /** POST /common/user/userinfo */
    @Multipart
    @POST
    fun multipartUpdateProfile(@Url url: String, @HeaderMap headers: Map<String, String>,
                               @Part image: MultipartBody.Part,
                               @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Single<ProfileRepositoriesResponse>

    /** GET {storageApiUrl}/get_token/?url=<path> */
    @GET
    fun loginGet(@Url url: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
                 @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Single<LoginFindRepositoriesResponse>

    /** POST {storageApiUrl}/auth/login/findid[/sendsms], /auth/login/findpassword/sendsms */
    @FormUrlEncoded
    @POST
    fun loginFind(@Url url: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
                  @FieldMap body: Map<String, @JvmSuppressWildcards Any>): Single<LoginFindRepositoriesResponse>

    /** POST {storageApiUrl}/auth/login/findpassword */
    @FormUrlEncoded
    @POST
    fun loginFindPassword(@Url url: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
                          @FieldMap body: Map<String, @JvmSuppressWildcards Any>): Single<LoginRepositoriesResponse>
}
