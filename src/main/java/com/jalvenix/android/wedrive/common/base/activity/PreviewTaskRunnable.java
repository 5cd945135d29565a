/*
 * Carries the arguments of one file preview so it can run later; run passes them unchanged to the
 * static FilePreviewCallback.executePreviewDelegate, with owner as the first argument.
 */
package com.jalvenix.android.wedrive.common.base.activity;

import com.jalvenix.android.wedrive.storage.model.DZPreviewFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

public final class PreviewTaskRunnable implements Runnable {
    public final FilePreviewCallback owner;
    public final DZWeDriveFileItem fileItem;
    public final DZPreviewFile previewFile;
    public final String title;
    public final String mimeType;
    public final int position;
    public final String url;
    public final boolean showProgress;

    public PreviewTaskRunnable(FilePreviewCallback owner, String title, DZWeDriveFileItem fileItem, DZPreviewFile previewFile, String mimeType, int position, String url, boolean showProgress) {
        this.owner = owner;
        this.title = title;
        this.fileItem = fileItem;
        this.previewFile = previewFile;
        this.mimeType = mimeType;
        this.position = position;
        this.url = url;
        this.showProgress = showProgress;
    }

    @Override
    public final void run() {
        // Every field is final and set in the constructor, so each run uses the values captured at
        // creation, and running it twice calls the delegate twice with the same arguments.
        FilePreviewCallback.executePreviewDelegate(this.owner, this.title, this.fileItem, this.previewFile, this.mimeType, this.position, this.url, this.showProgress);
    }
}
