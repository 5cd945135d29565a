/*
 * Relays upload events to the owner's activity. Progress goes to the post* dialog methods, and a
 * failure or cancel dismisses the dialog. A successful upload builds a minimal DZWeDriveFileItem
 * from the key, name and size and passes it to shareToWehago.
 */
package com.jalvenix.android.wedrive.common.base.activity;

import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import java.io.File;

import app.callback3.ActionListener;
import app.config.Logger;

/*
 * 파일 업로드 결과 리스너
 */
class UploadResultListener implements ActionListener {
    final ServiceKeyCallback owner;

    UploadResultListener(ServiceKeyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSaved(boolean result, String fileName, String fileUniqueKey, String folderName, String checkCode, String fileSize) {
        Logger.info("FILE UPLOAD RESPONSE[" + result + "], STORAGE FILE NAME[" + fileUniqueKey + "], ORIGINAL FILE NAME[" + fileName + "]");
        if (!result) {
            owner.activity.postDismissProgress();
            return;
        }

        DZWeDriveFileItem item = new DZWeDriveFileItem();
        item.fileUniqueKey = fileUniqueKey;
        item.fileName = fileName;
        item.size = fileSize;

        // isNotice is false, so shareToWehago takes the intent path instead of uploading the file
        // again.
        owner.activity.shareToWehago(item, owner.targetService, false);
    }

    @Override
    public void onCancelled() {
        owner.activity.postDismissProgress();
    }

    @Override
    public void onItemChanged(String successId, String fileName, int statusCode) {
        owner.activity.postUpdateProgress(statusCode);
    }

    @Override
    public void onRenamed(String previousName, String fileName, String checkCode) {
        // onRenamed opens the progress dialog with the file name.
        owner.activity.postShowDownloadProgress(fileName);
    }

    @Override
    public void onFolderOpened(String successId, String updateItem) {}

    @Override
    public void onFileSaved(boolean result, String fileName, String folderName, File file) {}
}
