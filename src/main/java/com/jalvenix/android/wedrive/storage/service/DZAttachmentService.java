/*
 * Runs uploads and downloads as a started service, and the extras of each start command choose the
 * mode, the file list and any cancel or delete actions. For a new batch it inserts one database
 * row and one task entry per file, then hands the list to an uploader or downloader. That transfer
 * object's callbacks write progress and results back to the row and task, keyed by itemId. Bound
 * clients reach the service through ServiceBinder and register one TransferListener. The counters,
 * directory, transfer objects and database helper are shared by every command this instance
 * receives.
 */
package com.jalvenix.android.wedrive.storage.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.storage.model.AttachmentFile;

import java.io.File;
import java.util.ArrayList;

import app.callback3.AttachmentListener;
import app.transfer.TransferDbHelper;
import app.media.MediaUtils;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.cache.TransferTaskManager;
import app.download.AttachmentDownloader;
import app.download.AttachmentUploader;

/**
 * <pre>
 * 전체 다운로드 및 업로드를 담당하는 서비스 컴포넌트
 * Database 를 통해 업로드와 다운로드 정보를 처리
 * 진행 상황이 필요한 경우 TransferListener 를 통해서 모니터링
 * </pre>
 */
public class DZAttachmentService extends Service {

    /**
     * Upload and download share these counters, and they are reset only when a fresh batch starts
     * while the database exists, so a retransfer keeps counting from the earlier values.
     */
    private int totalCount = 0;
    private int completedCount = 0;
    /**
     * This is passed to new rows and to the uploader, and is kept from earlier commands when a
     * command has no DIRECTORY_KEY.
     */
    private String directory;

    /**
     * The same binder is returned for every bind, so all clients reach this instance.
     */
    private IBinder ibinder = new ServiceBinder();
    /**
     * Only one listener is kept, so a later setListener replaces the earlier one.
     */
    private TransferListener listener;
    /**
     * These hold the latest started transfer, so revoke and cancel act only on it and do nothing
     * if none was started here.
     */
    private AttachmentUploader uploader;
    private AttachmentDownloader downloader;

    private TransferDbHelper database;
    /**
     * This is the list from the latest start command. It is reset at the start of each command
     * and replaced only when WE_DRIVE_FILE_LIST is present.
     */
    private ArrayList<AttachmentFile> files;

    /**
     * count is the number of finished files and complete is true when it equals totalCount, for
     * example on the third finished file of three.
     */
    public interface TransferListener {
        void onProgress(String flag, int count, int totalCount, boolean complete);
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        new StringBuilder().append("onBind[").append(intent).append("]");
        return ibinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The helper takes the user id cached at creation time, so a later change to that id is
        // not seen until the service is created again.
        database = new TransferDbHelper(this, CompanyStateStore.getCachedUserId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (database != null) {
            // Callbacks check database for null, so after destroy any late callbacks skip database
            // writes but still update the task and the listener.
            database = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder().append("onStartCommand[").append(intent).append("]");

        if (files != null) {
            files = null;
        }

        // The system can restart the service with a null intent, so every action needs a non-null
        // intent with extras.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("FILE_TRANSFER_MODE");
                if (bundle.containsKey("DIRECTORY_KEY")) {
                    directory = bundle.getString("DIRECTORY_KEY");
                }

                if (bundle.containsKey("WE_DRIVE_FILE_LIST")) {
                    files = bundle.getParcelableArrayList("WE_DRIVE_FILE_LIST");
                }

                boolean reTransfer = bundle.getBoolean("RE_TRANSFER", false);
                boolean isRevoke = bundle.getBoolean("IS_REVOKE", false);
                String key = bundle.getString("TASK_KEY");
                boolean isAllRevoke = bundle.getBoolean("IS_ALL_REVOKE", false);
                boolean isDelete = bundle.getBoolean("IS_DELETE", false);
                String[] deleteID = bundle.getStringArray("DELETE_LIST");

                // A new batch starts first, then revoke, cancel-all and delete run in that order,
                // so a cancel-all sent together with a file list reaches the uploader just
                // created.
                if (type != null && type.equals("UPLOAD")) {

                    // This is set for every UPLOAD command, including ones that only revoke or
                    // delete.
                    AppPrefs.setRefresh(this, true);

                    if (files != null) {
                        startUpload(reTransfer);
                    }

                    if (isRevoke) {
                        if (uploader != null)
                            uploader.removeUpload(key);
                    }

                    if (isAllRevoke) {
                        if (uploader != null)
                            uploader.cancelAll();
                    }

                    if (isDelete && deleteID != null) {
                        // The ids go straight to the database, and no task or running transfer is
                        // touched.
                        database.deleteRecords("FILE_UPLOAD", deleteID);
                    }

                }
                else if (type != null && type.equals("DOWNLOAD")) {

                    if (files != null) {
                        startDownload(reTransfer);
                    }

                    if (isRevoke) {
                        if (downloader != null)
                            downloader.removeDownload(key);
                    }

                    if (isAllRevoke) {
                        if (downloader != null)
                            downloader.cancelAll();
                    }

                    if (isDelete && deleteID != null) {
                        database.deleteRecords("FILE_DOWNLOAD", deleteID);
                    }

                }

            }
        }

        // The base class decides the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(boolean reTransfer) {

        // A retransfer keeps the IDs the files already carry, so it adds no rows or tasks and does
        // not reset the counters.
        if (database != null && !reTransfer) {
            totalCount = files.size();
            completedCount = 0;

            for (AttachmentFile file : files) {
                // The row id is stored on each file before the list reaches the downloader, so
                // this loop must run before the downloader is built.
                file.ID = database.insertRecord("FILE_DOWNLOAD", file.org_file_name, file.FileURI, "", directory, "", "", "", "F", "");
                // Tasks are keyed by file.ID, while callbacks update them by itemId. Status changes
                // only reach this task when itemId equals that ID.
                TransferTaskManager.getInstance().addTask("DOWNLOAD", file.ID);
            }
        }

        downloader = new AttachmentDownloader(this, 0, files, new AttachmentListener() {

            @Override
            public void onSubmitted(String itemId, String fileName, String savePath) {
                new StringBuilder().append("ORIGINAL NAME[").append(fileName).append("] STORAGE FILE NAME[").append(savePath).append("]");
                // Only a fresh batch renames its row.
                if (database != null && !reTransfer) {
                    database.renameDownload(fileName, new String[] {itemId});
                }

                TransferTaskManager.getInstance().setStatus("DOWNLOAD", itemId, TransferTaskManager.TransferStatus.TRANSMITTING);
            }

            @Override
            public void onProgress(String itemId, int percent) {
                if (database != null) {
                    database.updateStatus("FILE_DOWNLOAD", percent, new String[] {itemId});
                }
            }

            @Override
            public void onFileAttached(String itemId, AttachmentFile file, String complete, String success, File localFile) {
                try {

                    // The count goes up first, so the file counts as finished even if a later step
                    // throws.
                    completedCount++;

                    if (database != null) {
                        // A download row is always stored at 100 percent, even when success is F.
                        database.updateRecord("FILE_DOWNLOAD", file.FileURI, file.new_file_name, 100, MediaUtils.currentTimestamp(), file.file_size, complete, success, new String[] {itemId});
                    }

                    TransferTaskManager.TransferStatus status = TransferTaskManager.TransferStatus.COMPLETE;
                    // Only F means failure, and any other value marks the task COMPLETE.
                    if (success.equals("F")) {
                        status = TransferTaskManager.TransferStatus.FAIL;
                    }

                    TransferTaskManager.getInstance().setStatus("DOWNLOAD", itemId, status);

                    if (listener != null) {
                        listener.onProgress("DOWNLOAD", completedCount, totalCount, completedCount == totalCount);
                    }

                    if (localFile != null) {
                        // This asks the media scanner to index the saved file so other apps can
                        // see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile));
                        sendBroadcast(mediaScanIntent);
                    }

                }
                catch (Exception ignored) {}
            }

            @Override
            public void onRemoved(String itemId) {
                if (database != null) {
                    // This path changes neither completedCount nor the listener.
                    database.updateCompletion("FILE_DOWNLOAD", "T", "F", new String[] {itemId});
                }
            }

        });
    }

    private void startUpload(boolean reTransfer) {

        if (database != null && !reTransfer) {
            totalCount = files.size();
            completedCount = 0;

            for (AttachmentFile file : files) {
                file.ID = database.insertRecord("FILE_UPLOAD", file.org_file_name, file.FileURI, "", directory, "", "", "", "F", "");
                TransferTaskManager.getInstance().addTask("UPLOAD", file.ID);
            }
        }

        uploader = new AttachmentUploader(this, 0, files, CompanyStateStore.getSessionId(), directory, new AttachmentListener() {

            @Override
            public void onSubmitted(String itemId, String fileName, String savePath) {
                new StringBuilder().append("파일 업로드 시작 ID[").append(itemId).append("] ORIGINAL NAME[").append(fileName).append("] STORAGE NAME[").append(savePath).append("]");
                if (database != null) {
                    // Unlike the download side, this also runs on retransfers and records
                    // savePath.
                    database.markUploadIncomplete(savePath, new String[] {itemId});
                }

                TransferTaskManager.getInstance().setStatus("UPLOAD", itemId, TransferTaskManager.TransferStatus.TRANSMITTING);
            }

            @Override
            public void onProgress(String itemId, int percent) {
                if (database != null) {
                    database.updateStatus("FILE_UPLOAD", percent, new String[] {itemId});
                }
            }

            @Override
            public void onFileAttached(String itemId, AttachmentFile file, String complete, String success, File localFile) {
                new StringBuilder().append("파일 업로드 완료 ID[").append(itemId).append("] ATTACHMENT FILE[").append(file).append("] COMPLETE[").append(complete).append("] SUCCESS[").append(success).append("] UPLOAD FILE[").append(localFile).append("]");
                completedCount++;

                if (database != null) {
                    // Progress is stored as 100 only when success is T, and as 0 otherwise.
                    database.updateRecord("FILE_UPLOAD", file.FileURI, file.new_file_name, success.equals("T") ? 100 : 0, MediaUtils.currentTimestamp(), file.file_size, complete, success, new String[] {itemId});
                }

                TransferTaskManager.TransferStatus status = TransferTaskManager.TransferStatus.COMPLETE;
                if (success.equals("F")) {
                    status = TransferTaskManager.TransferStatus.FAIL;
                }

                TransferTaskManager.getInstance().setStatus("UPLOAD", itemId, status);

                if (listener != null) {
                    listener.onProgress("UPLOAD", completedCount, totalCount, completedCount == totalCount);
                }
            }

            @Override
            public void onRemoved(String itemId) {
                if (database != null) {
                    database.updateCompletion("FILE_UPLOAD", "T", "F", new String[] {itemId});
                }
            }

        }, false);
    }

    /**
     * Clients call getService on the bound binder to reach the running instance, then call
     * setListener.
     */
    public class ServiceBinder extends Binder {
        public DZAttachmentService getService() {
            return DZAttachmentService.this;
        }
    }
}
