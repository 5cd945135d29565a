/*
 * Callback contract for an attachment's life: submission with a URL, integer progress, a finished
 * attachment with its origin and local file, and removal.
 */
package app.callback3;

import com.jalvenix.android.wedrive.storage.model.AttachmentFile;

import java.io.File;

public interface AttachmentListener {
    void onSubmitted(String itemId, String name, String url);
    void onProgress(String itemId, int value);
    void onFileAttached(String itemId, AttachmentFile originFile, String complete, String success, File file);
    void onRemoved(String itemId);
}
