/*
 * Lets the user collect captured images in a two-column, drag-reorderable grid and upload them one
 * at a time for OCR through OcrUploadViewModel. The adapter starts with a non-image placeholder
 * plus any camera image from the launching intent, and images captured later arrive through
 * onNewIntent. Tapping the top layout starts the upload at currentIndex, and each successful
 * result from the view model advances that index and requests the next image. A timer fills in
 * simulated progress between results. ProgressPopupDialog instances show progress, success and
 * failure, and PermissionDialogFragment asks before closing.
 */
package com.jalvenix.android.wedrive.ocr.activity

import adapter.OcrImageAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import app.callback3.ActionListener
import com.obdafen.model.CaptureImage
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.storage.activity.viewer.DZAttachmentViewerActivity
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener
import app.databinding.DragDropListBinding
import apps.GridSpacingDecoration
import ui.popup.PermissionDialogFragment
import app.download.SignedFileDownloader
import listener.AddClickListener
import listener.ItemClickListener
import app.ui.EventObserver
import org.koin.androidx.viewmodel.ext.android.getViewModel
import popup.ProgressPopupDialog
import app.ocr.viewmodel.OcrUploadViewModel
import java.io.File
import java.util.Timer
import java.util.TimerTask

class OcrConvertActivity : BaseKotlinActivity<DragDropListBinding>() {

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.activity_ocr_convert

    /**
     * Read from the DIRECT_CONVERT extra; decides whether the add button opens a fresh capture
     * screen with extras or brings an existing one to the front.
     */
    private var directConvert: Boolean = false
    /**
     * Position in imageList of the image being uploaded; it is advanced only on success, so a
     * retry and a later top-layout tap both resume from the same image.
     */
    private var currentIndex = 0
    private val spanCount = 2

    private val recyclerView by lazy { binding.itemList }

    private var cameraImage: CaptureImage? = null
    private lateinit var mOcrImageListAdapter: OcrImageAdapter

    /**
     * Reassigned from the adapter's dataSet in onCreate; every index used for uploading and item
     * clicks refers to this list's order.
     */
    private var imageList: List<CaptureImage> = mutableListOf()

    private val itemDecoration = GridSpacingDecoration()

    enum class PopupType {
        CLOSE_OCR,
        CANCEL_UPLOAD
    }

    /**
     * Nothing happens while dragging; work is done only once the item is dropped.
     */
    private val dragListener = object : OnItemDragListener<CaptureImage> {
        override fun onItemDragged(fromPosition: Int, toPosition: Int, item: CaptureImage) {
        }

        override fun onItemDropped(fromPosition: Int, toPosition: Int, item: CaptureImage) {
            // A drop at its own position changes no order, so the decoration is left alone.
            if (fromPosition != toPosition) {
                // 아이템 데코레이터를 제거 후 다시 설정한다.
                recyclerView.removeItemDecoration(itemDecoration)
                recyclerView.addItemDecoration(itemDecoration)
            }
        }
    }

    private var dialog: PermissionDialogFragment = PermissionDialogFragment()
    private var progressPopup: ProgressPopupDialog = ProgressPopupDialog(this)
    /**
     * Replaced rather than reused in startProgressTimer, because a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private var timer = Timer()
    /**
     * Progress counts 100 units per image, so finishing image index n corresponds to (n + 1) *
     * 100.
     */
    private var progress = 0

    override fun onBackPressed() {
        showCancelPopup(PopupType.CLOSE_OCR)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = getViewModel<OcrUploadViewModel>()
        binding.lifecycleOwner = this

        // Both extras are optional; without them directConvert stays false and only the
        // placeholder is shown.
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("DIRECT_CONVERT")) {
                directConvert = extras.getBoolean("DIRECT_CONVERT")
            }
            if (extras.containsKey("CAMERA_IMAGE")) {
                cameraImage = extras.getParcelable("CAMERA_IMAGE")
            }
        }

        binding.firstIcon.setOnClickListener {
            showCancelPopup(PopupType.CLOSE_OCR)
        }

        mOcrImageListAdapter = OcrImageAdapter(this)
        // An item with isImage = false serves as the adapter's placeholder entry, so the list is
        // never empty.
        val temp = CaptureImage()
        temp.isImage = false
        mOcrImageListAdapter.addPlaceholder(temp)
        cameraImage?.apply {
            mOcrImageListAdapter.addCameraImage(this)
        }
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = mOcrImageListAdapter
        recyclerView.setDragListener(dragListener)
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        recyclerView.orientation = DragDropSwipeRecyclerView.ListOrientation.GRID_LIST_WITH_HORIZONTAL_SWIPING
        recyclerView.numOfColumnsPerRowInGridList = spanCount
        recyclerView.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.RIGHT)
        recyclerView.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.LEFT)

        recyclerView.setLongPressToStartDragging(true)
        recyclerView.itemLayoutId = R.layout.item_ocr_image
        recyclerView.dividerDrawableId = R.drawable.divider_item_ocr_image

        imageList = mOcrImageListAdapter.dataSet

        // Index 0 always exists because the placeholder was added first.
        binding.subtitleText.text = getString(R.string.ocr_title_format, imageList[0].takeDate)

        binding.topLayout.setOnClickListener {
            showConvertingItem(currentIndex, true)
        }

        // Drives the upload sequence: each result either advances to the next image, finishes, or
        // stops on failure.
        binding.viewModel?.uploadResult?.observe(
            this,
            EventObserver {
                if (it.result) {
                    // With imageList.size 4, images 0, 1 and 2 are uploaded; after image 2
                    // succeeds, 2 < 2 is false, so progress becomes 300 and the success path runs.
                    if (currentIndex < imageList.size - 2) {
                        currentIndex++
                        progress = currentIndex * 100
                        progressPopup.updateProgress(progress)
                        showConvertingItem(currentIndex, false)
                    } else {
                        progress = (imageList.size - 1) * 100
                        progressPopup.updateProgress(progress)
                        progressPopup.setCurrentItem(imageList.size - 1)
                        // Stopping the timer here keeps the simulated progress from moving past
                        // the final value.
                        timer.cancel()

                        // 300ms 딜레이 후 팝업을 띄운다
                        val handler = Handler()
                        // The short delay lets the final progress be seen before the uploading
                        // popup is replaced.
                        handler.postDelayed({ showUploadSuccessPopup() }, 300)
                    }
                } else {
                    // currentIndex is not advanced, so a retry from the failure popup re-sends the
                    // same image.
                    timer.cancel()

                    // 300ms 딜레이 후 팝업을 띄운다
                    val handler = Handler()
                    handler.postDelayed({ showUploadFailPopup() }, 300)
                }
            }
        )

        mOcrImageListAdapter.setOnAddClickListener(
            object : AddClickListener {
                override fun onAddClick() {
                    val intent = Intent(this@OcrConvertActivity, OcrCaptureActivity::class.java)
                    // In direct mode a new capture screen is started and told it is adding a file;
                    // otherwise the reorder flag reuses an existing capture screen, which hands
                    // its image back through onNewIntent.
                    if (directConvert) {
                        intent.putExtra("DIRECT_CONVERT", true)
                        intent.putExtra("CONVERT_ADD_FILE", true)
                    } else {
                        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    }
                    startActivity(intent)
                }
            }
        )

        mOcrImageListAdapter.setOnItemClickListener(
            object : ItemClickListener {
                override fun onItemClick(position: Int) {
                    val item = imageList[position]
                    // Local captures open straight from their imagePath; pre-existing items must
                    // be fetched first, using their fileUniqueKey, fileName and bizId.
                    if (!item.isPreExisting) {
                        val file = File(imageList[position].imagePath)
                        openAttachmentViewer(file, item.fileName)
                    } else {
                        val dzWeDriveFileItem = DZWeDriveFileItem().apply {
                            fileUniqueKey = imageList[position].fileUniqueKey
                            fileName = imageList[position].fileName
                            bizId = imageList[position].bizId
                        }
                        uploadFile(dzWeDriveFileItem)
                    }
                }
            }
        )
    }

    /**
     * Despite its name it downloads the file with SignedFileDownloader and opens it once saved;
     * folder, item-change and cancel callbacks are forwarded to the progress helpers.
     */
    private fun uploadFile(dzWeDriveFileItem: DZWeDriveFileItem) {
        SignedFileDownloader(
            this,
            "-1",
            "C",
            "",
            "objectstorage",
            dzWeDriveFileItem.bizId,
            dzWeDriveFileItem.fileUniqueKey,
            dzWeDriveFileItem.fileName,
            object : ActionListener {
                override fun onSaved(
                    success: Boolean,
                    originalFileName: String,
                    storageFileName: String,
                    fileURI: String,
                    extension: String,
                    size: String,
                ) {
                }

                override fun onRenamed(fileURI: String, originalFileName: String, storageFileName: String) {}
                // A failed save, or a success with a null file, leaves the viewer closed.
                override fun onFileSaved(success: Boolean, originalFileName: String, storageFileName: String, file: File?) {
                    if (success) {
                        openAttachmentViewer(file, originalFileName)
                    }
                }

                override fun onFolderOpened(originalFileName: String, storageFileName: String) {
                    postShowDownloadProgress(originalFileName)
                }

                override fun onItemChanged(originalFileName: String, storageFileName: String, position: Int) {
                    postUpdateProgress(position)
                }

                override fun onCancelled() {
                    postDismissProgress()
                }
            },
            true
        )
    }

    /**
     * Replaces any visible popup with a failure dialog showing the current image and its completed
     * progress.
     */
    private fun showUploadFailPopup() {
        if (progressPopup.isVisible) {
            progressPopup.dismiss()
        }

        progressPopup =
            ProgressPopupDialog(
                this@OcrConvertActivity,
                currentIndex,
                imageList.size - 1,
                currentIndex * 100,
                { progressPopup.dismiss()
                    showUploadingPopup(currentIndex)
                    binding.viewModel?.requestOcrUpload(imageList[currentIndex])
                    startProgressTimer()
                },
                {
                    // Giving up opens the cancel confirmation, whose other button brings this
                    // failure popup back.
                    progressPopup.dismiss()
                    showCancelPopup(PopupType.CANCEL_UPLOAD)
                }
            )
        progressPopup.show(supportFragmentManager, "uploadFailPopup")
    }

    private fun showUploadSuccessPopup() {
        if (progressPopup.isVisible) {
            progressPopup.dismiss()
        }

        progressPopup =
            ProgressPopupDialog(
                this@OcrConvertActivity,
                {
                    // RESULT_OK is returned whenever this screen closes through its dialogs, after
                    // success or after the user chooses to close.
                    progressPopup.dismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            )
        progressPopup.show(supportFragmentManager, "uploadSuccessPopup")
    }

    private fun showCancelPopup(type: PopupType) {
        // These defaults cover CANCEL_UPLOAD, which changes only the message and cancel label;
        // CLOSE_OCR also replaces the title.
        var title = getString(R.string.notification)
        var message = getString(R.string.cancel_convert_anyway_close)
        var cancel = getString(R.string.revoke_button)
        val confirm = getString(R.string.confirm_button)

        when (type) {
            PopupType.CLOSE_OCR -> {
                title = getString(R.string.cancel_convert)
                message = getString(R.string.cancel_convert_anyway_close)
                cancel = getString(R.string.close_button)
            }

            PopupType.CANCEL_UPLOAD -> {
                message = getString(R.string.end_upload)
                cancel = getString(R.string.close_button)
            }
        }

        dialog = PermissionDialogFragment.newInstance(title, message, cancel, confirm)
        // Only for CANCEL_UPLOAD does dismissing return to the failure popup; for CLOSE_OCR the
        // user just stays on the grid.
        dialog.setBlueClickListener {
            dialog.dismiss()
            if (type == PopupType.CANCEL_UPLOAD) {
                showUploadFailPopup()
            }
        }

        // Closes the screen with RESULT_OK for either popup type.
        dialog.setGrayClickListener {
            dialog.dismiss()
            setResult(Activity.RESULT_OK)
            finish()
        }

        dialog.isCancelable = true
        dialog.show(supportFragmentManager, "cancelUploadPopup")
    }

    /**
     * Shows progress for image index out of imageList.size - 1 total, the same count used by the
     * other popups.
     */
    private fun showUploadingPopup(index: Int) {
        if (progressPopup.isVisible) {
            progressPopup.dismiss()
        }

        progressPopup =
            ProgressPopupDialog(
                this@OcrConvertActivity,
                index,
                imageList.size - 1
            )
        progressPopup.show(supportFragmentManager, "uploadingPopup")
    }

    private fun startProgressTimer() {
        // Cancelling first ensures only one task increments progress at a time.
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task waits 500 ms, then runs every 200 ms; for currentIndex 1 it stops once
                // progress reaches 195, the last update sending 194, so the bar never claims the
                // image is done before the result arrives.
                if (progress < (currentIndex + 1) * 100 - 5) {
                    progressPopup.updateProgress(progress++)
                }
            }
        }, 500, 200)
    }

    /**
     * Called with showPopup = true from the top layout to open a new popup, and with false from
     * the observer to update the popup already on screen.
     */
    private fun showConvertingItem(index: Int, showPopup: Boolean) {

        if (showPopup) {
            showUploadingPopup(index)
        } else {
            progressPopup.setCurrentItem(index)
        }

        binding.viewModel?.requestOcrUpload(imageList[index])
        startProgressTimer()
    }

    /**
     * Stops the timer thread so its task no longer touches the popup after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        if (progressPopup.isVisible) {
            progressPopup.dismiss()
        }
    }

    /**
     * Images captured on a reused capture screen come back here and are appended to the adapter.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val extras = intent?.extras
        if (extras != null && extras.containsKey("CAMERA_IMAGE")) {
            cameraImage = extras.getParcelable("CAMERA_IMAGE")
            cameraImage?.let {
                mOcrImageListAdapter.addCameraImage(it)
            }
        }
    }

    private fun openAttachmentViewer(file: File?, title: String) {
        if (file == null) {
            return
        }
        val intent = Intent(this, DZAttachmentViewerActivity::class.java)
        val url = "file://" + file.absolutePath
        intent.putExtra("ATTACHMENT_IS_NEED_ENCODE", false)
        intent.putExtra("ATTACHMENT_TITLE", title)
        intent.putExtra("ATTACHMENT_URL", url)
        intent.putExtra("FILE_UPLOAD_PREVIEW", true)
        startActivity(intent)
    }
}
