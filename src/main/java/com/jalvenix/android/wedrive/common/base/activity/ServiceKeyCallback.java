/*
 * After the service key request, reads resultData.encryptServiceKey and builds a FileUploader for
 * the item's local path with that key. UploadResultListener carries the outcome back to the
 * activity. A null response or a missing resultData stops without a message, and exceptions are
 * only logged.
 */
package com.jalvenix.android.wedrive.common.base.activity;

import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback4.ApiCallback;
import app.config.Logger;
import app.download.FileUploader;
import app.prefs.CompanyStateStore;

/*
 * 서비스키 요청 이후 특정 파일 업로드 진행
 */
class ServiceKeyCallback implements ApiCallback {
    final DZBaseActivity activity;
    final DZWeDriveFileItem item;
    final String targetService;

    ServiceKeyCallback(DZBaseActivity activity, DZWeDriveFileItem item, String targetService) {
        this.activity = activity;
        this.item = item;
        this.targetService = targetService;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        Logger.info("SERVICE KEY RESPONSE["+response+"]");

        if (null == response) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(response.toString());

            JSONObject result = obj.optJSONObject("resultData");

            if (null == result) {
                return;
            }

            // optString returns "" when the key is missing, so the upload is still built, with an
            // empty key.
            String serviceKey = result.optString("encryptServiceKey");

            // No reference to the uploader is kept. Its outcome arrives only through the listener,
            // which holds this callback to reach the activity and the target service.
            new FileUploader(this.activity,
                    "-1",
                    "C",
                    serviceKey,
                    "objectstorage",
                    item.path,
                    0,
                    CompanyStateStore.getSessionId(),
                    CompanyStateStore.getClientId(),
                    false,
                    new UploadResultListener(this)
            );
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    @Override
    public void error(Object error) throws JSONException {
        // An error response is only logged. No dialog is closed and no message is shown.
        Logger.info("SERVICE KEY ERROR[" + error + "]");
    }
}
