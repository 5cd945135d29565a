/*
 * Shows a drive file's office preview pages in a vertical list, under a title bar and above an
 * action menu for forwarding, downloading, deleting and viewing file info. onCreate reads the file
 * item, the preview page files and the access flags from the launching intent, then wires each
 * button. The touch handler on the list hides both bars when the user drags and brings them back
 * on a tap, always through setMenuVisible. Deleting goes through moveFileToWasteBasket, which
 * needs a session id stored in CompanyStateStore; when none is stored, it calls requestObjectToken
 * to fetch and store one instead. Download hands off to the transmit screen and animates the
 * action icon when that screen returns.
 */
package com.jalvenix.android.wedrive.storage.activity.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZPreviewFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.view.DZTalkRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.file.FileUtils;
import app.filelist.PreviewAdapter;
import app.prefs.CompanyStateStore;
import app.config.AppConfig;
import app.config.Logger;
import app.helper.ActivityHelper;
import app.helper.DateFormatter;
import app.helper.DebouncedClickListener;
import app.net.request.FileShareRequest;
import app.callback4.ApiCallback;
import app.cache.ConvertStateTracker;
import app.popup.TalkDialog;

import format.FileSizeFormatter;

/**
 * Registers itself as the touch listener of the preview list, so it sees each raw gesture
 * alongside the list's own scrolling.
 */
public class DZFilePreviewActivity extends DZBaseActivity implements View.OnTouchListener {
    private String ownerKey;

    private LinearLayout titleLayout;
    private LinearLayout menuLayout;

    private LinearLayout progressLayout;
    private ImageView actionIcon;
    private DZWeDriveFileItem weDriveFile;
    private DZPreviewFile previewFile;
    /**
     * Page files shown by the adapter. The intent's list replaces this one when present; otherwise
     * it stays empty, so the adapter always gets a non-null list.
     */
    private ArrayList<File> officePreviewFiles = new ArrayList<>();
    private int previewIndex = 0;

    private PreviewAdapter previewAdapter;

    /**
     * Whether the title and menu bars are showing. Only setMenuVisible changes it, and onTouch
     * reads it to decide whether a tap should restore the bars.
     */
    private boolean menuVisible = true;
    private TalkDialog dialog;

    private float touchDownX;
    private float touchDownY;

    /**
     * Vertical band, in touch coordinates, inside which a tap may restore the bars; both limits
     * are set in onCreate from the screen height.
     */
    private float touchTopLimit;
    private float touchBottomLimit;
    /**
     * Set once a drag passes the threshold in onTouch, so the following ACTION_UP is not treated
     * as a tap; it is reset on every ACTION_UP.
     */
    private boolean touchMoved = false;

    private Timer hideTimer;
    private TimerTask hideTask;

    private boolean pendingRefresh = false;

    private boolean attachmentCheckNotice = false;
    /**
     * Used when the intent carries no access type. ACCESS_TYPE_READ hides the action menu, and
     * ACCESS_TYPE_WRITE hides the delete button.
     */
    private String accessType = "ACCESS_TYPE_NORMAL";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        setContentView(R.layout.activity_file_preview);

        ownerKey = FileUtils.getInstance().getCacheDirPath(this);

        float height = ActivityHelper.getScreenHeight(this);

        // The top limit reduces to dpToPx(50). On a 2000 px screen where 50 dp is 150 px, it is
        // 2000 - 1850 = 150, and the bottom limit below is 1850, so taps within 150 px of either
        // edge do not restore the bars.
        touchTopLimit = height - (height - ActivityHelper.dpToPx(50));
        touchBottomLimit = height - ActivityHelper.dpToPx(50);

        // Each extra is read only when its key exists, so missing keys keep the field defaults.
        // The preview list cast is unchecked and relies on the sender putting an ArrayList of
        // File.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("WE_DRIVE_FILE")) {
                weDriveFile = bundle.getParcelable("WE_DRIVE_FILE");
            }

            if (bundle.containsKey("FILE_PREVIEW_INFO")) {
                previewFile = bundle.getParcelable("FILE_PREVIEW_INFO");
            }

            if (bundle.containsKey("OFFICE_PREVIEW_LIST")) {
                officePreviewFiles = (ArrayList<File>) bundle.getSerializable("OFFICE_PREVIEW_LIST");
            }

            if (bundle.containsKey("ATTACHMENT_SHARE_ACCESS_TYPE")) {
                accessType = bundle.getString("ATTACHMENT_SHARE_ACCESS_TYPE");
            }

            if (bundle.containsKey("ATTACHMENT_CHECK_NOTICE")) {
                attachmentCheckNotice = bundle.getBoolean("ATTACHMENT_CHECK_NOTICE");
            }
        }

        // Falls back to the generic attachment list title when no file item arrived or its name is
        // empty.
        String title = getString(R.string.attachment_list_title);
        if (weDriveFile != null && !TextUtils.isEmpty(weDriveFile.fileName)) {
            title = weDriveFile.fileName;
        }

        DzTextView titleText = findViewById(R.id.file_preview_title_text);
        titleText.setText(title);

        titleLayout = findViewById(R.id.file_preview_title_layout);

        findViewById(R.id.file_preview_close_icon).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Returns the launching intent unchanged as the result, the same as the back key
                // does when no conversion progress is showing.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        DZTalkRecyclerView listView = findViewById(R.id.file_preview_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));

        previewAdapter = new PreviewAdapter(this, officePreviewFiles);
        listView.setAdapter(previewAdapter);
        // onTouch returns false, so the list still scrolls and flings normally while this listener
        // watches the gesture.
        listView.setOnTouchListener(this);

        menuLayout = findViewById(R.id.file_preview_menu_layout);

        // Read-only access or the special tenant hides the whole action menu. setMenuVisible
        // repeats this rule, so showing the bars again never reveals a menu hidden here.
        if(accessType.equals("ACCESS_TYPE_READ") || (CompanyStateStore.isSpecialTenant())) {
            menuLayout.setVisibility(View.GONE);
        }
        else {
            menuLayout.setVisibility(View.VISIBLE);
        }

        actionIcon = findViewById(R.id.file_preview_action_icon);

        progressLayout = findViewById(R.id.file_preview_progress_layout);

        // 전달
        LinearLayout sendButton = findViewById(R.id.file_preview_send_button);
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Forwarding is skipped without any message when no file item was passed in.
                if (weDriveFile != null) {
                    showShareChooser(weDriveFile, false);
                }
            }
        });

        // 다운로드
        LinearLayout downloadButton = findViewById(R.id.file_preview_download_button);
        downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (weDriveFile == null) {
                    Toast.makeText(DZFilePreviewActivity.this, getString(R.string.preview_no_file_info), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The icon shows the first sending frame until onActivityResult for request 1002
                // animates it and hides it.
                if (actionIcon != null) {
                    actionIcon.setVisibility(View.VISIBLE);
                    actionIcon.setImageResource(R.drawable.mi_file_sending01);
                }

                ArrayList<AttachmentFile> attachmentFiles = new ArrayList<>();

                // The transmit screen receives a one-item list in which the display name goes into
                // org_file_name and the unique key into new_file_name.
                AttachmentFile attachmentFile = new AttachmentFile();
                attachmentFile.org_file_name = weDriveFile.fileName;
                attachmentFile.new_file_name = weDriveFile.fileUniqueKey;
                attachmentFiles.add(attachmentFile);

                Intent intent = new Intent(DZFilePreviewActivity.this, DZFileTransmitActivity.class);
                intent.putExtra("FILE_TRANSFER_MODE", "DOWNLOAD");
                intent.putExtra("WE_DRIVE_FILE_ADD", true);
                intent.putExtra("WE_DRIVE_FILE_LIST", attachmentFiles);
                // Request code 1002 is matched in onActivityResult to finish the icon animation
                // after a successful download.
                startActivityForResult(intent, 1002);
            }
        });

        // 삭제
        LinearLayout deleteButton = findViewById(R.id.file_preview_delete_button);

        // The delete button appears only when the screen was not opened for a check notice and the
        // access type is not ACCESS_TYPE_WRITE. Otherwise it is hidden and gets no click handler.
        if(!attachmentCheckNotice && !accessType.equals("ACCESS_TYPE_WRITE")) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (weDriveFile == null) {
                        return;
                    }

                    // The dialog is kept in the field so onDestroy can dismiss it if the activity
                    // goes away while it is open. The first lambda cancels, and the second
                    // confirms the move to the waste basket.
                    dialog = new TalkDialog(DZFilePreviewActivity.this,
                            getString(R.string.swipe_sliding_menu_name_delete),
                            String.format(getString(R.string.storage_delete_info_message), weDriveFile.fileName),
                            "",
                            0,
                            v1 -> {
                                dialog.dismiss();
                            },
                            v2 -> {
                                ArrayList<String> fileList = new ArrayList<>();
                                fileList.add(weDriveFile.fileUniqueKey);

                                // String.valueOf on the list yields its bracketed form, so a
                                // single key abc is sent as "[abc]".
                                moveFileToWasteBasket(String.valueOf(fileList));
                            },
                            false,
                            "DIALOG_TYPE_NORMAL");
                    dialog.show();
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // 정보
        LinearLayout infoButton = findViewById(R.id.file_preview_info_button);
        infoButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (weDriveFile == null) {
                    Toast.makeText(DZFilePreviewActivity.this, getString(R.string.preview_no_file_info), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Builds one text block of "label : value" pairs separated by blank lines. The
                // path is cut from its first slash onward, so "root/docs/a.pdf" shows as
                // "/docs/a.pdf". The three dates are reformatted from a 14-digit yyyyMMddHHmmss
                // stamp to a dotted date with hour and minute. Every "@" is stripped from the user
                // names, and an empty or null name shows as an empty value.
                String message = getString(R.string.storage_file_info_name)
                        + " : " + weDriveFile.fileName
                        + "\n\n"
                        + getString(R.string.storage_file_info_path)
                        + " : " + weDriveFile.path.substring(weDriveFile.path.indexOf("/"))
                        + "\n\n"
                        + getString(R.string.storage_file_info_size)
                        + " : " + FileSizeFormatter.format(weDriveFile.size)
                        + "\n\n"
                        + getString(R.string.storage_file_info_mime_type)
                        + " : " + weDriveFile.mimeType + " "
                        + getString(R.string.storage_file)
                        + "(." + FileUtils.getExtension(weDriveFile.fileName) + ")"
                        + "\n\n"
                        + getString(R.string.storage_file_info_create_date)
                        + " : " + DateFormatter.convertDateFormat(weDriveFile.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm")
                        + "\n\n"
                        + getString(R.string.storage_file_info_upload_date)
                        + " : " + DateFormatter.convertDateFormat(weDriveFile.uploadDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm")
                        + "\n\n"
                        + getString(R.string.storage_file_info_modify_date)
                        + " : " + DateFormatter.convertDateFormat(weDriveFile.lastModifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm")
                        + "\n\n"
                        + getString(R.string.storage_file_info_upload_user)
                        + " : " + (TextUtils.isEmpty(weDriveFile.uploadUser) ? "" : weDriveFile.uploadUser.replace("@", ""))
                        + "\n\n"
                        + getString(R.string.storage_file_info_modify_user)
                        + " : " + (TextUtils.isEmpty(weDriveFile.lastModifyUser) ? "" : weDriveFile.lastModifyUser.replace("@", ""));

                // Uses the four-argument TalkDialog form with DIALOG_TYPE_FILE_INFO, which takes
                // no button callbacks.
                dialog = new TalkDialog(DZFilePreviewActivity.this,
                        getString(R.string.preview_file_info_title),
                        message,
                        "DIALOG_TYPE_FILE_INFO");
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the progress overlay is visible, back only hides it and marks the file's
        // conversion complete in ConvertStateTracker. A second back press then finishes with
        // RESULT_OK.
        if (progressLayout.isShown()) {
            progressLayout.setVisibility(View.GONE);
            ConvertStateTracker.getInstance().markComplete(weDriveFile.fileUniqueKey);
        } else {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.info("ON ACTIVITY RESULT REQUEST CODE[" + requestCode + "] RESULT CODE[" + resultCode + "] DATA[" + data + "]");

        // Results other than RESULT_OK are only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    if (actionIcon != null) {
                        // The alpha animation swaps in the second sending frame when it starts and
                        // hides the icon when it ends. reset lets the same Animation be run again
                        // later.
                        final Animation animationDownloadIcon = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                        actionIcon.startAnimation(animationDownloadIcon);
                        animationDownloadIcon.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                actionIcon.setImageResource(R.drawable.mi_file_sending02);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                actionIcon.setVisibility(View.GONE);
                                animationDownloadIcon.reset();
                            }
                        });
                    }
                    break;
                // Request code 1020 brings back the title bar and, where allowed, the menu.
                case 1020:
                    setMenuVisible(true);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the hide timer's thread so that no scheduled task runs after the activity is gone.
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // 미리보기 파일 삭제
        if(CompanyStateStore.isSpecialTenant()) {
            if (officePreviewFiles != null && officePreviewFiles.size() > 0) {
                for (File previewTempFile : officePreviewFiles) {
                    File file = new File(previewTempFile.getAbsolutePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }

        // The list reference is dropped after cleanup, so later code in this class must not assume
        // the list is non-null.
        if (officePreviewFiles != null) {
            officePreviewFiles = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels any pending hide task when the screen leaves the foreground; the timer itself is
        // cancelled only in onDestroy.
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Watches raw list touches to separate drags from taps. Drags hide the bars, and a tap on a
     * still screen brings them back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move more than 100 px from the down point, in either axis and either
                // direction, counts as a drag and hides both bars. For example, a touch that goes
                // down at x=300 and moves to x=180 passes the first check, since 300 > 280.
                if(touchDownX > (event.getX() + 100)) {
                    touchMoved = true;
                    setMenuVisible(false);
                }
                else if((touchDownX + 100) < event.getX()) {
                    touchMoved = true;
                    setMenuVisible(false);
                }
                else if(touchDownY > (event.getY() + 100)) {
                    touchMoved = true;
                    setMenuVisible(false);
                }
                else if((touchDownY + 100) < event.getY()) {
                    touchMoved = true;
                    setMenuVisible(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap restores the bars only when no drag happened, the bars are hidden, and the
                // down point lay strictly inside the band between touchTopLimit and
                // touchBottomLimit.
                if (!touchMoved && menuVisible == false) {
                    if (touchDownY > touchTopLimit && touchDownY < touchBottomLimit) {
                        setMenuVisible(true);
                    }
                }
                touchMoved = false;
                // performClick keeps click and accessibility handling in step, because this
                // listener consumes raw touch events.
                v.performClick();
                break;

        }
        return false;
    }

    private void moveFileToWasteBasket(final String fileList) {

        // Without a session id, the move is not sent. requestObjectToken stores a session id, and
        // the user's next delete confirmation then sends the move.
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestObjectToken();
            return;
        }

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            // Carries the bracketed list string built by the delete dialog, not a JSON array.
            request.setFileUniqueKeyAlt(fileList);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("MOVE WASTE BASKET SUCCESS RESPONSE[" + response + "]");

                    try {
                        // A null response neither closes the screen nor shows an error toast.
                        if (response == null) {
                            return;
                        } else {
                            // On success, EDIT_UPDATE set to true in the returned intent tells the
                            // caller that the file list changed, and the screen closes.
                            Intent intent = getIntent();
                            intent.putExtra("EDIT_UPDATE", true);
                            setResult(RESULT_OK, intent);

                            finish();
                        }
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("MOVE WASTE BASKET ERROR RESPONSE[" + response + "]");

                    // Server errors and each exception branch below show the same failure toast,
                    // so the user sees one message whatever went wrong.
                    Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
                }
            }, "WASTE_BASKET_MOVE", "");
        } catch (IOException e) {
            Logger.info("IOException");
            Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Logger.info("JSONException");
            Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
            Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.info("Exception");
            Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void requestObjectToken() {

        try {
            FileShareRequest request = new FileShareRequest(this);
            // The login request identifies the user with the auth token and the cached user id,
            // not the session id that moveFileToWasteBasket uses.
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setPortalId(CompanyStateStore.getCachedUserId());

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    // the response carries the object token, so its body is not logged
                    Logger.info("WE DRIVE LOGIN SUCCESS RESPONSE[" + (response != null) + "]");

                    try {
                        if (response == null) {
                            return;
                        } else {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // getJSONArray throws JSONException when resultList is missing, which
                            // lands in the catch below and shows the auth failure toast. An empty
                            // array returns without any message.
                            JSONArray jsonArray = jsonObject.getJSONArray("resultList");

                            if (jsonArray == null || jsonArray.length() <= 0) {
                                return;
                            }

                            JSONObject jsonObjectValue = jsonArray.getJSONObject(0);

                            // Only the first result entry is searched. Its keys are compared with
                            // the current company code, and the matching key's object supplies the
                            // token. If no key matches or no company code is set, nothing is
                            // stored and no toast appears.
                            Iterator<String> iterator = jsonObjectValue.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();

                                String companyCode = CompanyStateStore.getCurrentCompanyCode();
                                if (!TextUtils.isEmpty(companyCode) && companyCode.equals(key)) {
                                    JSONObject dataJsonObject = jsonObjectValue.getJSONObject(key);

                                    // The stored session id joins the object token and the auth
                                    // token with "@@". For example, tokens t1 and r9 give
                                    // "t1@@r9".
                                    String sessionKey = dataJsonObject.optString("objectTokenId")
                                            + "@@"
                                            + CompanyStateStore.getAuthRToken();

                                    Logger.info("KEY[" + key + "] OBJECT TOKEN ID RECEIVED");

                                    CompanyStateStore.setSessionId(sessionKey);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                        Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("WE DRIVE LOGIN ERROR RESPONSE[" + response + "]");

                    Toast.makeText(DZFilePreviewActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                }
            }, "LOGIN", "");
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
     * Hiding always removes both bars. Showing restores the title and applies the same read-only
     * and special-tenant menu rule as onCreate.
     */
    private void setMenuVisible(boolean visible) {
        menuVisible = visible;

        if (visible) {
            titleLayout.setVisibility(View.VISIBLE);

            if (accessType.equals("ACCESS_TYPE_READ") || (CompanyStateStore.isSpecialTenant())) {
                menuLayout.setVisibility(View.GONE);
            } else {
                menuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }
    }
}
