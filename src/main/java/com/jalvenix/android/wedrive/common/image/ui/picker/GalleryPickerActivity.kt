/*
 * Shows one album's media in a four-column grid, lets the user check items and change the target
 * directory, then hands the checked items to the transfer screen. The album name, directory and
 * item list come from companion fields that createIntent sets. Check state is stored on those
 * shared MediaItem objects. Tapping the directory button opens DZDirectoryListActivity, and its
 * result replaces the directory key used for the upload. Upload starts DZFileTransmitActivity and
 * at once returns UPLOAD_COMPLETE true to the caller without waiting for the transfer.
 */
package com.jalvenix.android.wedrive.common.image.ui.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.PickerBinding
import app.helper.DebouncedClickListener
import app.media.MediaStoreRepository.MediaItem
import app.popup.TalkDialog
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity
import com.jalvenix.android.wedrive.storage.model.AttachmentFile
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem
import com.jalvenix.android.wedrive.main.setting.KeyPadActivity.GridSpacingItemDecoration
import picker.MediaPickerAdapter
import picker.MediaPickerItemClickListener
import java.util.regex.Pattern

class GalleryPickerActivity : BaseKotlinActivity<PickerBinding>() {

    @LayoutRes
    override fun getLayoutResId(): Int { return R.layout.activity_gallery_picker }

    private lateinit var infoDialog: TalkDialog

    /**
     * An item whose name matches hasInvalidChars can never be checked, and the user sees an
     * information dialog instead. For any other item the flag flips on the item itself and only
     * that grid cell is redrawn.
     */
    private val itemClickListener = object: MediaPickerItemClickListener {
        override fun onItemClick(position: Int) {
            val fileName = mediaFileList[position].name
            if(hasInvalidChars(fileName)){
                val msg = getString(R.string.storage_file_info_name_validate)
                showInfoDialog(msg)
                return
            }

            mediaFileList[position].isChecked = !mediaFileList[position].isChecked
            binding.pickerList.adapter?.notifyItemChanged(position)
        }
    }
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { onActivityResult(it) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // titlebar
        binding.titleBar.findViewById<ImageButton>(R.id.btn_left)?.setOnClickListener { onBackClick(it) }
        binding.titleBar.setTitle(albumName)

        // select button.
        binding.directoryName.text = uploadDirectoryName
        binding.directoryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                val intent = Intent(this@GalleryPickerActivity, DZDirectoryListActivity::class.java)
                // The chosen directory comes back through resultLauncher to onActivityResult
                // below.
                resultLauncher.launch(intent)
            }
        })


        // bottom button
        binding.revokeLayout.setOnClickListener { onCancelClick(it) }
        binding.uploadLayout.setOnClickListener { onUploadClick(it) }

        // list
        binding.pickerList.run {
            layoutManager = GridLayoutManager(this@GalleryPickerActivity, 4)
            // The adapter gets the same list that itemClickListener toggles, so the checked state
            // it shows comes from those MediaItem fields.
            adapter = MediaPickerAdapter(this@GalleryPickerActivity, mediaFileList, itemClickListener)
            addItemDecoration(GridSpacingItemDecoration(4, 1, false))
        }
     }

    private fun onActivityResult(result: ActivityResult) {
        if(result.resultCode != Activity.RESULT_OK) { return }
        if(result.data == null) { return }

        // If the DIRECTORY_ITEM extra is missing, a default-constructed item is used, and its key
        // and name replace the current ones.
        val directoryItem = result.data?.getParcelableExtra<DZWeDriveFileItem>("DIRECTORY_ITEM") ?: DZWeDriveFileItem()
        // Only the key and the on-screen label change here; uploadDirectoryName keeps the value it
        // got from createIntent.
        uploadDirectoryKey = directoryItem.fileUniqueKey
        binding.directoryName.text = directoryItem.fileName
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    /**
     * Builds one AttachmentFile for each checked item, in list order, using the item's thumbnail
     * as FileURI and its size as a decimal string.
     */
    private fun onUploadClick(view: View) {
        val uploadItems = ArrayList<AttachmentFile>()
        val dataList = mediaFileList.filter { it.isChecked }.map {
            uploadItems.add(AttachmentFile().apply {
                org_file_name = it.name
                FileURI = it.thumbnail
                file_size = it.size.toString()
                ObjectStorage = "F"
            })
        }

        if(uploadItems.size == 0) { // 선택 된 셀이 없으면 안내 메시지.
            Toast.makeText(this, getString(R.string.storage_file_not_selected), Toast.LENGTH_SHORT).show()
            return
        }

        // The directory key sent here reflects any choice the user made in the directory list.
        val intent = Intent(this, DZFileTransmitActivity::class.java).apply {
            putExtra("FILE_TRANSFER_MODE", "UPLOAD")
            putExtra("WE_DRIVE_FILE_ADD", true)
            putExtra("WE_DRIVE_FILE_LIST", uploadItems)
            putExtra("DIRECTORY_KEY", uploadDirectoryKey)
        }
        startActivity(intent)

        // 업로드 요청 후 결과 전달.
        this.intent.putExtra("UPLOAD_COMPLETE", true)
        // This runs right after startActivity, so UPLOAD_COMPLETE means the transfer was
        // requested, not finished. The album screen then closes as well.
        setResult(Activity.RESULT_OK, this.intent)
        finish()
    }

    /**
     * The dialog is kept in infoDialog so that dismissInfoDialog, passed in as its click callback,
     * closes this same instance. The lateinit field is always assigned before that callback can
     * fire.
     */
    private fun showInfoDialog(msg: String){
        this.infoDialog = TalkDialog(
            this,
            getString(R.string.message_popup_information),
            msg,
            "",
            0,
            null, { view -> dismissInfoDialog(view) },
            false,
            "DIALOG_TYPE_NORMAL"
        )
        this.infoDialog.show()
    }
    private fun dismissInfoDialog(view: View){
        this.infoDialog.dismiss()
    }

    private fun hasInvalidChars(name: String): Boolean {
        // find() succeeds if any one bracketed character appears anywhere in the name. For
        // example, "trip#1.jpg" is rejected because of '#', while "trip_1.jpg" passes. The pattern
        // is recompiled on every call.
        val regex = ".*[\\\\/:*?\"<>|@#%&+]+.*"
        val pattern : Pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(name)
        return matcher.find()
    }

    companion object {
        private var uploadDirectoryKey: String = ""
        private var uploadDirectoryName: String = ""
        private var albumName: String = ""
        /**
         * createIntent stores a reference to the caller's list, so check flags set here stay on
         * those items after this screen closes.
         */
        private var mediaFileList: List<MediaItem> = listOf()
        fun createIntent(context: Context, uploadDirectoryKey: String, uploadDirectoryName: String, albumName: String, mediaFileList: List<MediaItem>): Intent {
            val intent = Intent(context, GalleryPickerActivity::class.java)
            this.uploadDirectoryKey = uploadDirectoryKey
            this.uploadDirectoryName = uploadDirectoryName
            this.albumName = albumName
            this.mediaFileList = mediaFileList
            return intent
        }
    }
}
