/*
 * Lists the device's media albums and opens the picker for the tapped album, then passes an
 * upload-complete result back to its own caller. createIntent stores the upload directory key and
 * name in companion fields, not in the Intent, so those values must be set before this screen
 * opens. The click listener reads those fields when it builds the picker intent.
 */
package com.jalvenix.android.wedrive.common.image.ui.album

import album.ui.AlbumAdapter
import album.ui.AlbumClickListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.AlbumListBaseBinding
import app.media.MediaStoreRepository
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.image.ui.picker.GalleryPickerActivity
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity

class GalleryAlbumActivity: BaseKotlinActivity<AlbumListBaseBinding>() {

    @LayoutRes
    override fun getLayoutResId(): Int { return R.layout.activity_gallery_album }

    /**
     * The launcher is registered as a property initializer, so it exists before the activity
     * reaches STARTED, as the Activity Result API requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Titlebar
        binding.titleBar.findViewById<ImageButton>(R.id.btn_left)?.setOnClickListener { onBackClick(it) }

        // Albums are queried once, on creation, so an album added while this screen is open won't
        // show until the activity is recreated.
        val albumAdapter = AlbumAdapter(
            this,
            MediaStoreRepository.loadAlbums(contentResolver),
            albumClickListener)

        binding.albumList.run {
            layoutManager = LinearLayoutManager(this@GalleryAlbumActivity)
            adapter = albumAdapter
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private val albumClickListener = object : AlbumClickListener {
        override fun onAlbumClick(albumId: String, albumName: String) {
            // The tapped album's items are loaded here and passed on through createIntent, which
            // keeps them in the picker's companion fields.
            val mediaFileList = MediaStoreRepository.loadMediaItems(contentResolver, albumId, albumName)
            val intent = GalleryPickerActivity.createIntent(
                this@GalleryAlbumActivity,
                uploadDirectoryKey,
                uploadDirectoryName,
                albumName,
                mediaFileList)

            resultLauncher.launch(intent)
        }
    }

    private fun onActivityResult(result: ActivityResult) {
        // The picker's back and cancel buttons finish without setting a result, so this list stays
        // open and another album can be chosen.
        if(result.resultCode != Activity.RESULT_OK) { return }
        if(result.data == null) { return }

        val completed = result.data?.getBooleanExtra("UPLOAD_COMPLETE", false) ?: false
        if(completed) {
            // The flag is copied onto this activity's own launch intent, so the caller gets the
            // same UPLOAD_COMPLETE extra that the picker set.
            intent.putExtra("UPLOAD_COMPLETE", completed)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        /**
         * These fields are static, so the most recent createIntent call decides which directory
         * the picker receives.
         */
        private var uploadDirectoryKey: String = ""
        private var uploadDirectoryName: String = ""
        fun createIntent(context: Context, uploadDirectoryKey: String, uploadDirectoryName: String): Intent {
            val intent = Intent(context, GalleryAlbumActivity::class.java)
            this.uploadDirectoryKey = uploadDirectoryKey
            this.uploadDirectoryName = uploadDirectoryName
            return intent
        }
    }
}
