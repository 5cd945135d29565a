/*
 * Uploads a captured image for document classification and publishes the outcome as one-shot
 * events through uploadResult. requestOcrUpload builds a signed request with the current company
 * number, sends the image file and each signed query parameter as multipart parts, and runs the
 * call through executeApiCall on the IO dispatcher. Both the success and failure paths end by
 * replacing the LiveData value, with a result flag set to match the outcome.
 */
package app.ocr.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.net.SignedRequestBuilder
import app.rx.executeApiCall
import app.prefs.CompanyStateStore
import p2.DefaultLiveData
import app.ui.DisposableViewModel
import app.ui.Event
import com.obdafen.model.CaptureImage
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Repository
import com.jalvenix.android.wedrive.ocr.response.OcrRepositoriesResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class OcrUploadViewModel(private val api: ApiService) : DisposableViewModel() {

    /**
     * Seeded with an empty response, so observers get a non-null value before any upload finishes.
     */
    private val uploadResultLiveData =
        DefaultLiveData<Event<OcrRepositoriesResponse>>(
            Event(
                OcrRepositoriesResponse(),
                true
            )
        )

    val uploadResult: DefaultLiveData<Event<OcrRepositoriesResponse>>
        get() = uploadResultLiveData

    fun requestOcrUpload(imageData: CaptureImage) {
        viewModelScope.launch(Dispatchers.IO) {
            val signedRequest = SignedRequestBuilder(
                "UPLOAD",
                "/doc_classifier/classify/",
                "AUTH",
                mutableMapOf<String, Any?>().apply {
                    // Read when each upload starts, so the company selected at that moment is the
                    // one sent.
                    put("company_no", CompanyStateStore.getCurrentCompanyCode())
                }
            )
            // Uri.decode undoes percent-encoding in the stored path, e.g. "My%20Scan.jpg" becomes
            // "My Scan.jpg", so File names the real file.
            val imageFile = File(Uri.decode(imageData.imagePath))
            val imageMultipartBody = imageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val imagePart = MultipartBody.Part.createFormData("img_name", imageFile.name, imageMultipartBody)

            // Every query parameter is sent as its own multipart form field
            val paramsPart = signedRequest.queryParams.map {
                // A null value is sent as the text "null", since Kotlin's toString on a null
                // receiver returns that string.
                it.key to it.value.toString()
                    .toRequestBody("multipart/form-data".toMediaTypeOrNull())
            }.toMap().toMutableMap()

            // On error a made-up response with code 500 and result false is posted; postValue is
            // used because, unlike onSuccess, this callback does not switch to the main thread
            // first.
            executeApiCall(
                viewModelScope.coroutineContext + Dispatchers.IO,
                api = {
                    api.uploadMultipart(
                        signedRequest.url,
                        signedRequest.headers,
                        imagePart,
                        paramsPart
                    )
                },
                onSuccess = {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Only 200 counts as success; a body with resultCode 401 still reaches
                        // observers, but with result false.
                        when (it.resultCode) {
                            200 -> {
                                it.result = true
                                uploadResultLiveData.value = Event(it)
                            }
                            else -> {
                                it.result = false
                                uploadResultLiveData.value = Event(it)
                            }
                        }
                    }
                },
                onError = {
                    uploadResultLiveData.postValue(
                        Event(
                            OcrRepositoriesResponse(
                                500,
                                result = false
                            )
                        )
                    )
                }
            )
        }
    }
}
