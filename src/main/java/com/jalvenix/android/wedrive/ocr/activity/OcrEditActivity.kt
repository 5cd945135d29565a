/*
 * Shows a captured image in a crop view where the user can rotate and crop it, then passes the
 * cropped file to OcrConvertActivity. onCreate reads the CaptureImage and two mode flags from the
 * extras, sets up the crop view and loads the image from its path. Pressing done saves the crop in
 * the background over the same file, and the completion listener then starts the convert screen.
 */
package com.jalvenix.android.wedrive.ocr.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.annotation.LayoutRes
import app.databinding.OcrEditBinding
import com.obdafen.model.CaptureImage
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File

class OcrEditActivity : BaseKotlinActivity<OcrEditBinding>() {

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.activity_ocr_edit
    }

    /**
     * Set from the CAMERA_IMAGE extra. A missing parcel leaves an empty CaptureImage, which the
     * empty-path check below turns into an early finish.
     */
    private var captureImage = CaptureImage()
    private var directConvert = false
    private var convertAddFile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras

        if (extras != null) {
            if (extras.containsKey("CAMERA_IMAGE")) {
                captureImage = extras.getParcelable<CaptureImage>("CAMERA_IMAGE") ?: CaptureImage()
            }
            if (extras.containsKey("CONVERT_ADD_FILE")) {
                convertAddFile = extras.getBoolean("CONVERT_ADD_FILE")
            }
            if (extras.containsKey("DIRECT_CONVERT")) {
                directConvert = extras.getBoolean("DIRECT_CONVERT")
            }
        }

        val mCropImageView = binding.civOcrEditImage

        binding.backButton.setOnClickListener { finish() }

        binding.retakeButton.setOnClickListener { finish() }

        binding.rotateButton.setOnClickListener { mCropImageView.rotateImage(90) }

        mCropImageView.setGuidelines(CropImageView.Guidelines.ON)
        mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE)
        mCropImageView.setAutoZoomEnabled(true)
        mCropImageView.setShowProgressBar(false)

        // With no path there is nothing to load, so the activity finishes after 500 ms. Returning
        // here also leaves the done button without a listener.
        if (captureImage.imagePath.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_get_image_info), Toast.LENGTH_SHORT).show()
            val handler = Handler()
            handler.postDelayed({ finish() }, 500)
            return
        }

        mCropImageView.setImageUriAsync(Uri.fromFile(File(captureImage.imagePath)))

        binding.doneButton.setOnClickListener {
            // The listener is set before the save starts so the result is caught, and each press
            // replaces it. A null result or URI leaves the screen open.
            mCropImageView.setOnCropImageCompleteListener { view, result ->
                if (result != null && result.uri != null) {
                    val uriPath = result.uri.toString()
                    captureImage.imagePath = uriPath.replace("file://", "")
                    val ocrResultIntent = Intent(this, OcrConvertActivity::class.java)
                    ocrResultIntent.putExtra("CAMERA_IMAGE", captureImage)

                    // Without direct convert, this activity's result target is forwarded to the
                    // convert screen. With direct convert, this activity returns RESULT_OK itself.
                    if (convertAddFile) {
                        if (!directConvert) {
                            ocrResultIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        } else {
                            setResult(Activity.RESULT_OK)
                        }
                        ocrResultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    } else {
                        ocrResultIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    }
                    startActivity(ocrResultIntent)
                    finish()
                }
            }
            // The crop is written over the source file.
            mCropImageView.saveCroppedImageAsync(Uri.fromFile(File(captureImage.imagePath)))
        }
    }
}
