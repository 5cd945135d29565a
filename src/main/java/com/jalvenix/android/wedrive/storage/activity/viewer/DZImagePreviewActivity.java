/*
 * Shows one attachment image passed in the launching intent, lets the user pick a destination
 * directory, and sends the attachment to a transfer screen for upload. onCreate reads the
 * attachment and the starting directory key and name from the extras, then wires the title bar,
 * the image and the buttons. The directory button opens a picker with request 1008, and its result
 * replaces the key and the shown name. The upload button opens the transfer screen with request
 * 1001 and the key current at click time. A successful upload returns RESULT_OK to the caller and
 * closes this screen.
 */
package com.jalvenix.android.wedrive.storage.activity.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import java.util.ArrayList;

import app.media.MediaUtils;
import app.prefs.CompanyStateStore;
import app.config.Logger;
import app.helper.ActivityHelper;
import app.helper.DebouncedClickListener;

public class DZImagePreviewActivity  extends DZBaseActivity {

    /**
     * Upload destination key, set first in onCreate and then replaced by each picker result; it is
     * read at upload time through getDirectoryKey and passed on as-is, even when null.
     */
    @Nullable
    private String directoryKey;
    /**
     * Set in onCreate and again after a directory is picked, so the shown name follows the key.
     */
    private DzTextView directoryNameView;
    private String directoryName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen leaves the chosen directory unchanged and keeps this
        // screen open, for both request codes.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // directory picked in DZDirectoryListActivity
            case 1008:
                if (data == null)
                    return;

                final DZWeDriveFileItem fileItem = data.getParcelableExtra("DIRECTORY_ITEM");
                // A picked item with no name shows its unique key as the label, so key "abc" with
                // a null name displays "abc".
                if (fileItem.fileName == null) {
                    fileItem.fileName = fileItem.fileUniqueKey;
                }
                directoryKey = fileItem.fileUniqueKey;
                directoryNameView.setText(fileItem.fileName);
                break;

            // upload finished in DZFileTransmitActivity
            case 1001:
                // Reuses the intent that started this screen as the reply, so the caller gets back
                // its own extras plus UPLOAD_COMPLETE set to true.
                final Intent result = getIntent();
                result.putExtra("UPLOAD_COMPLETE", true);
                DZImagePreviewActivity.this.setResult(RESULT_OK, result);
                DZImagePreviewActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        this.setContentView(R.layout.activity_image_preview);

        final Bundle bundle = getIntent().getExtras();
        AttachmentFile attachmentFile = null;

        // Defaults are set before the bundle is read so that they act as the fallbacks for
        // getString below.
        this.directoryKey = CompanyStateStore.getClientId();
        this.directoryName = "WeDrive";

        if (bundle != null) {
            attachmentFile = bundle.getParcelable("ATTACHMENT_FILE");
            // A missing key here keeps the client id or "WeDrive" default for the directory
            // key or name.
            this.directoryKey = bundle.getString("DIRECTORY_KEY", this.directoryKey);
            this.directoryName = bundle.getString("DIRECTORY_NAME", this.directoryName);
        }

        // With no attachment extra, the title stays the string resource and the path stays empty.
        String imageTitle = getString(R.string.attachment_list_title);
        String imagePath = "";

        if (attachmentFile != null) {
            imageTitle = attachmentFile.org_file_name;
            imagePath = attachmentFile.FileURI;
        }

        Logger.info("ATTACHMENT IMAGE PREVIEW URI[" + imagePath + "]");

        final DzCommonTitleBar titleBar = this.findViewById(R.id.image_preview_title_bar);
        titleBar.setTitle(imageTitle);

        final View leftButton = titleBar.findViewById(R.id.btn_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final ImageView imageView = this.findViewById(R.id.image_preview);
        // The path is turned into a Uri by MediaUtils; if loading fails, the folder icon is shown
        // instead.
        Glide.with(this).load(MediaUtils.getFileUri(this, imagePath)).error(R.drawable.ico_menu_folder).into(imageView);

        this.directoryNameView = this.findViewById(R.id.image_preview_directory_name);
        this.directoryNameView.setText(this.directoryName);
        final View directoryButton = this.findViewById(R.id.image_preview_directory_button);
        directoryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                Intent intent = new Intent(DZImagePreviewActivity.this, DZDirectoryListActivity.class);
                DZImagePreviewActivity.this.startActivityForResult(intent, 1008);
            }
        });

        // Effectively final copy so the anonymous upload listener can capture the attachment.
        final AttachmentFile attachment = attachmentFile;
        final View fileUploadButton = this.findViewById(R.id.image_preview_file_upload_button);
        fileUploadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ArrayList<AttachmentFile> transferFileList = new ArrayList<>();
                if (attachment != null)
                    transferFileList.add(attachment);

                // The list holds at most one file, so with no attachment the click does nothing.
                if (transferFileList.size() > 0) {
                    Intent intent = new Intent(DZImagePreviewActivity.this, DZFileTransmitActivity.class);
                    intent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");
                    intent.putExtra("WE_DRIVE_FILE_ADD", true);
                    intent.putExtra("WE_DRIVE_FILE_LIST", transferFileList);
                    // Read at click time, so a directory picked before the tap becomes the upload
                    // target.
                    intent.putExtra("DIRECTORY_KEY", getDirectoryKey());
                    DZImagePreviewActivity.this.startActivityForResult(intent, 1001);
                }
            }
        });

        // Closes without setting a result, the same as the title bar's left button.
        final View revokeButton = this.findViewById(R.id.image_preview_revoke_button);
        revokeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
    }

    @Nullable
    private String getDirectoryKey() {
        return this.directoryKey;
    }
}
