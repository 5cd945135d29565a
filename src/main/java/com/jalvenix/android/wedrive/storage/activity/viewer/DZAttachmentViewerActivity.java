/*
 * Shows one attachment in a WebView, with a title bar and a menu that can send, download, upload
 * into a chosen directory, delete, or show information for the file named in the launching intent.
 * onCreate copies the intent extras into fields, loads the content through loadContent, and sets
 * which buttons are shown from the archive, access type, notice, HTML-content and special-tenant
 * flags. Touches on the WebView hide the bars when the finger drags and bring them back on a tap
 * between the bars. The file-info and waste-basket requests need a session id in
 * CompanyStateStore. When it is empty they only call fetchObjectToken, which stores a session id
 * but does not resend the first request. Request codes 1002, 1008 and 1001 link this screen to the
 * directory picker and the transfer screen.
 */
package com.jalvenix.android.wedrive.storage.activity.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.file.FileUtils;
import format.FileSizeFormatter;
import format.HtmlUtils;
import app.helper.ActivityHelper;
import app.helper.DateFormatter;
import app.helper.DebouncedClickListener;
import app.net.request.FileShareRequest;
import app.popup.TalkDialog;
import app.prefs.CompanyStateStore;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileList;
import com.jalvenix.android.wedrive.storage.view.DZWebView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 첨부파일을 보는 화면
 */
public class DZAttachmentViewerActivity extends DZBaseActivity {
    private LinearLayout titleLayout;
    /**
     * Gets its settings, clients and touch listener in loadContent, so it must be assigned before
     * loadContent runs.
     */
    private DZWebView webView;

    /**
     * Transfer indicator. The download click shows it on its first frame, and
     * startSendingAnimation fades it out after the download returns RESULT_OK.
     */
    private ImageView actionIcon;

    /**
     * Starts empty. onCreate replaces an empty value with the default attachment-list title.
     */
    private String title = "";
    /**
     * Holds what loadContent shows: a URL, or the HTML body when isHtmlContent is set. onDestroy
     * also reads it as a local path for the file it removes.
     */
    private String url;

    /**
     * Used with frontPath only when needEncode is set, to build the URL from an encoded file name.
     */
    private String fileName;
    private String frontPath;
    private String pendingSubtitle = "";

    /**
     * Tracks whether the title bar and menu are shown. The tap branch of onTouch reads it to
     * decide whether to restore them.
     */
    private boolean isMenuVisible = true;
    /**
     * Set by any move of more than 100 px during a gesture and cleared on ACTION_UP, so a drag
     * that ends is not also taken as a tap.
     */
    private boolean isDragged = false;
    /**
     * When set, delete removes the local file instead of moving it to the server waste basket.
     * Info is then built from the local item, download is replaced by upload, and onDestroy skips
     * its cleanup.
     */
    private boolean isArchiveFile = false;
    /**
     * "ACCESS_TYPE_READ" hides the whole menu, and "ACCESS_TYPE_WRITE" hides only the delete
     * button. Any other value, including the default, leaves both shown.
     */
    private String accessType = "ACCESS_TYPE_NORMAL";
    /**
     * Hides the delete button and makes the info button use the local item instead of a server
     * request.
     */
    private boolean isCheckNotice = false;
    private boolean needEncode = false;
    /**
     * When set, the menu stays hidden both in onCreate and whenever setMenuVisible(true) runs.
     */
    private boolean isUploadPreview = false;
    /**
     * Set when FileUtils reports the title as a OneNote file. loadContent then wraps url as an
     * HTML document, and the send and download buttons are hidden.
     */
    private boolean isHtmlContent = false;

    private float touchStartX;
    private float touchStartY;
    private float touchCurrentX;
    private float touchCurrentY;
    /**
     * topBound and bottomBound, in pixels, mark the vertical band where a tap brings back the
     * hidden bars.
     */
    private float topBound;
    private float bottomBound;

    private LinearLayout menuLayout;

    private DZWeDriveFileItem fileItem;
    private ArrayList<AttachmentFile> attachmentFiles;
    protected String directoryKey;
    protected TalkDialog dialog;

    /**
     * Create 이벤트 처리
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.activity_attachment_viewer);

        float fullHeight = ActivityHelper.getScreenHeight(this);
        // fullHeight minus halfHeight always comes to 50dp in pixels, whatever the screen height.
        // For example, on a 2000 px screen where 50dp is 150 px, topBound is 150 and bottomBound
        // is 1850.
        float halfHeight = fullHeight - ActivityHelper.dpToPx(50.0F);
        float top = fullHeight - halfHeight;
        float oneTenth = fullHeight - ActivityHelper.dpToPx(50.0F);
        topBound = top;
        bottomBound = oneTenth;

        // Extras may be missing as a whole or key by key. Each absent key leaves its field at the
        // default declared above.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("WE_DRIVE_FILE")) {
                // If this stays null, every menu button returns at once without doing anything.
                fileItem = (DZWeDriveFileItem) extras.getParcelable("WE_DRIVE_FILE");
            }
            if (extras.containsKey("ATTACHMENT_TITLE")) {
                this.title = extras.getString("ATTACHMENT_TITLE");
                // Only computed when a title is passed. The fallback title set later is not
                // checked.
                isHtmlContent = FileUtils.isOneNoteFile(this.title);
            }
            if (extras.containsKey("ATTACHMENT_URL")) {
                this.url = extras.getString("ATTACHMENT_URL");
            }
            if (extras.containsKey("ATTACHMENT_URL_FRONT_PATH")) {
                this.frontPath = extras.getString("ATTACHMENT_URL_FRONT_PATH");
            }
            if (extras.containsKey("ATTACHMENT_URL_FILE_NAME")) {
                this.fileName = extras.getString("ATTACHMENT_URL_FILE_NAME");
            }
            if (extras.containsKey("CHECK_ARCHIVE_FILE")) {
                this.isArchiveFile = extras.getBoolean("CHECK_ARCHIVE_FILE");
            }
            if (extras.containsKey("ATTACHMENT_SHARE_ACCESS_TYPE")) {    //  보관함 권한.
                this.accessType = extras.getString("ATTACHMENT_SHARE_ACCESS_TYPE");
            }
            if (extras.containsKey("ATTACHMENT_CHECK_NOTICE")) {    //  공지사항 여부 flag
                this.isCheckNotice = extras.getBoolean("ATTACHMENT_CHECK_NOTICE");
            }
            if (extras.containsKey("ATTACHMENT_IS_NEED_ENCODE")) {    //  encode 필요 flag
                this.needEncode = extras.getBoolean("ATTACHMENT_IS_NEED_ENCODE");
            }
            if (extras.containsKey("FILE_UPLOAD_PREVIEW")) {    //  업로드 대상 파일 preview 여부
                this.isUploadPreview = extras.getBoolean("FILE_UPLOAD_PREVIEW");
            }
        }
        /** 업로드를 위함 */
        this.attachmentFiles = new ArrayList<AttachmentFile>();

        if (TextUtils.isEmpty(this.title)) this.title = getString(R.string.attachment_list_title);

        titleLayout = this.findViewById(R.id.attachment_viewer_title_layout);

        // Closing only finishes the activity. No result is set.
        this.findViewById(R.id.attachment_viewer_close_icon).setOnClickListener(this::onCloseClick);
        DzTextView titleText = this.findViewById(R.id.attachment_viewer_title_text);
        titleText.setText(this.title);

        webView = this.findViewById(R.id.attachment_viewer_web_view);
        // Loaded before the menu views are looked up. The touch listener that loadContent sets
        // only reaches setMenuVisible after onCreate has returned.
        loadContent(this.url);

        menuLayout = this.findViewById(R.id.attachment_viewer_menu_layout);
        // Same visibility rule as setMenuVisible(true). Change both places together.
        if (isUploadPreview) {
            menuLayout.setVisibility(View.GONE);
        } else {
            if (accessType.equals("ACCESS_TYPE_READ") || CompanyStateStore.isSpecialTenant()) {
                menuLayout.setVisibility(View.GONE);
            } else {
                menuLayout.setVisibility(View.VISIBLE);
            }
        }

        actionIcon = this.findViewById(R.id.attachment_viewer_action_icon);

        LinearLayout sendButton = this.findViewById(R.id.attachment_viewer_send_button);
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (fileItem == null) {
                    return;
                }
                // Passes the item and the archive flag on to showShareChooser.
                showShareChooser(fileItem, isArchiveFile);
            }
        });

        LinearLayout downloadButton = this.findViewById(R.id.attachment_viewer_download_button);
        downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (fileItem == null) {
                    return;
                }

                if (actionIcon != null) {
                    actionIcon.setVisibility(View.VISIBLE);
                    actionIcon.setImageResource(R.drawable.mi_file_sending01);
                }

                // A separate local list, not the field. A download needs only the original name
                // and the unique key, stored as new_file_name, and no local path.
                ArrayList<AttachmentFile> attachmentFiles = new ArrayList<AttachmentFile>();

                AttachmentFile attachmentFile = new AttachmentFile();
                attachmentFile.org_file_name = fileItem.fileName;
                attachmentFile.new_file_name = fileItem.fileUniqueKey;

                attachmentFiles.add(attachmentFile);


                Intent intent = new Intent(DZAttachmentViewerActivity.this, DZFileTransmitActivity.class);
                intent.putExtra("FILE_TRANSFER_MODE", "DOWNLOAD");
                intent.putExtra("WE_DRIVE_FILE_ADD", true);

                intent.putExtra("WE_DRIVE_FILE_LIST", attachmentFiles);

                // On RESULT_OK, onActivityResult answers 1002 by playing the sending animation.
                startActivityForResult(intent, 1002);
            }
        });

        LinearLayout uploadButton = this.findViewById(R.id.attachment_viewer_upload_button);
        uploadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (fileItem == null) {
                    return;
                }

                // Cleared first so the field holds only this file when onActivityResult passes it
                // to the upload screen.
                attachmentFiles.clear();

                AttachmentFile attachmentFile = new AttachmentFile();
                attachmentFile.org_file_name = fileItem.fileName;
                attachmentFile.FileURI = fileItem.path;          // 원본 FILE 경로
                attachmentFile.file_size = String.valueOf(fileItem.size);

                attachmentFiles.add(attachmentFile);

                Intent intent = new Intent(DZAttachmentViewerActivity.this, DZDirectoryListActivity.class);
                // The upload screen is not started here. It starts under 1008 once a directory has
                // been picked, using the list filled just above.
                startActivityForResult(intent, 1008);
            }
        });

        LinearLayout deleteButton = this.findViewById(R.id.attachment_viewer_delete_button);
        // The listener is attached only when the button is shown, so notices and write-only access
        // never reach the delete dialog.
        if (isCheckNotice || accessType.equals("ACCESS_TYPE_WRITE")) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (fileItem == null) {
                        return;
                    }

                    View.OnClickListener deleteListener;

                    // Archive files are deleted from the device, while other files are moved to
                    // the server waste basket.
                    if (isArchiveFile) {
                        deleteListener = deleteClickListener;
                    } else {
                        deleteListener = wasteBasketClickListener;
                    }

                    // Kept in the dialog field so the delete listeners and onDestroy can dismiss
                    // it. The negative action only closes it.
                    dialog = new TalkDialog(DZAttachmentViewerActivity.this, getString(R.string.swipe_sliding_menu_name_delete),
                            String.format(getString(R.string.storage_delete_info_message), fileItem.fileName),
                            "", 0, viewIn -> dismissDialog(viewIn), deleteListener, false, "DIALOG_TYPE_NORMAL");
                    dialog.show();
                }

                private void dismissDialog(View view) {
                    dialog.dismiss();
                }
            });
        }

        LinearLayout infoButton = this.findViewById(R.id.attachment_viewer_info_button);
        infoButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (fileItem == null) {
                    return;
                }
                // Archive and notice files use the fields already in fileItem. Any other file asks
                // the server for full details by its unique key.
                if (isArchiveFile || isCheckNotice) {
                    showFileInfoDialog(fileItem);
                } else {
                    requestFileInfo(fileItem.fileUniqueKey);
                }
            }
        });

        // Resulting buttons: an archive shows upload, hides download, and shows send unless the
        // content is HTML. Any other file hides upload and shows send and download unless the
        // content is HTML.
        if (isArchiveFile) {
            downloadButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            if (isHtmlContent) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (isHtmlContent) {
                sendButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
            }
            uploadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the local file at fileItem.path, broadcasts a media-scanner scan for its URI so the
     * media index picks up the change, then finishes. The activity finishes whatever delete()
     * returns.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This return happens before the try, so the finally that dismisses the dialog does
            // not run in this case.
            if (fileItem == null || fileItem.path == null) {
                return;
            }

            try {
                File file = new File(fileItem.path);
                file.delete();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                sendBroadcast(intent);
                finish();
            } catch (NullPointerException e) {
                Logger.info("NullPointerException");
            } catch (Exception e) {
                Logger.info("Exception");
            } finally {
                dialog.dismiss();
            }
        }
    };

    /**
     * Wraps the single key in a list and passes its toString form, so a key abc becomes the string
     * "[abc]". fileItem was already checked for null by the delete click that opened this dialog.
     */
    View.OnClickListener wasteBasketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> files = new ArrayList<>();
            files.add(fileItem.fileUniqueKey);
            moveToWasteBasket(String.valueOf(files));
        }
    };

    /**
     * Builds the info text only from fields already held in the item, so it needs no session or
     * network call.
     */
    private void showFileInfoDialog(DZWeDriveFileItem item) {
        // The path is cut to start at "/WebStorage". For example, /x/WebStorage/a.pdf shows as
        // /WebStorage/a.pdf. When the marker is absent, indexOf gives -1, Math.max turns it into
        // 0, and the whole path is shown.
        String fileInfo = getString(R.string.storage_file_info_name) + " : " + item.fileName + "\n\n"
                + getString(R.string.storage_file_info_path) + " : " + (TextUtils.isEmpty(item.path) ? "" : item.path.substring(Math.max(0, item.path.indexOf("/WebStorage")))) + "\n\n"
                + getString(R.string.storage_file_info_size) + " : "
                + FileSizeFormatter.format(item.size) + "\n\n"
                + getString(R.string.storage_file_info_mime_type) + " : " + FileUtils.getExtension(item.fileName) + " "
                + getString(R.string.storage_file) + "\n\n"
                + getString(R.string.storage_file_info_last_modify_date) + " : " + item.downloadDate;
        dialog = new TalkDialog(this, getString(R.string.storage_file_info), fileInfo, "DIALOG_TYPE_FILE_INFO");
        dialog.show();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * 첨부파일 터치 처리
     * @param view View
     * @param event MotionEvent
     * @return 클릭 이벤트 종료를 위한 flag
     */
    private boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN records where the gesture started. ACTION_MOVE hides the bars once the
        // finger has moved more than 100 px from there on either axis. ACTION_UP brings them back
        // only on a tap.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentX = event.getX();
                touchCurrentY = event.getY();

                if (touchStartX > touchCurrentX){
                    // For example, a start x of 300 and a current x of 180 give 120, which is over
                    // 100, so the gesture counts as a drag and the bars hide.
                    if (100 < (touchStartX - touchCurrentX)) {
                        isDragged = true;
                        setMenuVisible(false);
                    }

                } else{
                    if (100 < (touchCurrentX - touchStartX)){
                        isDragged = true;
                        setMenuVisible(false);
                    }
                }

                if (touchStartY > touchCurrentY){
                    if (100 < (touchStartY - touchCurrentY)) {
                        isDragged = true;
                        setMenuVisible(false);
                    }
                } else if (100 < (touchCurrentY - touchStartY)){
                    isDragged = true;
                    setMenuVisible(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the threshold, starting inside the band between
                // topBound and bottomBound, brings the bars back. A tap while the bars are shown
                // does nothing here.
                if (!isDragged) {
                    if (!isMenuVisible) {
                        // 상단/하단 메뉴 영역 사이를 탭한 경우에만 메뉴를 다시 표시
                        if (touchStartY > topBound && touchStartY < bottomBound) setMenuVisible(true);
                    }
                }
                isDragged = false;
                // Reports the click to the view, for accessibility handling of the touch listener.
                view.performClick();
                break;
        }

        // Returning false leaves the event to the WebView as well, so scrolling and zooming keep
        // working.
        return false;
    }

    /**
     * 첨부파일 전송 애니메이션 처리
     */
    private void startSendingAnimation() {
        // Only runs after a download returns RESULT_OK. The download click already made the icon
        // visible on its first frame.
        if (actionIcon != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
            actionIcon.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Switches to the second sending frame as the fade starts, and the end
                    // callback hides the icon again.
                    actionIcon.setImageResource(R.drawable.mi_file_sending02);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    actionIcon.setVisibility(View.GONE);
                    animation.reset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 파일 정보 확인하기 위한 RequestApi 전송
     * @param fileUniqueKey 파일 키값
     */
    private void requestFileInfo(String fileUniqueKey) {
        /** 센터 로그인 했다고 판단(그러나 세션ID는 없는 상태이므로 기업로그인 다시 받아와야 함) */
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            // Only fetches and stores a session id. The info request is not sent, so the user has
            // to tap the button again.
            fetchObjectToken();
        } else {
            try {
                FileShareRequest fileShareRequest = new FileShareRequest(this);
                fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
                fileShareRequest.setFileUniqueKey(fileUniqueKey);
                // Sent under the "FILE_INFO" tag. The reply is parsed with Gson into a file list,
                // and only its first item is shown.
                fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, fileShareRequest.getValues(), new ApiCallback() {
                    @Override
                    public void onSuccess(final Object res) {
                        Logger.info("FILE INFO SUCCESS RESPONSE[" + res + "]");
                        if (res == null) return;

                        try {
                            // Object ->  String 형태로 변환
                            String responseString = res.toString();

                            // json string -> object
                            DZWeDriveFileList fileList = new Gson().fromJson(responseString, DZWeDriveFileList.class);

                            // Returns without a dialog or message when the list is null or empty.
                            if (fileList.resultList == null) return;
                            if (fileList.resultList.size() > 0) {
                                DZWeDriveFileItem response = fileList.resultList.get(0);

                                String extension;

                                // With an extension, the text fills the extension_format string
                                // with the MIME type and the extension. Without one, it shows the
                                // extension_none string.
                                if (!TextUtils.isEmpty(FileUtils.getExtension(response.fileName))) {
                                    extension = String.format(getString(R.string.extension_format), response.mimeType, FileUtils.getExtension(response.fileName));
                                } else {
                                    extension = getString(R.string.extension_none);
                                }

                                // The path is shown from its first "/". A path with no "/" makes
                                // substring throw, the generic catch below only logs it, and no
                                // dialog appears.
                                String fileInfo = getString(R.string.storage_file_info_name) + " : " + response.fileName + "\n\n"
                                        + getString(R.string.storage_file_info_path) + " : " + response.path.substring(response.path.indexOf("/")) + "\n\n"
                                        + getString(R.string.storage_file_info_size) + " : "
                                        + FileSizeFormatter.format(response.size) + "\n\n"
                                        + getString(R.string.storage_file_info_mime_type) + " : " + extension + "\n\n"
                                        + getString(R.string.storage_file_info_create_date) + " : " + DateFormatter.convertDateFormat(response.createDate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm") + "\n\n"
                                        + getString(R.string.storage_file_info_upload_date) + " : " + DateFormatter.convertDateFormat(response.uploadDate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm") + "\n\n"
                                        + getString(R.string.storage_file_info_modify_date) + " : " + DateFormatter.convertDateFormat(response.lastModifyDate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm") + "\n\n"
                                        + getString(R.string.storage_file_info_upload_user) + " : " + (TextUtils.isEmpty(response.uploadUser) ? "" : response.uploadUser.replace("@", "")) + "\n\n"
                                        + getString(R.string.storage_file_info_modify_user) + " : " + (TextUtils.isEmpty(response.lastModifyUser) ? "" : response.lastModifyUser.replace("@", ""));

                                dialog = new TalkDialog(DZAttachmentViewerActivity.this, getString(R.string.storage_file_info), fileInfo, "DIALOG_TYPE_FILE_INFO");
                                dialog.show();
                            }
                        } catch (NullPointerException e) {
                            Logger.info("NullPointerException");
                        } catch (Exception e) {
                            Logger.info("Exception");
                        }
                    }

                    @Override
                    public void error(Object res) throws JSONException {
                        Logger.info("FILE INFO ERROR RESPONSE[" + res + "]");
                        Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_file_info_fail), Toast.LENGTH_SHORT).show();
                        // Hides the loading indicator of the base activity when the request fails.
                        hideLoading();
                    }
                }, "FILE_INFO", "");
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
    }

    /**
     * 파일을 휴지통으로 보내기 위한 RequestApi 전송
     * @param fileUniqueKey 파일 키값
     */
    private void moveToWasteBasket(String fileUniqueKey) {
        /** 센터 로그인 했다고 판단(그러나 세션ID는 없는 상태이므로 기업로그인 다시 받아와야 함) */
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            // As in requestFileInfo, only the session id is fetched. The move is not sent until
            // the user confirms delete again.
            fetchObjectToken();
        } else {
            try {
                FileShareRequest fileShareRequest = new FileShareRequest(this);
                fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
                fileShareRequest.setFileUniqueKeyAlt(fileUniqueKey);
                fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, fileShareRequest.getValues(), new ApiCallback() {
                    @Override
                    public void onSuccess(final Object res) {
                        Logger.info("MOVE WASTE BASKET SUCCESS RESPONSE[" + res + "]");
                        if (res == null) return;

                        try {
                            // Sends the launching intent back, with its extras and EDIT_UPDATE set
                            // to true, as RESULT_OK, so the caller can tell that its listing
                            // changed.
                            Intent intent = getIntent();
                            intent.putExtra("EDIT_UPDATE", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } catch (NullPointerException e) {
                            Logger.info("NullPointerException");
                        } catch (Exception e) {
                            Logger.info("Exception");
                        }
                    }

                    @Override
                    public void error(Object res) {
                        Logger.info("MOVE WASTE BASKET ERROR RESPONSE[" + res + "]");
                        // A failure leaves the screen and the open dialog as they are, and shows
                        // only a toast.
                        Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
                    }
                }, "WASTE_BASKET_MOVE", "");
            } catch (IOException e) {
                Logger.info("IOException");
                // Each local failure while building or sending the request also shows the same
                // failure toast.
                Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Logger.info("JSONException");
                Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                Logger.info("NullPointerException");
                Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Logger.info("Exception");
                Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 기업로그인 api 조회하기 위한 RequestApi 전송
     */
    private void fetchObjectToken() {
        try {
            FileShareRequest fileShareRequest = new FileShareRequest(this);
            fileShareRequest.setTokenId(CompanyStateStore.getAuthRToken());
            fileShareRequest.setPortalId(CompanyStateStore.getCachedUserId());
            fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, fileShareRequest.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(final Object res) {
                    Logger.info("WE DRIVE LOGIN SUCCESS RESPONSE[" + res + "]");
                    if (res == null) return;

                    try {
                        JSONObject reader = new JSONObject(res.toString());

                        JSONArray resultList = reader.getJSONArray("resultList");

                        // The first entry of resultList is an object keyed by company code. Only
                        // the key equal to the current company code is used.
                        if (resultList.length() > 0) {
                            JSONObject jsonObject = resultList.getJSONObject(0);

                            Iterator<String> iterator = jsonObject.keys();

                            while(iterator.hasNext()) {
                                String key = iterator.next();
                                String hashKey;
                                String currentCompanyCode = CompanyStateStore.getCurrentCompanyCode();
                                if (TextUtils.isEmpty(currentCompanyCode) || !currentCompanyCode.equals(key)) continue;
                                // optString returns "" for a missing objectTokenId, so the stored
                                // id would still be non-empty and begin with "@@".
                                String objectToken = jsonObject.getJSONObject(key).optString("objectTokenId");
                                // Stored as objectTokenId + "@@" + auth token. For example, T1 and
                                // A9 give "T1@@A9".
                                hashKey = objectToken + "@@" + CompanyStateStore.getAuthRToken();
                                Logger.info("KEY[" + key + "] OBJECT TOKEN ID[" + hashKey + "]");
                                CompanyStateStore.setSessionId(hashKey);
                                // Stops at the first matching company. If none matches or the list
                                // is empty, no session id is stored and no message is shown.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                        Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(Object res) {
                    Logger.info("WE DRIVE LOGIN ERROR RESPONSE[" + res + "]");
                    Toast.makeText(DZAttachmentViewerActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                }
            }, "LOGIN", "");
        } catch (IOException e) {
            // Failures while building or sending the request are only logged, with no toast,
            // unlike failures in the callback.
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
     * 화면에 메뉴바 visible 처리하기 위한 설정
     * @param value boolean
     */
    private void setMenuVisible(boolean value) {
        // Hiding always hides both bars. Showing always shows the title bar, and shows the menu
        // only under the same rule onCreate uses.
        isMenuVisible = value;

        if (isMenuVisible) {
            titleLayout.setVisibility(View.VISIBLE);
            if (isUploadPreview) {
                menuLayout.setVisibility(View.GONE);
            } else {
                if (accessType.equals("ACCESS_TYPE_READ") || CompanyStateStore.isSpecialTenant()) {
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 첨부파일 보기를 위한 WebView 설정
     * @param url String
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadContent(String url) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and multiple windows are enabled for the viewed content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(true);
        // Every request from this view sends this fixed string as its user agent.
        webSettings.setUserAgentString("ATTACHMENT WEB VIEW");
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new AttachmentWebViewClient());
        webView.setWebChromeClient(new AttachmentChromeClient());
        // The only place onTouch is attached, so the bars hide and show only through touches on
        // the WebView.
        webView.setOnTouchListener((view, event) -> onTouch(view, event));
        if (!needEncode) {
            if (!isHtmlContent) {
                webView.loadUrl(url);
            } else {
                // In this case url holds the HTML body itself. It is wrapped by HtmlUtils and
                // loaded with no base URL.
                String html = HtmlUtils.wrapHtml(url);
                webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
            }
        } else {
            // When either part is empty, nothing is loaded and the WebView stays blank.
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(frontPath)) {
                String encodedFileName = Uri.encode(fileName, "UTF-8");
                // Only the parameter is reassigned. The url field keeps the extra's value, and
                // that is what onDestroy reads.
                url = frontPath + "/" + encodedFileName;
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Download finished. The icon made visible by the download click now plays its
                // fade.
                case 1002:
                    startSendingAnimation();
                    break;
                case 1008:
                    // Expects the picked directory under DIRECTORY_ITEM. Without it, nothing is
                    // uploaded.
                    if (data == null) return;
                    DZWeDriveFileItem item = data.getParcelableExtra("DIRECTORY_ITEM");
                    if (item == null) return;
                    directoryKey = item.fileUniqueKey;

                    Intent intent = new Intent(DZAttachmentViewerActivity.this, DZFileTransmitActivity.class);
                    intent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");
                    intent.putExtra("WE_DRIVE_FILE_ADD", true);

                    // Carries the single file queued by the upload click, with the target
                    // directory key.
                    intent.putExtra("WE_DRIVE_FILE_LIST", attachmentFiles);
                    intent.putExtra("DIRECTORY_KEY", directoryKey);

                    // No case handles a result for 1001, so the viewer stays open after the
                    // upload.
                    startActivityForResult(intent, 1001);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once without calling super, so the WebView's own page history is never
        // walked back.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fileItem != null) {
            fileItem = null;
        }

        if (dialog != null) {
            // Dismissed here so an open dialog does not stay tied to the finishing activity.
            dialog.dismiss();
            dialog = null;
        }

        if (CompanyStateStore.isSpecialTenant() && !isArchiveFile && !TextUtils.isEmpty(url)) {
            File toDelete = new File(url.replace("file://", ""));
            if (toDelete.exists()) {
                toDelete.delete();
            }
        }
    }

    /**
     * Each override only calls super, so the WebViewClient defaults apply. Having a client set
     * keeps page navigation inside this WebView.
     */
    private class AttachmentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Each override only calls super. The default onCreateWindow returns false, so no new window
     * is opened even though multiple windows are enabled.
     */
    private class AttachmentChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView newWebView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(newWebView, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }
}
