/*
 * Uploads a list of attachment files one at a time to object storage, once an encrypted service
 * key has been fetched. The constructor sends the key request. Its success handler stores the key
 * in uploadPath and calls uploadNext, which starts a FileUploader for the attachment at
 * uploadIndex. Both a saved and a cancelled upload report to the AttachmentListener, advance the
 * index and start the next file. cancelAll and removeUpload stop work through RequestQueue and
 * TransferTaskManager under the "UPLOAD" tag group.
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

import app.cache.RequestQueue;
import app.cache.TransferTaskManager;
import app.callback3.ActionListener;
import app.callback3.AttachmentListener;
import app.callback4.ApiCallback;
import app.config.Logger;
import app.net.request.ServiceRequest;

public class AttachmentUploader {

    /**
     * Position in attachments of the current upload; it is advanced after each saved or cancelled
     * file and reset to 0 once the list is exhausted.
     */
    private int uploadIndex = 0;
    /**
     * Re-read from attachments.size() on every uploadNext call rather than fixed at construction.
     */
    private int uploadCount;
    /**
     * When true, saved or cancelled uploads are left in RequestQueue instead of being removed; the
     * flag is also passed to each FileUploader.
     */
    private boolean overwrite;
    /**
     * Receives encryptServiceKey from the key response and is handed to every FileUploader; it
     * stays empty until that response arrives.
     */
    private String uploadPath = "";
    private ArrayList<AttachmentFile> attachments;
    /**
     * Passed unchanged to each FileUploader, along with ownerName.
     */
    private String ownerKey;
    private String ownerName;

    private Context context;
    private Handler handler = new Handler();
    private AttachmentListener listener;

    /**
     * Only a requiredServiceKey of 0 sends the key request, and uploadNext runs only from that
     * request's success handler, so any other value starts no uploads.
     */
    public AttachmentUploader(Context context, int requiredServiceKey, ArrayList<AttachmentFile> attachments,
                              String ownerKey, String ownerName, AttachmentListener listener, boolean overwrite) {

        this.context = context;
        this.attachments = attachments;
        this.ownerKey = ownerKey;
        this.ownerName = ownerName;
        this.listener = listener;
        this.overwrite = overwrite;

        // Fetch the service key first; uploading starts once it arrives
        if (requiredServiceKey == 0) {
            requestServiceKey();
        }
    }

    /**
     * Fetches the encrypted service key. Success stores it and starts the upload chain, failure
     * reports every attachment removed, and exceptions thrown while sending are only logged.
     */
    private void requestServiceKey() {
        try {
            ServiceRequest request = new ServiceRequest(context);
            request.send("OBJECT_STORAGE", "/common/service/servicekey",
                    request.getValues(), new ApiCallback() {
                        @Override
                        public void onSuccess(@Nullable Object response) throws JSONException {
                            Logger.info("SERVICE KEY RESPONSE[" + response + "]");
                            // A null response, or one with no resultData object, returns without
                            // starting uploads or notifying the listener.
                            if (response == null) {
                                return;
                            }

                            try {
                                JSONObject serviceKeyObject = new JSONObject(response.toString());

                                JSONObject serviceKeyData = serviceKeyObject.optJSONObject("resultData");
                                if (serviceKeyData == null) {
                                    return;
                                }

                                uploadPath = serviceKeyData.optString("encryptServiceKey");
                                uploadNext();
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
                            // The queue stays unstarted, so each file is reported removed, as a
                            // cancelled upload is.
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
     * Starts the upload at uploadIndex, or resets the index when none remain. With 2 attachments,
     * the calls at indices 0 and 1 start uploads and the call at index 2 sets it back to 0. A null
     * list does nothing.
     */
    private void uploadNext() {

        if (attachments == null) {
            return;
        }

        uploadCount = attachments.size();
        if (uploadCount > uploadIndex) {

            Logger.info("FILE UPLOAD INDEX[" + uploadIndex + "]");

            final AttachmentFile attachment = attachments.get(uploadIndex);
            // Every callback below is bound to this attachment's ID, so the listener gets results
            // under the ID it queued; the current list index travels with the file URI.
            new FileUploader(context, attachment.ID
                    , "C", uploadPath, "objectstorage", attachment.FileURI, uploadIndex, ownerKey, ownerName
                    , overwrite, new ActionListener() {

                @Override
                public void onItemChanged(String count, String itemName, int progress) {
                    if (listener != null) {
                        listener.onProgress(attachment.ID, progress);
                    }
                }

                @Override
                public void onRenamed(String count, String itemName, String orgFileName) {
                    // A rename is reported as onSubmitted, carrying the item name and the original
                    // file name.
                    if (listener != null) {
                        listener.onSubmitted(attachment.ID, itemName, orgFileName);
                    }
                }

                @Override
                public void onSaved(boolean success, String orgFileName, String newFileName, String fileURI, String fileExtsn, String fileSize) {
                    Logger.info("FILE UPLOAD RESPONSE[" + success + "], STORAGE FILE NAME[" + newFileName + "], ORIGINAL FILE NAME[" + orgFileName + "]");

                    // Only non-overwrite uploads are removed from RequestQueue when they finish.
                    if(!overwrite){
                        RequestQueue.getInstance().removeTask(attachment.ID);
                    }

                    // The result record carries the storage name, URI, extension and size returned
                    // by the upload; the listener gets null in place of a local File.
                    AttachmentFile file = new AttachmentFile();
                    file.bucket_type = "C";
                    file.org_file_name = orgFileName;
                    file.new_file_name = newFileName;
                    file.FileURI = fileURI;
                    file.file_extsn = fileExtsn;
                    file.file_size = fileSize;
                    if (listener != null) {
                        listener.onFileAttached(attachment.ID, file, "T"
                                , success ? "T" : "F", null);
                    }
                    // Advancing here, after the listener call, is what serializes the uploads: the
                    // next file starts only once this one has reported.
                    uploadIndex++;
                    uploadNext();
                }
                @Override
                public void onFolderOpened(String insertPath, String itemName) {
                }
                @Override
                public void onFileSaved(boolean success, String quryPath, String quryFileName, File saveFile) {
                }
                // A cancelled file is reported removed and the chain moves on, so one cancellation
                // does not stop the files after it.
                @Override
                public void onCancelled() {
                    if(!overwrite){
                        RequestQueue.getInstance().removeTask(attachment.ID);
                    }
                    if(listener != null){
                        listener.onRemoved(attachment.ID);
                    }
                    uploadIndex++;
                    uploadNext();
                }
            });
        } else {
            uploadIndex = 0;
        }
    }

    /**
     * Every upload is cancelled first, then each "UPLOAD" tag is read and reported removed before
     * clearTasks empties the group.
     */
    public void cancelAll(){
        RequestQueue.getInstance().cancelAll();
        for(String cTag : TransferTaskManager.getInstance().getTags("UPLOAD")){
            // The queued uploads are marked too, so FileUploader refuses each when its turn comes.
            RequestQueue.getInstance().cancelTask(cTag);
            if(listener != null){
                listener.onRemoved(cTag);
            }
        }
        TransferTaskManager.getInstance().clearTasks("UPLOAD");
    }

    /**
     * Cancels one upload by tag, notifies the listener, then drops the tag from the "UPLOAD"
     * group. Null or empty tags are ignored.
     */
    public void removeUpload(String cTag){
        if(TextUtils.isEmpty(cTag)){
            return;
        }
        RequestQueue.getInstance().cancelTask(cTag);
        if(listener != null){
            listener.onRemoved(cTag);
        }

        TransferTaskManager.getInstance().removeTask("UPLOAD", cTag);
    }
}
