/*
 * Handles the office preview detail response. It parses the first result into DZPreviewFile and
 * maps each page URL to a file name in the activity's cache. Pages already on disk are counted at
 * once, and a delayed PreviewTaskRunnable is scheduled for each missing page, so the activity's
 * counter can reach the page count and open the viewer. An error response hides the loading dialog
 * and shows a toast with the server message, or with a local one for code E2027.
 */
package com.jalvenix.android.wedrive.common.base.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.storage.model.DZPreviewFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback4.ApiCallback;
import app.config.Logger;

class FilePreviewCallback implements ApiCallback {
    final DZBaseActivity activity;
    final DZWeDriveFileItem item;
    final String accessType;
    final boolean isNotice;

    FilePreviewCallback(DZBaseActivity activity, DZWeDriveFileItem item, String accessType, boolean isNotice) {
        this.activity = activity;
        this.item = item;
        this.accessType = accessType;
        this.isNotice = isNotice;
    }

    @Override
    public void onSuccess(Object response) {
        Logger.info("FILE PREVIEW SUCCESS RESPONSE[" + response + "]");

        if (null == response) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(response.toString());

            JSONArray resultList = obj.getJSONArray("resultList");

            // An empty resultList hides the loading dialog and shows a failure toast. A missing
            // resultList throws JSONException, which only hides the dialog.
            if (resultList.length() == 0) {
                activity.hideLoading();
                Toast.makeText(activity, activity.getString(R.string.common_loading_fail), Toast.LENGTH_SHORT).show();
                return;
            }

            if (resultList.length() > 0) {
                Gson gson = new Gson();
                // Only the first result is used.
                String previewInfoStr = resultList.getString(0);
                DZPreviewFile previewInfo = gson.fromJson(previewInfoStr, DZPreviewFile.class);

                if ( previewInfo == null ) {
                    activity.hideLoading();
                    Toast.makeText(activity, activity.getString(R.string.common_loading_fail), Toast.LENGTH_SHORT).show();
                    return;
                }

                if ( previewInfo.resources == null || previewInfo.resources.isEmpty() ) {
                    activity.hideLoading();
                    Toast.makeText(activity, activity.getString(R.string.common_loading_fail), Toast.LENGTH_SHORT).show();
                    return;
                }

                int fileCount = previewInfo.resources.size();

                Logger.info("미리보기 이미지의 개수를 확인합니다.["+ fileCount + "]");
                Logger.info("미리보기 FULL PREVIEW 확인합니다.["+ previewInfo.isFullPreview + "]");

                // Starts a fresh list and resets the counter before any page is counted, so the
                // count for this preview starts from zero.
                activity.previewFiles = new ArrayList<>();
                activity.loadedFileCount = 0;

                for (int i=0; i<fileCount; i++) {
                    String target = previewInfo.resources.get(i);

                    if (!TextUtils.isEmpty(target)) {
                        // The name is the storage key plus the last URL segment. For example, key
                        // K1 and ".../p/3.png" give "K1/3.png", a file inside a K1 folder. A last
                        // segment starting with "document" loses that prefix.
                        String filename = item.fileUniqueKey + target.substring(target.lastIndexOf("/")).replace("/document", "");
                        // "T" marks only the last index, and only that index may open the viewer
                        // directly from the cached branch.
                        String checkCode = (fileCount == (i+1)) ? "T" : "F";

                        if (target.contains("/thumbnail/")) {
                            // For thumbnail URLs, everything after "/thumbnail/" is appended. For
                            // example, ".../thumbnail/p1.jpg" with key K1 gives "K1p1.jpg".
                            filename = item.fileUniqueKey + target.substring(target.lastIndexOf("/thumbnail/")).replace("/thumbnail/", "");
                        }

                        File downloadFile = new File(DZBaseActivity.getCachePath(activity), filename);

                        if (null != activity.previewFiles) {
                            activity.previewFiles.add(downloadFile);
                        }

                        if ( !downloadFile.exists() ) {
                            // new Handler() binds to the calling thread's looper, so onSuccess has
                            // to run on a thread that has one.
                            Handler handler = new Handler();
                            handler.postDelayed(new PreviewTaskRunnable(FilePreviewCallback.this, target, item, previewInfo, filename, fileCount, accessType, isNotice), 100);
                        } else {
                            // A cached page counts at once. If the last page is cached and every
                            // page is counted, the viewer opens here and the loop ends; otherwise
                            // PreviewDownloadTask opens it when the counter reaches fileCount. The
                            // count takes the lock PreviewDownloadTask counts under on its threads.
                            synchronized (activity) {
                                activity.loadedFileCount++;
                                if (checkCode.equals("T") && activity.loadedFileCount == fileCount) {
                                    activity.openPreviewViewer(item, previewInfo, accessType, isNotice);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Any parse failure hides the loading dialog but shows no toast.
            Logger.info("JSONException");
            activity.hideLoading();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
            activity.hideLoading();
        } catch (Exception e) {
            Logger.info("Exception");
            activity.hideLoading();
        }
    }

    @Override
    public void error(Object response) {
        Logger.info("FILE PREVIEW ERROR RESPONSE[" + response + "]");

        // The loading dialog is hidden before the response is checked, so it closes even when the
        // response is null.
        activity.hideLoading();

        if (null == response) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(response.toString());

            String errorCode = obj.getString("resultCode");
            String errorMsg = obj.getString("serverMsg");

            // Code E2027 is replaced with the encrypted-file string. Any other code shows the
            // server's message, or a generic failure text when that message is empty. A missing
            // key throws, so no toast is shown.
            if ( errorCode.equals("E2027") ) {
                errorMsg = activity.getString(R.string.file_preview_encrypted_file);
            } else {
                if ( TextUtils.isEmpty(errorMsg) ) {
                    errorMsg = activity.getString(R.string.file_preview_fail);
                }
            }
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    /**
     * The task is made with activity.new, so it counts against that activity. The arguments go in
     * the order of PreviewDownloadTask's param indices, and autoboxing turns fileCount into an
     * Integer and isNotice into a Boolean to match its casts.
     */
    private void executePreviewTask(String target,
                                    DZWeDriveFileItem item,
                                    DZPreviewFile previewInfo,
                                    String filename,
                                    int fileCount,
                                    String accessType,
                                    boolean isNotice) {
        DZBaseActivity.PreviewDownloadTask task = activity.new PreviewDownloadTask();
        task.execute(target, item, previewInfo, filename, fileCount, accessType, isNotice);
    }

    /**
     * Static route to the private executePreviewTask for code that holds only a callback
     * reference.
     */
    public static void executePreviewDelegate(FilePreviewCallback callback,
                                       String target,
                                       DZWeDriveFileItem item,
                                       DZPreviewFile previewInfo,
                                       String filename,
                                       int fileCount,
                                       String accessType,
                                       boolean isNotice) {
        callback.executePreviewTask(target, item, previewInfo, filename, fileCount, accessType, isNotice);
    }
}
