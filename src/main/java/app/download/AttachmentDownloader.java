/*
 * Downloads a list of attachment files one at a time from object storage, after fetching an
 * encrypted service key. The constructor sends the key request. Its success handler stores the key
 * and calls downloadNext, which starts a SignedFileDownloader for the attachment at downloadIndex.
 * Each finished file is reported through the AttachmentListener, and only then does the index
 * advance and the next file start. cancelAll and removeDownload stop work through
 * DownloadTaskRegistry and TransferTaskManager under the "DOWNLOAD" tag group.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.storage.model.AttachmentFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.DownloadTaskRegistry;
import app.cache.TransferTaskManager;
import app.callback3.ActionListener;
import app.callback3.AttachmentListener;
import app.callback4.ApiCallback;
import app.config.Logger;
import app.net.request.ServiceRequest;
import app.prefs.CompanyStateStore;

public class AttachmentDownloader {

    /**
     * Position in attachments of the current download; it is advanced only in onFileSaved and
     * reset to 0 once the list is exhausted.
     */
    private int downloadIndex = 0;
    /**
     * Re-read from attachments.size() on every downloadNext call, so the bound follows the list as
     * it stands when each file starts.
     */
    private int fileCount;
    /**
     * Set from the key response just before the first downloadNext call, then handed to every
     * SignedFileDownloader.
     */
    private String serviceKey;

    private Context context;
    private Handler handler = new Handler();

    private ArrayList<AttachmentFile> attachments;
    private AttachmentListener listener;

    /**
     * Only a requiredServiceKey of 0 sends the key request, and downloadNext is reached only from
     * that request's success handler, so any other value leaves the downloads unstarted.
     */
    public AttachmentDownloader(Context context, int requiredServiceKey, ArrayList<AttachmentFile> attachments, AttachmentListener listener) {
        this.context = context;
        this.attachments = attachments;
        this.listener = listener;

        // Fetch the service key first; downloading starts once it arrives
        if (requiredServiceKey == 0) {
            requestServiceKey();
        }
    }

    /**
     * Starts the download at downloadIndex, or resets the index once every file is done. With 3
     * attachments it starts indices 0, 1 and 2, and the call that sees index 3 sets it back to 0.
     * A null list does nothing.
     */
    private void downloadNext() {

        if (attachments == null) {
            return;
        }

        fileCount = attachments.size();
        if (fileCount > downloadIndex) {

            Logger.info("FILE DOWNLOAD INDEX[" + downloadIndex + "]");

            final AttachmentFile attachment = attachments.get(downloadIndex);
            // Every callback below is bound to this attachment's ID, so progress and results reach
            // the listener under the ID it queued.
            new SignedFileDownloader(context,
                    attachment.ID, "C", serviceKey, "objectstorage",
                    CompanyStateStore.getCurrentCompanyCode(),
                    attachment.new_file_name, attachment.org_file_name,
                    new ActionListener() {
                        @Override
                        public void onItemChanged(String count, String itemName, int progress) {
                            if (listener != null) {
                                listener.onProgress(attachment.ID, progress);
                            }
                        }

                        @Override
                        public void onFolderOpened(String insertPath, String itemName) {
                            // A folder-open event is forwarded as onSubmitted, carrying the insert
                            // path and item name.
                            if (listener != null) {
                                listener.onSubmitted(attachment.ID, insertPath, itemName);
                            }
                        }

                        @Override
                        public void onRenamed(String oldName, String orgFileName, String newName) {
                        }

                        @Override
                        public void onSaved(boolean success, String newfileName, String orgFileNname, String folderPath, String storeFilePath, String mimeType) {
                        }

                        @Override
                        public void onFileSaved(boolean success, String orgFileName, String newFileName, File saveFile) {
                            Logger.info("FILE DOWNLOAD RESPONSE[" + success + "] STORAGE FILE NAME[" + newFileName + "] ORIGINAL FILE NAME[" + orgFileName + "]");
                            // The finished download leaves DownloadTaskRegistry whether it
                            // succeeded or not.
                            DownloadTaskRegistry.getInstance().removeTask(attachment.ID);
                            AttachmentFile file = new AttachmentFile();
                            file.bucket_type = "C";
                            file.org_file_name = orgFileName;
                            file.new_file_name = newFileName;
                            // Path and size are filled in only when a file was written; with a
                            // null saveFile the listener receives the names alone.
                            if (saveFile != null) {
                                file.FileURI = saveFile.getAbsolutePath();
                                file.file_size = String.valueOf(saveFile.length());
                            }
                            if (listener != null) {
                                listener.onFileAttached(attachment.ID, file, "T"
                                        , success ? "T" : "F", saveFile);
                            }
                            // Advancing and recursing here is what chains the downloads: the next
                            // file starts only after the previous one reports back.
                            downloadIndex++;
                            downloadNext();
                        }

                        // Cancellation leaves downloadIndex unchanged, since only onFileSaved
                        // moves the chain forward.
                        @Override
                        public void onCancelled() {
                        }
                    }, false);
        } else {
            downloadIndex = 0;
        }
    }

    /**
     * Asks the object-storage service for the encrypted service key. Success hands control to
     * downloadNext, and failure reports every attachment removed. Exceptions thrown while sending
     * are only logged, and no listener call follows them.
     */
    private void requestServiceKey() {
        try {
            ServiceRequest request = new ServiceRequest(context);
            request.send("OBJECT_STORAGE", "/common/service/servicekey",
                    request.getValues(), new ApiCallback() {
                        @Override
                        public void onSuccess(@Nullable Object response) throws JSONException {
                            Logger.info("SERVICE KEY RESPONSE[" + response + "]");
                            // A null response, or one without a resultData object, ends here
                            // silently: no download starts and the listener hears nothing.
                            if (response == null) {
                                return;
                            }

                            try {
                                JSONObject serviceKeyObject = new JSONObject(response.toString());

                                JSONObject serviceKeyData = serviceKeyObject.optJSONObject("resultData");
                                if (serviceKeyData == null) {
                                    return;
                                }

                                serviceKey = serviceKeyData.optString("encryptServiceKey");

                                downloadNext();
                            } catch (JSONException e) {
                                Logger.info("JSONException");
                            } catch (NullPointerException e) {
                                Logger.info("NullPointerException");
                            } catch(Exception e){
                                Logger.info("Exception");
                            }
                        }

                        @Override
                        public void error(@Nullable Object response) throws JSONException {
                            // The queue is never started, so each file is reported removed.
                            Logger.info("SERVICE KEY ERROR[" + response + "]");
                            for (AttachmentFile attachment : attachments) {
                                if (listener != null) {
                                    listener.onRemoved(attachment.ID);
                                }
                            }
                        }
                    }, "SERVICE_KEY", "common");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch(Exception e){
            Logger.info("Exception");
        }
    }

    /**
     * The "DOWNLOAD" tags are read before clearTasks empties the group, so each pending download
     * can be reported removed; clearing first would leave nothing to report.
     */
    public void cancelAll(){
        DownloadTaskRegistry.getInstance().cancelAll();
        for(String cTag : TransferTaskManager.getInstance().getTags("DOWNLOAD")){
            if(listener != null){
                listener.onRemoved(cTag);
            }
        }
        TransferTaskManager.getInstance().clearTasks("DOWNLOAD");
    }

    /**
     * Cancels one download by tag and drops it from the "DOWNLOAD" group. Null or empty tags are
     * ignored, and the listener is not notified here.
     */
    public void removeDownload(String cTag){
        if(TextUtils.isEmpty(cTag)){
            return;
        }
        DownloadTaskRegistry.getInstance().cancelTask(cTag);
        TransferTaskManager.getInstance().removeTask("DOWNLOAD", cTag);
    }
}
