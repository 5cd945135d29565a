/*
 * Provides the capture front end for OCR. It takes a camera shot or a picked image, wraps it in a
 * CaptureImage and opens OcrEditActivity with request code 1000, then finishes itself when that
 * screen returns RESULT_OK. DIRECT_CONVERT and CONVERT_ADD_FILE are read from the starting intent
 * and forwarded unchanged to the edit screen. A new intent to a running instance also sets
 * CONVERT_ADD_FILE. That flag decides whether Back reopens OcrConvertActivity or simply closes.
 * All of this flow runs through the back, capture and result callbacks registered on the base
 * class in onCreate.
 */
package com.jalvenix.android.wedrive.ocr.activity

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.file.FileUtils
import com.obdafen.activity.BaseCaptureActivity
import com.obdafen.model.CaptureImage
import com.jalvenix.android.wedrive.R
import ui.popup.PermissionDialogFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class OcrCaptureActivity: BaseCaptureActivity() {
  /**
   * Stays false unless the starting intent carries the key.
   */
  private var directConvert = false
  private var convertAddFile = false

  private var captureImage: CaptureImage = CaptureImage()
  private var captureHelper: PermissionDialogFragment = PermissionDialogFragment()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without camera permission the base binds no views, so there is no frame to lay out.
    if (previewView != null) {
      setupLayoutListener()
      setHint(true, getString(R.string.capture_guide_evidence))
    }

    intent.extras?.let { bundle ->
      if (bundle.containsKey("DIRECT_CONVERT")) {
        directConvert = bundle.getBoolean("DIRECT_CONVERT")
      }
      if (bundle.containsKey("CONVERT_ADD_FILE")) {
        convertAddFile = bundle.getBoolean("CONVERT_ADD_FILE")
      }
    }

    setBackListener {
      onCaptureFinished()
    }
    setCaptureCallback { imagePath, takeDate ->
      onImageCaptured(imagePath, takeDate)
    }
    setResultListener { imageUri, takeDate ->
      onImagePicked(imageUri, takeDate)
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Registers the layout listener again after rotation or other configuration changes.
    setupLayoutListener()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Any intent delivered to an already running instance switches it to add-file mode. This
    // changes both Back handling and the flag sent to the edit screen.
    convertAddFile = true
  }

  private fun onCaptureFinished() {
    if (convertAddFile) {
      val tempIntent = Intent(this, OcrConvertActivity::class.java)
      // REORDER_TO_FRONT brings an existing OcrConvertActivity forward instead of stacking a new
      // one. This activity is not finished in this branch.
      tempIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
      startActivity(tempIntent)
    } else {
      finish()
    }
  }

  private fun onImageCaptured(imagePath: String, takeDate: String) {
    captureImage = CaptureImage()
    captureImage.imagePath = imagePath
    captureImage.takeDate = takeDate
    // Runs when a camera capture completes, then goes straight to the edit screen.
    captureImage.fileName = getFileName(captureImage.imagePath)

    openEditActivity()
  }

  private fun onImagePicked(imageUri: Uri, takeDate: String) {
    if (!TextUtils.isEmpty(imageUri.path)) {
      // The isEmpty check above means the fallback only satisfies the nullable type.
      val path = imageUri.path ?: "/image.png"

      // The copy goes to the cache directory with a millisecond prefix. For example, "/x/y/b.jpg"
      // becomes "<cache>/1700000000000_b.jpg". fileName keeps the original "b.jpg".
      val destFile = File(
        FileUtils.getInstance().getCacheDirPath(this) + "/" + System.currentTimeMillis() + "_" + getFileName(path)
      )

      copyFile(File(path), destFile)

      captureImage = CaptureImage()
      captureImage.imagePath = destFile.path
      captureImage.takeDate = takeDate
      captureImage.fileName = getFileName(path)
      openEditActivity()

    } else {
      Toast.makeText(this, getString(R.string.error_get_image_info), Toast.LENGTH_SHORT).show()
    }
  }

  private fun copyFile(sourceFile: File?, destinationFile: File) {
    FileInputStream(sourceFile).use { inputStream ->
      FileOutputStream(destinationFile).use { outputStream ->
        val buffer = ByteArray(1024)
        var length: Int
        // The loop ends when read returns -1 at end of stream. Each pass writes only the bytes
        // actually read.
        while (inputStream.read(buffer).also { length = it } > 0) {
          outputStream.write(buffer, 0, length)
        }
      }
    }
  }

  /**
   * 생성된 captureImage 객체와 함께 이미지 보정 화면을 호출한다.
   */
  private fun openEditActivity() {
    val intent = Intent(this, OcrEditActivity::class.java)
    intent.putExtra("CAMERA_IMAGE", captureImage)
    intent.putExtra("CONVERT_ADD_FILE", convertAddFile)
    intent.putExtra("DIRECT_CONVERT", directConvert)
    startActivityForResult(intent, 1000)
  }

  /**
   * 전달받은 경로에서 파일명만 잘라서 반환한다.
   */
  fun getFileName(path: String): String {
    // Splits on "/", so "a/b/c.jpg" yields "c.jpg" and a path without a slash is returned whole.
    val parts = path.split("/")
    return parts.last()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
    super.onActivityResult(requestCode, resultCode, resultIntent)
    "requestCode[$requestCode], resultCode[$resultCode], data[$resultIntent]"
    when (requestCode) {
      1000 -> {
        // Only a successful edit closes capture; any other result leaves the camera screen open.
        if (resultCode == RESULT_OK) {
          finish()
        }
      }
    }
  }
}
