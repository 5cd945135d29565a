/*
 * Base activity that blocks startup on failed device checks and shows a keypad screen when the app
 * returns from the background with its lock expired. It also routes a chosen file to a viewer, a
 * share chooser or another app. openFile picks a route from the file name: office preview,
 * download and share for archives, or download and open. When AppConfig.isWehagoV is set, a
 * session check runs before that choice. Office previews start one PreviewDownloadTask per
 * uncached page, and each finished page raises loadedFileCount under the activity's lock until the
 * last one opens the viewer.
 */
package com.jalvenix.android.wedrive.common.base.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui2.InputDialog;

import app.api.ApiService;
import app.callback3.ActionListener;
import app.config.AppConfig;
import app.config.Logger;
import app.config.SecurityChecker;
import app.download.SignedFileDownloader;
import app.file.FileUtils;
import app.helper.ActivityHelper;
import app.net.SignedRequestBuilder;
import app.net.request.FileDetailRequest;
import app.net.request.ServiceRequest;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.rx.ApiCall;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import progress.ProgressCallback;

import ui.popup.DialogUtils;
import popup.LoadingDialog;
import ui.popup.SelectionPopup;

import util2.HttpClient;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.application.DZWeDriveApplication;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.common.kotlin.data.response.RepositoriesResponse;
import com.jalvenix.android.wedrive.main.setting.KeyPadActivity;
import com.jalvenix.android.wedrive.storage.activity.viewer.DZAttachmentViewerActivity;
import com.jalvenix.android.wedrive.storage.activity.viewer.DZPDFViewerActivity;
import com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity;
import com.jalvenix.android.wedrive.storage.model.DZPreviewFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class DZBaseActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so the post* methods can be called from download callback threads
     * and still build and change dialogs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by FilePreviewCallback with one cache File per non-empty page URL. A new list is made
     * for each preview.
     */
    protected ArrayList<File> previewFiles;

    /**
     * Pages of the current preview that are counted so far, whether cached or downloaded.
     * FilePreviewCallback and PreviewDownloadTask read and write it only while holding this
     * activity's monitor. It goes back to 0 when the viewer opens.
     */
    protected int loadedFileCount = 0;

    /**
     * Set by onUserLeaveHint or by a pending session check, and cleared in onResume. While it is
     * true at onStart, the keypad screen is not launched.
     */
    private boolean backgroundFlag = false;

    /**
     * Holds the latest install dialog. Its cancel and confirm handlers dismiss whatever dialog
     * this field points to.
     */
    protected InputDialog popupDialog;

    /*
     * 파일 다운로드 진행상태 표시를 위한 progress dialog
     */
    private ProgressDialog progressDialog;

    /**
     * Subscriptions added through addRequest, such as the session check. onDestroy clears it,
     * which disposes each one.
     */
    private final CompositeDisposable requestQueue = new CompositeDisposable();
    /**
     * Assigned only in onCreate's passing branches. After a root or signature alert it stays null,
     * and getCachePath returns it unchanged for the preview file paths.
     */
    private String cachePath;

    /**
     * Null while no loading dialog is held. showLoadingDialog reuses it while it is showing, and
     * hideLoading dismisses it and sets it back to null.
     */
    LoadingDialog loadingDialog;

    /**
     * Static, so it is shared by every instance. The next onStart of any DZBaseActivity consumes
     * it, not only the instance that set it.
     */
    private static boolean sessionCheckPending = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        // WEHAGO V builds only. FLAG_SECURE keeps the window out of screenshots and recent-app
        // previews, and only special tenants get it.
        if (AppConfig.isWehagoV) {
            if (CompanyStateStore.isSpecialTenant()) { // 특수 테넌트인 경우에만 적용
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            String title = getString(R.string.notification);

            String content = "";
            String confirm = getString(R.string.confirm_button);
            SecurityChecker securityChecker = SecurityChecker.INSTANCE;
            // The root check runs first, and the signature check runs only on a device that is not
            // rooted. Only a checkSignature result of 1 raises the alert. The confirm button of
            // either alert ends the app.
            if (securityChecker.isRooted()) {
                content = getString(R.string.app_routing_content);
                DialogUtils.showAlert(this, title, content + "", confirm, this::exitAppForRouting);
            } else if (securityChecker.checkSignature(this) == 1) {
                content = getString(R.string.app_signature_content);
                DialogUtils.showAlert(this, title, content + "", confirm,this::exitAppForSignature);
            } else {
                // cachePath is set only when both checks pass. Otherwise it stays null.
                cachePath = FileUtils.getInstance().getCacheDirPath(this);
            }
        } else {
            cachePath = FileUtils.getInstance().getCacheDirPath(this);
        }
    }

    /**
     * Cancels the alert, sends the task to the back and removes it from recents. It then kills
     * this process so no activity of the app keeps running.
     */
    private void exitAppForRouting(DialogInterface dialog, int which) {
        dialog.cancel();
        moveTaskToBack(true);
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Takes the same exit steps as exitAppForRouting, for the signature alert.
     */
    private void exitAppForSignature(DialogInterface dialog, int which) {
        dialog.cancel();
        moveTaskToBack(true);
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending requests stops results such as onSessionChecked from arriving
        // after the activity is destroyed.
        requestQueue.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onStart, so a flag set by onUserLeaveHint or by a pending session
        // check lasts through exactly one onStart check.
        backgroundFlag = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The pending check is consumed once. It marks this start as background-flagged so the
        // keypad is skipped this time.
        if (sessionCheckPending) {
            sessionCheckPending = false;
            backgroundFlag = true;
        }

        // With any other Application type, the foreground and lock logic below is skipped.
        if (!(getApplication() instanceof DZWeDriveApplication)) {
            return;
        }

        if (((DZWeDriveApplication) getApplication()).isReturnedToForeground()) {
            final Context context = this;

            // The keypad opens only when all three conditions hold: lock mode is on, the lock time
            // has expired, and backgroundFlag is false.
            if (AppPrefs.isAppLockMode(context)
                    && AppPrefs.isAppLockExpired(context)
                    && !backgroundFlag ) {

                Intent intent = new Intent(context, KeyPadActivity.class);
                // REORDER_TO_FRONT brings an existing KeyPadActivity in this task forward instead
                // of stacking a second one. The mode extra and request code are passed as given.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("KEY_PAD_MODE", 3002);
                startActivityForResult(intent, 2002);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!(getApplication() instanceof DZWeDriveApplication)) {
            return;
        }

        // Runs only when the whole app has gone to the background and lock mode is on. The lock
        // time is stamped only while the app is not already locked, so an existing lock keeps its
        // earlier time.
        if (((DZWeDriveApplication) getApplication()).isInBackground()) {
            if (AppPrefs.isAppLockMode(DZBaseActivity.this)) {
                final Context context = this;

                if (!AppPrefs.isAppLock(context)) {
                    Logger.info("BACKGROUND");

                    AppPrefs.setAppLockTime(context);
                }
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // The system calls this when the user leaves on purpose, for example with Home. Setting
        // the flag makes the next onStart skip the keypad.
        backgroundFlag = true;
    }

    /**
     * Notice files are uploaded again before sharing. This requests a service key,
     * ServiceKeyCallback uploads with it, and UploadResultListener then calls shareToWehago. Any
     * exception here is only logged, so the caller gets no signal and the screen does not change.
     */
    private void requestServiceKeyAndUpload(DZWeDriveFileItem fileItem, String targetService) {
        try {
            ServiceRequest serviceRequest = new ServiceRequest(this);

            serviceRequest.send("OBJECT_STORAGE",
                    "/common/service/servicekey",
                    serviceRequest.getValues(),
                    new ServiceKeyCallback(this, fileItem, targetService),
                    "SERVICE_KEY",
                    "common");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    /**
     * Does nothing when no dialog is held. Setting the field to null makes the next
     * showLoadingDialog build a fresh dialog.
     */
    public void hideLoading() {
        if ( loadingDialog != null ) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The flag is static, so the next onStart of any instance consumes it.
     */
    public void setSessionCheckPending() {
        sessionCheckPending = true;
    }

    /** Opens the office viewer on the preview's pages once every page is in; its result comes back as 1020. */
    void openPreviewViewer(DZWeDriveFileItem item, DZPreviewFile previewInfo, String accessType, boolean isNotice) {
        // Dismisses the loading dialog that openOfficePreview showed before the viewer starts.
        hideLoading();
        Intent intent = new Intent(this, FileViewerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("WE_DRIVE_FILE", (Parcelable) item);
        intent.putExtra("FILE_PREVIEW_INFO", (Parcelable) previewInfo);
        // The page URL list is passed on its own besides the Parcelable preview info.
        intent.putExtra("OFFICE_PREVIEW_URL_LIST", previewInfo.resources);
        intent.putExtra("ATTACHMENT_SHARE_ACCESS_TYPE", accessType);
        intent.putExtra("ATTACHMENT_CHECK_NOTICE", isNotice);
        startActivityForResult(intent, 1020);
    }

    /**
     * One task per page to download. doInBackground builds an authorised OkHttp Call from
     * positional params, and onPostExecute enqueues it. A failure, a non-200 response and a write
     * error all count the page, so one bad page does not stop the viewer from opening.
     */
    class PreviewDownloadTask extends AsyncTask<Object, String, Call> {

        private String fileName;
        private int fileCount;
        private DZWeDriveFileItem item;
        private DZPreviewFile previewInfo;

        private String accessType;
        private boolean isNotice;

        @Override
        protected Call doInBackground(Object... params) {
            URL endPoint = null;
            try {
                // Params arrive in the order executePreviewTask passes them: 0 is the URL, 1 the
                // item, 2 the preview info, 3 the cache file name, 4 the page count, 5 accessType
                // and 6 isNotice. A value of the wrong type fails its cast.
                endPoint = new URL(String.valueOf(params[0]));

                this.item = (DZWeDriveFileItem)params[1];

                this.previewInfo = (DZPreviewFile)params[2];
                this.fileName = String.valueOf(params[3]);
                this.fileCount = (Integer)params[4];
                this.accessType = String.valueOf(params[5]);
                this.isNotice = (Boolean)params[6];
                Logger.info("accessType[" + accessType + "], isNotice[" + isNotice +"]");
            } catch (MalformedURLException e) {
                Logger.info("MalformedURLException");
            }

            Logger.info("END POINT[" + endPoint + "]");

            // The same access token goes both in the Bearer header and in the cookie, next to the
            // refresh token.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + CompanyStateStore.getAuthAToken());
            headers.put("Cookie", "AUTH_A_TOKEN= " + CompanyStateStore.getAuthAToken() + "; AUTH_R_TOKEN=" + CompanyStateStore.getAuthRToken());

            // Per-page progress is ignored. Only the finished page count drives the user
            // interface.
            Call call = HttpClient.download(endPoint, headers, new ProgressCallback() {
                @Override
                public void onProgress(int progress) {}
            });

            return call;
        }

        @Override
        protected void onPostExecute(Call call) {
            super.onPostExecute(call);

            if (null == call) {
                return;
            }

            // enqueue returns at once, and OkHttp calls back on its own threads. That is why the
            // toasts go through runOnUiThread and the counter is changed under a lock.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Logger.info("PREVIEW IMAGE DOWNLOAD FAILURE[" + e.getMessage() + "]");

                    countFinishedPage();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    Logger.info("PREVIEW IMAGE DOWNLOAD RESPONSE[" + response + "]");

                    try {
                        // The status is compared as text. Only "200" writes the file, and any
                        // other code still counts the page with no file saved.
                        String statusMsg = String.valueOf(response.code());

                        if (!TextUtils.isEmpty(statusMsg)) {
                            if (statusMsg.equals("200")) {
                                // Builds the same cache path that FilePreviewCallback checked and
                                // added to previewFiles, so the file is found on the next preview.
                                File downloadFile = new File(getCachePath(DZBaseActivity.this), fileName);
                                if ( !downloadFile.exists() ) {
                                    // Creates the parent folder, which is named after
                                    // fileUniqueKey for non-thumbnail pages. A failed write then
                                    // lands in the IOException branch.
                                    downloadFile.getParentFile().mkdirs();
                                }

                                // Okio.sink(File) opens the file without append, so an older copy
                                // is overwritten. Try-with-resources closes the sink after the
                                // whole body is written.
                                try (BufferedSink sink = Okio.buffer(Okio.sink(downloadFile))) {
                                    sink.writeAll(response.body().source());
                                }
                            }
                        }

                        countFinishedPage();
                    } catch (IOException e) {
                        Logger.info("IOException");

                        runOnUiThread(() -> Toast.makeText(DZBaseActivity.this, getString(R.string.convert_document_fail), Toast.LENGTH_SHORT).show());

                        countFinishedPage();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");

                        runOnUiThread(() -> Toast.makeText(DZBaseActivity.this, getString(R.string.convert_document_fail), Toast.LENGTH_SHORT).show());

                        countFinishedPage();
                    } catch (Exception e) {
                        Logger.info("Exception");

                        runOnUiThread(() -> Toast.makeText(DZBaseActivity.this, getString(R.string.convert_document_fail), Toast.LENGTH_SHORT).show());

                        countFinishedPage();
                    } finally {
                        // Closes the response on every path, which releases its connection even
                        // when writing failed.
                        response.close();
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Locks the outer activity, the same monitor the cached-page loop uses, so the increments
         * of parallel downloads are not lost. For example, with 3 pages and one cached, the loop
         * counts 1, and the two downloads reach 2 and then 3 in either order. The one that reaches
         * 3 opens the viewer and resets the count to 0.
         */
        private void countFinishedPage() {
            synchronized (DZBaseActivity.this) {
                loadedFileCount++;

                Logger.info("파일 이미지 개수 확인합니다. index[" + loadedFileCount + "], size[" + fileCount + "]");

                if (getActivity().loadedFileCount == fileCount) {
                    openPreviewViewer(item, previewInfo, accessType, isNotice);
                    loadedFileCount = 0;
                }
            }
        }

        private DZBaseActivity getActivity() {
            // This is the same object as the outer DZBaseActivity.this, so the field read in
            // countFinishedPage is the one being incremented.
            return DZBaseActivity.this;
        }
    }

    public void showLoading(Context context) {
        // Passes a null message, so a dialog already showing keeps its text, and a new one is
        // shown without setting a message.
        showLoadingDialog(context, null);
    }

    public void showLoadingDialog(Context context, String message) {
        // While a dialog is showing, only its message is replaced, and only when it is not null,
        // so repeated calls never stack dialogs. Otherwise a new dialog is made and stored.
        if ( loadingDialog != null && loadingDialog.isShowing() ){
            if ( message != null ) {
                loadingDialog.setMessage(message);
            }
        } else {
            loadingDialog = new LoadingDialog(context);
            if ( message != null ) {
                loadingDialog.setMessage(message);
            }
            loadingDialog.show();
        }
    }

    /*
     * apk 설치 여부 체크
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher activity. An app
        // installed without one therefore counts as not installed.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        if(null == intent) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The cancel button only dismisses the dialog. The confirm button opens the store page for
     * packageName.
     */
    public void showInstallDialog(String productName, String packageName) {
        View.OnClickListener cancelListener = this::dismissPopup;
        View.OnClickListener confirmListener = v -> openMarketPage(packageName, v);

        popupDialog = new InputDialog(DZBaseActivity.this,
                getString(R.string.message_popup_information),
                getString(R.string.install_application, productName),
                "", 0,
                cancelListener,
                confirmListener,
                false,
                false,
                "");
        popupDialog.show();
    }

    private void dismissPopup(View view) {
        popupDialog.dismiss();
    }

    private void openMarketPage(String packageName, View view) {
        // The dismiss runs only after the store intent starts. If no activity handles the URI,
        // startActivityForResult throws before the dialog is dismissed.
        String url = "market://details?id=" + packageName;
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 3000);
        popupDialog.dismiss();
    }

    /**
     * Which options appear depends on the service map and the tenant type. A special tenant gets
     * only the messenger option, and only when a communication key exists. Otherwise it gets an
     * empty list. The chosen value decides the route: EXTERNAL_APPLICATION downloads the file and
     * opens the system share sheet, and any other value goes to shareToWehago.
     */
    public void showShareChooser(DZWeDriveFileItem fileItem, boolean isNotice) {
        SelectionPopup selectionPopup = new SelectionPopup(1000, DZBaseActivity.this);
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // 서비스명 처리
        List<String> nameList = new ArrayList<>();
        // 서비스키 처리
        List<String> serviceNoList = new ArrayList<>();

        // Either the plain key or its "-sp" variant enables messenger. The message option is added
        // only for tenants that are not special.
        if ((CompanyStateStore.getServiceMap().get("communication") != null)
                ||(CompanyStateStore.getServiceMap().get("communication-sp") != null)) {
            nameList.add(getString(AppConfig.isWehagoV ? R.string.send_messenger_service_wehago_v : R.string.send_messenger_service));
            serviceNoList.add("MESSENGER");
            if (!CompanyStateStore.isSpecialTenant()) {
                nameList.add(getString(AppConfig.isWehagoV ? R.string.send_message_service_wehago_v : R.string.send_message_service));
                serviceNoList.add("MESSAGE");
            }
        }

        if (!CompanyStateStore.isSpecialTenant()) { // 특수 테넌트인 경우 Mail 및 외부 앱 공유 제외
            if ((CompanyStateStore.getServiceMap().get("mail") != null)
                    || (CompanyStateStore.getServiceMap().get("mail-sp") != null)) {
                nameList.add(getString(AppConfig.isWehagoV ? R.string.send_mail_service_wehago_v : R.string.send_mail_service));
                serviceNoList.add("MAIL");
            }

            nameList.add(getString(R.string.send_external_application));
            serviceNoList.add("EXTERNAL_APPLICATION");
        }

        if (nameList.size() != serviceNoList.size()) {
            return;
        }

        // Each name was added together with its value, so index i pairs them. For example, a
        // tenant that is not special and has only "mail" gets two entries: MAIL and
        // EXTERNAL_APPLICATION.
        for (int i=0; i<nameList.size(); i++) {
            HashMap<String, String> map = new HashMap<>();

            map.put("name", nameList.get(i));
            map.put("value", serviceNoList.get(i));

            list.add(map);
        }

        selectionPopup.setItemList(list);
        selectionPopup.setActionListener(new SelectionPopup.ActionListener() {
            @Override
            public void cancelSelection(int position) {}

            @Override
            public String confirmSelection(int position, ArrayList<SelectionPopup.PopupItem> list, EditText inputText) {
                // Only the first item of the returned list is used, and its value picks the route.
                if (list != null && list.size() != 0) {
                    String targetService = list.get(0).getValue();

                    if (targetService.equals("EXTERNAL_APPLICATION")) {
                        // 외부 앱으로 공유
                        downloadAndView(fileItem);
                    } else {
                        shareToWehago(fileItem, targetService, isNotice);
                    }
                }
                return null;
            }
        });

        selectionPopup.showCentered();
    }

    /**
     * A notice file is not passed on directly. It is uploaded again first, and the upload listener
     * calls back here with isNotice false. Any other file is sent to one fixed package with a VIEW
     * intent. The intent carries the auth tokens, the hash key, the user id and a one-entry JSON
     * file list.
     */
    public void shareToWehago(DZWeDriveFileItem fileItem, String targetService, boolean isNotice) {
        if (isNotice) {
            // 게시 파일 공유
            requestServiceKeyAndUpload(fileItem, targetService);
        } else {
            // Scheme and package come as a pair: the default pair, or the commercial pair when
            // AppConfig.isWehagoV is set. The install dialog below uses the same package.
            String intentUri = "wehago://app?name=WeDrive";
            String packageName = "com.duzon.android.lulubizpotal";

            if (AppConfig.isWehagoV) {
                intentUri = "wehagov://app?name=WeDrive";
                packageName = "com.jalvenix.android.wehagov";
            }

            if (isPackageInstalled(packageName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
                intent.setPackage(packageName);
                intent.putExtra("WE_DRIVE", true );
                intent.putExtra("AUTH_A_TOKEN", CompanyStateStore.getAuthAToken());
                intent.putExtra("AUTH_R_TOKEN", CompanyStateStore.getAuthRToken());
                intent.putExtra("HASH_KEY", CompanyStateStore.getHashKey());
                intent.putExtra("PORTAL_ID", CompanyStateStore.getCachedUserId());

                ArrayList<String> fileList = new ArrayList<>();

                String fileStr = toJsonString(fileItem);
                fileList.add(fileStr);

                if ( fileList.size() < 1 ) {
                    return;
                }

                intent.putStringArrayListExtra("WE_DRIVE_FILE_LIST", fileList);
                intent.putExtra("FILE_TO_SERVICE", targetService);

                intent.putExtra("SERVICE_CODE", "objectstorage");
                intent.putExtra("COMPANY_NO", CompanyStateStore.getCurrentCompanyCode());

                // The request code follows the target service: MESSAGE gives 2104, MESSENGER gives
                // 2105 and MAIL gives 2103. Any other value keeps 2102, so "MAIL" starts the
                // activity with 2103.
                int actionCode = 2102;

                switch (targetService) {
                    case "MESSAGE":
                        actionCode = 2104;
                        break;

                    case "MESSENGER":
                        actionCode = 2105;
                        break;

                    case "MAIL":
                        actionCode = 2103;
                        break;
                }

                // If the package has no activity for the URI, the exception is caught and nothing
                // is shown.
                try {
                    startActivityForResult(intent, actionCode);
                } catch (ActivityNotFoundException e) {
                    // wehago 실행 실패
                }
            } else {
                // The install prompt names the package that matches the same build flag as the
                // check above.
                if (AppConfig.isWehagoV) { // WeHago V
                    showInstallDialog("WEHAGO V", "com.jalvenix.android.wehagov");
                } else {
                    showInstallDialog("WEHAGO", "com.duzon.android.lulubizpotal");
                }
            }
        }
    }

    /**
     * Serialises only the key, name, size and company id. It returns "" if JSONObject.put throws.
     */
    private String toJsonString(DZWeDriveFileItem fileItem) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("fileUniqueKey", fileItem.fileUniqueKey);
            jsonObj.put("fileName", fileItem.fileName);
            jsonObj.put("size", fileItem.size);
            jsonObj.put("bizId", fileItem.bizId);

            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.info("Exception");
        }

        return "";
    }

    public void openFile(DZWeDriveFileItem fileItem, String accessType, boolean isNotice) {
        // A null item or an empty file name returns without any message.
        if (null == fileItem) {
            return;
        }

        if (TextUtils.isEmpty(fileItem.fileName)) {
            return;
        }

        new StringBuilder().append("item.fileName[").append(fileItem.fileName).append("]");

        // With the flag set, the routing choice waits for the session check in onSessionChecked.
        // Otherwise it happens here, in the same order: office, then archive, then everything
        // else.
        if (AppConfig.isWehagoV) {
            checkSessionAndOpen(fileItem, accessType, isNotice);
        } else {
            if (FileUtils.isOfficeFile(fileItem.fileName)) {
                CompanyStateStore.getSelectedMembershipCode();
                openOfficePreview(fileItem, accessType, isNotice);
            } else if (FileUtils.isArchiveFile(fileItem.fileName)) {
                downloadAndView(fileItem);
            } else {
                downloadAndOpen(fileItem, accessType, isNotice);
            }
        }
    }

    /**
     * Downloads through SignedFileDownloader and reports progress in a horizontal dialog through
     * the post* methods. A successfully saved file goes to shareFile instead of a viewer.
     */
    public void downloadAndView(DZWeDriveFileItem fileItem) {
        String filename = fileItem.fileName;
        String fileUniqueKey = fileItem.fileUniqueKey;
        new StringBuilder().append("FILE NAME[").append(filename).append("], FILE UNIQUE KEY[")
                .append(fileUniqueKey).append("]");

        // An empty bizId falls back to the current company's code. downloadAndOpen and
        // openOfficePreview use the same fallback.
        String companyCode = fileItem.bizId;
        if ( TextUtils.isEmpty(companyCode) ) {
            companyCode = CompanyStateStore.getCurrentCompanyCode();
        }

        new SignedFileDownloader(this,
                "-1",
                "C",
                "",
                "objectstorage",
                companyCode,
                fileUniqueKey,
                filename,
                new ActionListener() {
                    @Override
                    public void onSaved(boolean result,
                                        String updateItem, String updateAction,
                                        String folderName, String filePath, String statusMsg) {}

                    @Override
                    public void onCancelled() { postDismissProgress(); }

                    @Override
                    public void onItemChanged(String successId, String fileName, int statusCode) {
                        // statusCode is used as a percentage for the progress bar. A value of 100
                        // also closes the dialog.
                        postUpdateProgress(statusCode);
                    }

                    @Override
                    public void onRenamed(String previousName, String fileName, String checkCode) {}

                    @Override
                    public void onFolderOpened(String fileName, String updateItem) {
                        postShowDownloadProgress(fileName);
                    }

                    @Override
                    public void onFileSaved(boolean result, String updateItem, String folderName, File file) {
                        if (!result) {
                            // The toast is moved to the UI thread before the failure message is
                            // shown.
                            runOnUiThread(() -> showFileNotExist(updateItem));
                            return;
                        }

                        if (null == file) {
                            return;
                        }

                        shareFile(file);
                    }

                    private void showFileNotExist(String filename) {
                        // A null or empty name becomes "", so the format string still gives a
                        // readable message.
                        if (TextUtils.isEmpty(filename)) {
                            filename = "";
                        }

                        Toast.makeText(DZBaseActivity.this, String.format(getString(R.string.error_file_not_exist), filename), Toast.LENGTH_SHORT).show();
                    }
                }, false);


    }

    /**
     * Uses the spinner loading dialog instead of a progress bar. The viewer is chosen by file
     * type: video opens through FileUtils.openFile, a pdf opens in the PDF viewer, and everything
     * else opens in the attachment viewer.
     */
    public void downloadAndOpen(DZWeDriveFileItem fileItem, String accessType, boolean isNotice) {
        final DZBaseActivity activity = this;

        String filename = fileItem.fileName;

        showLoadingDialog(this, getString(R.string.file_preview_download));

        // The extension comes from the display name before the download starts, and onFileSaved
        // uses it to pick the viewer.
        String extension = FileUtils.getExtension(filename);

        String companyCode = fileItem.bizId;
        if ( TextUtils.isEmpty(companyCode) ) {
            companyCode = CompanyStateStore.getCurrentCompanyCode();
        }

        new SignedFileDownloader(this,
                "-1",
                "C",
                "",
                "objectstorage",
                companyCode,
                fileItem.fileUniqueKey,
                filename,
                new ActionListener() {
                    @Override
                    public void onSaved(boolean result,
                                        String updateItem, String updateAction,
                                        String folderName, String filePath, String statusMsg) {}

                    @Override
                    public void onCancelled() {
                        hideLoading();
                    }

                    @Override
                    public void onItemChanged(String successId, String fileName, int statusCode) {}

                    @Override
                    public void onRenamed(String previousName, String fileName, String checkCode) {}

                    @Override
                    public void onFolderOpened(String successId, String updateItem) {}

                    @Override
                    public void onFileSaved(boolean result, String updateItem, String folderName, File file) {
                        // The loading dialog is hidden first, so it closes on every outcome,
                        // including failure.
                        hideLoading();

                        if (!result) {
                            activity.runOnUiThread(() -> showFileNotExist(updateItem));
                            return;
                        }

                        if (null == file) {
                            return;
                        }

                        if ( FileUtils.isVideoFile(fileItem.fileName) ) {
                            FileUtils.openFile(DZBaseActivity.this, file);
                        } else {
                            Intent intent = null;
                            // equalsIgnoreCase lets "PDF" and "pdf" both pick the PDF viewer.
                            if (extension.equalsIgnoreCase("pdf")) {
                                intent = new Intent(DZBaseActivity.this, DZPDFViewerActivity.class);
                                intent.putExtra("ATTACHMENT_URI", file.toURI().toString());
                            } else {
                                intent = new Intent(DZBaseActivity.this, DZAttachmentViewerActivity.class);
                                if (FileUtils.isOneNoteFile(fileItem.fileName)) {
                                    intent.putExtra("ATTACHMENT_URL", file.getAbsolutePath());
                                } else { // 그외 문서파일
                                    intent.putExtra("ATTACHMENT_URL", new StringBuilder("file://").append(file.getAbsolutePath()).toString());
                                    intent.putExtra("ATTACHMENT_IS_NEED_ENCODE", true);
                                    intent.putExtra("ATTACHMENT_URL_FRONT_PATH", new StringBuilder("file://").append(file.getParent()).toString());
                                    intent.putExtra("ATTACHMENT_URL_FILE_NAME", file.getName());
                                }
                            }

                            intent.putExtra("WE_DRIVE_FILE", (Parcelable) fileItem);
                            intent.putExtra("ATTACHMENT_TITLE", fileItem.fileName);
                            intent.putExtra("ATTACHMENT_SHARE_ACCESS_TYPE", accessType);
                            intent.putExtra("ATTACHMENT_CHECK_NOTICE", isNotice);
                            // Uses the same request code 1020 as the office preview viewer.
                            startActivityForResult(intent, 1020);
                        }
                    }

                    private void showFileNotExist(String filename) {
                        if (TextUtils.isEmpty(filename)) {
                            filename = "";
                        }

                        Toast.makeText(DZBaseActivity.this, String.format(getString(R.string.error_file_not_exist), filename), Toast.LENGTH_SHORT).show();
                    }
                }, true);
    }

    /**
     * Shares one file through the system chooser. The MIME type comes from the extension, and the
     * content URI comes from FileUtils.getUriForFile.
     */
    public void shareFile(File file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String extension = FileUtils.getExtension(file.getName());
        // 파일 형식 기재
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (null == contentType) {
            contentType = "application/*";
        }

        shareIntent.setType(contentType);
        // 파일 경로 Uri 처리
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(this, file));
        // 파일명 기재
        shareIntent.putExtra(Intent.EXTRA_TITLE, file.getName());

        Uri uri = FileUtils.getUriForFile(this, file);

        Intent chooserIntent = Intent.createChooser(shareIntent, String.format(getString(R.string.file_other_app_share), file.getName()));

        // Grants read and write on the URI to each package that resolves for the chooser intent,
        // before the chooser starts.
        List<ResolveInfo> resolvedInfoActivities = this.getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedInfo : resolvedInfoActivities) {
            String packageName = resolvedInfo.activityInfo.packageName;
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            grantUriPermission(packageName, uri, flags);
        }

        startActivity(chooserIntent);
    }

    /**
     * Calls the session endpoint with the refresh token and routes the file only on success.
     * handleSessionError has an empty body, so a failed check opens nothing and shows nothing. The
     * subscription goes into requestQueue, so onDestroy disposes it.
     */
    private void checkSessionAndOpen(DZWeDriveFileItem fileItem, String accessType, boolean isNotice) {
        Map<String, Object> params = new HashMap<>();
        params.put("AUTH_R_TOKEN", CompanyStateStore.getAuthRToken());

        SignedRequestBuilder signedRequestBuilder = new SignedRequestBuilder("GET", "/common/layout/is-session/", "AUTH", params, false, "", "");

        // Koin resolves ApiService from its container when getValue is called.
        ApiService apiService = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();
        Disposable disposable = ApiCall.wrap(
                apiService.sendRequest(signedRequestBuilder.getUrl(),
                        signedRequestBuilder.getHeaders(),
                        signedRequestBuilder.getQueryParams()))
                .doOnSubscribe(DZBaseActivity::onRequestStarted)
                .doOnSuccess(DZBaseActivity::onResponseReceived)
                .doOnError(DZBaseActivity::handleRequestError)
                .subscribe(
                        result -> onSessionChecked(fileItem, accessType, isNotice, result),
                        DZBaseActivity::handleSessionError
                );

        addRequest(disposable);
    }

    /**
     * Shows the loading dialog and sends a file detail request that asks for a full preview.
     * FilePreviewCallback then downloads the pages and opens the viewer. An exception thrown while
     * the request is built or sent only hides the dialog.
     */
    public void openOfficePreview(DZWeDriveFileItem fileItem, String accessType, boolean isNotice) {
        DZBaseActivity activity = this;

        showLoadingDialog(activity, getString(R.string.file_preview_download));

        String companyCode = fileItem.bizId;
        if ( TextUtils.isEmpty(companyCode) ) {
            companyCode = CompanyStateStore.getCurrentCompanyCode();
        }
        try {
            FileDetailRequest fileDetailRequest = new FileDetailRequest(activity);

            fileDetailRequest.setTokenId(CompanyStateStore.getAuthAToken());
            // The customer number is always the current company's, while the target customer
            // number uses the item's bizId with its fallback.
            fileDetailRequest.setCustomerNumber(CompanyStateStore.getCurrentCompanyCode());
            fileDetailRequest.setServiceKey("");
            // The service code depends on whether the file is a notice.
            if (isNotice) {
                fileDetailRequest.setServiceCode("companyNotice");
            } else {
                fileDetailRequest.setServiceCode("wedrive");
            }

            fileDetailRequest.setBucketName("");
            fileDetailRequest.setBucketType("C");
            // The storage key goes in the file name field, and the extension comes from the
            // display name.
            fileDetailRequest.setFileName(fileItem.fileUniqueKey);
            fileDetailRequest.setExt(FileUtils.getExtension(fileItem.fileName));
            fileDetailRequest.setWedrive("true");
            fileDetailRequest.setFullPreview("true");
            fileDetailRequest.setTargetCustomerNumber(companyCode);

            fileDetailRequest.send("OBJECT_STORAGE",
                    AppConfig.commonPath,
                    fileDetailRequest.getValues(),
                    new FilePreviewCallback(activity, fileItem, accessType, isNotice),
                    "OFFICE_PREVIEW",
                    "");
        } catch (IOException e) {
            Logger.info("IOException");
            hideLoading();
        } catch (JSONException e) {
            Logger.info("JSONException");
            hideLoading();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
            hideLoading();
        } catch (Exception e) {
            Logger.info("Exception");
            hideLoading();
        }
    }

    /*
     * 요청 등록 (onDestroy에서 일괄 정리)
     */
    public void addRequest(Disposable disposable) {
        // Any caller can register a subscription here, and onDestroy disposes it together with the
        // rest.
        requestQueue.add(disposable);
    }

    /*
     * UI 업데이트를 위한 핸들러 함수
     */
    public void postShowDownloadProgress(String target) {
        // All three post methods share one main-looper handler, so show, update and dismiss run in
        // the order they were posted.
        mainHandler.post(() -> showDownloadProgress(target));
    }

    public void postUpdateProgress(int statusCode) {
        mainHandler.post(() -> updateDownloadProgress(statusCode));
    }

    public void postDismissProgress() {
        mainHandler.post(() -> dismissProgress());
    }

    /**
     * Each call makes a new dialog and stores it in progressDialog. The dialog cannot be
     * cancelled, so it closes only at progress 100 or through dismissProgress.
     */
    private void showDownloadProgress(String target) {
        progressDialog = new ProgressDialog(DZBaseActivity.this);

        View dialogTitleView = View.inflate(DZBaseActivity.this, R.layout.dialog_title_view, null);
        DzTextView titleTextView = dialogTitleView.findViewById(R.id.dialog_title);
        titleTextView.setText(String.format(getString(R.string.storage_file_download_status), target));

        progressDialog.setCustomTitle(dialogTitleView);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressDrawable(ContextCompat.getDrawable(DZBaseActivity.this, R.drawable.dialog_progress));
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    private void updateDownloadProgress(int statusCode) {
        // The null check covers an update that arrives before any dialog was shown. For example,
        // 42 sets the bar to 42, and 100 sets it and then dismisses it.
        if (null != progressDialog) {
            progressDialog.setProgress(statusCode);
            if (statusCode == 100) {
                progressDialog.dismiss();
            }
        }
    }

    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    private static void onRequestStarted(Disposable response) throws Throwable {

    }

    private static void onResponseReceived(RepositoriesResponse response) throws Throwable {

    }

    private static void handleRequestError(Throwable error) throws Throwable {

    }

    /**
     * The response content is not checked. Any successful emission routes the file the same way
     * openFile does without the flag.
     */
    private void onSessionChecked(DZWeDriveFileItem fileItem, String accessType, boolean isNotice, RepositoriesResponse response) throws Throwable {
        new StringBuilder().append("세션 확인 API 호출 결과[").append(response).append("]");
        if (FileUtils.isOfficeFile(fileItem.fileName)) {
            CompanyStateStore.getSelectedMembershipCode();
            openOfficePreview(fileItem, accessType, isNotice);
        } else if (FileUtils.isArchiveFile(fileItem.fileName)) {
            downloadAndView(fileItem);
        } else {
            downloadAndOpen(fileItem, accessType, isNotice);
        }
    }

    private static void handleSessionError(Throwable error) throws Throwable {

    }

    /**
     * Static accessor used by FilePreviewCallback and PreviewDownloadTask. It returns null when
     * onCreate showed a device alert.
     */
    static String getCachePath(DZBaseActivity activity) {
        return activity.cachePath;
    }
}
