/*
 * Shows a PDF, loaded from the URI passed in the launching intent, under a title bar and an action
 * menu, and lets the user send, download, upload, delete or inspect the file. Intent extras set
 * the mode: archived local files get upload instead of download and are deleted from disk, while
 * other files are deleted by moving them to the server waste basket. Download and upload go
 * through DZFileTransmitActivity. Upload first asks DZDirectoryListActivity for a target folder,
 * and the attachments field carries the file from the click to the result. Request codes 1002 and
 * 1008 route those results in onActivityResult.
 */
package com.jalvenix.android.wedrive.storage.activity.viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.view.DZPDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import app.config.AppConfig;
import app.config.Logger;

import app.helper.DebouncedClickListener;
import app.helper.DateFormatter;

import app.file.FileUtils;

import app.prefs.CompanyStateStore;

import app.net.request.FileShareRequest;

import app.callback4.ApiCallback;

import format.FileSizeFormatter;

import app.popup.TalkDialog;

public class DZPDFViewerActivity extends DZBaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    /**
     * Unique key of the folder picked for upload; set in the 1008 result and passed on to the
     * transfer screen.
     */
    protected String directoryKey;
    private LinearLayout titleLayout;
    private LinearLayout menuLayout;
    private String title;
    /**
     * Page the loader opens on; onPageChanged keeps it current, but the loader reads it only once,
     * in onCreate.
     */
    private Integer currentPage = 0;
    /**
     * Holds the single file to upload, filled by the upload click and read back once the folder
     * result arrives, so it must outlive the round trip to the folder picker.
     */
    private ArrayList<AttachmentFile> attachments;
    private ImageView actionIcon;
    private TalkDialog dialog;
    private DZWeDriveFileItem fileItem;
    private int attachmentService = 1001;
    /**
     * ACCESS_TYPE_READ hides the action menu and ACCESS_TYPE_WRITE hides the delete button; any
     * other value shows both.
     */
    private String accessType = "ACCESS_TYPE_NORMAL";
    /**
     * Chooses between the two modes: true shows upload instead of download, deletes the local file
     * directly, and uses the local-file info dialog.
     */
    private boolean archiveFile = false;
    /**
     * When true, the delete button is hidden and the info dialog leaves out the date line.
     */
    private boolean checkNotice = false;
    /**
     * Source of the PDF, parsed with Uri.parse; onDestroy also treats it as a local path to remove
     * for special tenants.
     */
    private String attachmentUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.activity_pdf_viewer);

        // Extras are read only when present, so any missing key keeps the field's default above.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("ATTACHMENT_SERVICE")) {
                attachmentService = bundle.getInt("ATTACHMENT_SERVICE");
            }
            if (bundle.containsKey("ATTACHMENT_URI")) {
                attachmentUri = bundle.getString("ATTACHMENT_URI");
            }
            if (bundle.containsKey("WE_DRIVE_FILE")) {
                this.fileItem = bundle.getParcelable("WE_DRIVE_FILE");
            }
            if (bundle.containsKey("CHECK_ARCHIVE_FILE")) {
                archiveFile = bundle.getBoolean("CHECK_ARCHIVE_FILE");
            }
            if (bundle.containsKey("ATTACHMENT_SHARE_ACCESS_TYPE")) {
                accessType = bundle.getString("ATTACHMENT_SHARE_ACCESS_TYPE");
            }
            if (bundle.containsKey("ATTACHMENT_CHECK_NOTICE")) {
                checkNotice = bundle.getBoolean("ATTACHMENT_CHECK_NOTICE");
            }
        }

        attachments = new ArrayList<>();

        // Falls back to the generic attachment title when there is no file item or its name is
        // empty.
        title = fileItem != null && !TextUtils.isEmpty(fileItem.fileName) ? fileItem.fileName : getString(R.string.attachment_list_title);
        (((DzTextView) findViewById(R.id.pdf_viewer_title_text))).setText(title);
        titleLayout = findViewById(R.id.pdf_viewer_title_layout);

        (findViewById(R.id.pdf_viewer_close_icon)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        menuLayout = findViewById(R.id.pdf_viewer_menu_layout);
        // Menu visibility follows the same rule as in the touch callback below, so touching the
        // page cannot reveal a menu that read-only or special-tenant users must not see.
        if (accessType.equals("ACCESS_TYPE_READ") || CompanyStateStore.isSpecialTenant())
            menuLayout.setVisibility(View.GONE);
        else
            menuLayout.setVisibility(View.VISIBLE);

        actionIcon = findViewById(R.id.pdf_viewer_action_icon);

        DZPDFView pdfView = findViewById(R.id.pdf_viewer);
        // The view reports each dispatched touch. True shows the title bar, and the menu too if
        // allowed; false hides both, which clears the screen for reading.
        pdfView.setOnDispatchTouchListener(new DZPDFView.OnDispatchTouchListener() {
            @Override
            public void onDispatchTouch(boolean scale) {
                if (scale) {
                    titleLayout.setVisibility(View.VISIBLE);
                    if (accessType.equals("ACCESS_TYPE_READ") || CompanyStateStore.isSpecialTenant())
                        menuLayout.setVisibility(View.GONE);
                    else
                        menuLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                }
            }
        });
        // The activity itself receives page-change, load and page-error callbacks; annotation
        // rendering is on and a scroll handle is attached.
        pdfView.fromUri(Uri.parse(attachmentUri))
                .defaultPage(currentPage)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .onPageError(this)
                .load();

        LinearLayout sendButton = findViewById(R.id.pdf_viewer_send_button);
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sending needs file metadata, so the button does nothing when the intent carried
                // no file item.
                if (fileItem == null) return;

                showShareChooser(fileItem, archiveFile);
            }
        });

        LinearLayout downloadButton = findViewById(R.id.pdf_viewer_download_button);
        downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (fileItem == null) return;

                // Shows the first sending frame now; the 1002 result later swaps the frame and
                // fades the icon out.
                if (actionIcon != null) {
                    actionIcon.setVisibility(View.VISIBLE);
                    actionIcon.setImageResource(R.drawable.mi_file_sending01);
                }

                // A local list, separate from the field, so a download never touches the file kept
                // for a pending upload.
                ArrayList<AttachmentFile> attachments = new ArrayList<>();

                AttachmentFile file = new AttachmentFile();
                file.org_file_name = fileItem.fileName;
                // The unique key goes in new_file_name, which the transfer screen gets in place of
                // a local path.
                file.new_file_name = fileItem.fileUniqueKey;

                attachments.add(file);

                Intent intent = new Intent(DZPDFViewerActivity.this, DZFileTransmitActivity.class);
                intent.putExtra("FILE_TRANSFER_MODE", "DOWNLOAD");
                intent.putExtra("WE_DRIVE_FILE_ADD", true);
                intent.putExtra("WE_DRIVE_FILE_LIST", attachments);

                startActivityForResult(intent, 1002);
            }
        });

        LinearLayout upLoadButton = findViewById(R.id.pdf_viewer_upload_button);
        upLoadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (fileItem == null) return;

                // Cleared first so only this file is uploaded even after earlier clicks; local
                // path and size are what the upload needs.
                attachments.clear();
                AttachmentFile file = new AttachmentFile();
                file.org_file_name = fileItem.fileName;
                file.FileURI = fileItem.path;
                file.file_size = String.valueOf(fileItem.size);

                attachments.add(file);
                Intent intent = new Intent(DZPDFViewerActivity.this, DZDirectoryListActivity.class);
                // The chosen folder comes back under request code 1008, where the upload itself is
                // started.
                startActivityForResult(intent, 1008);
            }
        });

        LinearLayout deleteButton = findViewById(R.id.pdf_viewer_delete_button);
        // Delete is offered only outside notice mode and when access is not ACCESS_TYPE_WRITE.
        if (!checkNotice && !accessType.equals("ACCESS_TYPE_WRITE")) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (fileItem == null) return;

                    // Archived files are removed locally; others are moved to the waste basket
                    View.OnClickListener listener = archiveFile ? deleteFileListener : wasteBasketListener;

                    // The dialog is kept in a field so the cancel button and onDestroy can dismiss
                    // it; the confirm button runs the listener chosen above.
                    dialog = new TalkDialog(DZPDFViewerActivity.this,
                            getString(R.string.swipe_sliding_menu_name_delete),
                            String.format(getString(R.string.storage_delete_info_message), fileItem.fileName), "", 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    dialog.dismiss();
                                }
                            }, listener, false, "DIALOG_TYPE_NORMAL");

                    dialog.show();
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        LinearLayout infoButton = findViewById(R.id.pdf_viewer_info_button);
        infoButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a file item there is nothing to show, so a toast replaces the dialog.
                if (fileItem == null) {
                    Toast.makeText(DZPDFViewerActivity.this, getString(R.string.preview_no_file_info), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Archived files get the local-file dialog with path and type; the rest get name,
                // size and the creation date formatted by getFormattedDate.
                if (archiveFile) {
                    showFileInfo(fileItem);
                } else {
                    String fileSize = FileSizeFormatter.format(fileItem.size);
                    String fileDate = getFormattedDate(fileItem, "EXECUTE_DATE");
                    String fileInfo = checkNotice ? getString(R.string.preview_file_info_name) + " : " + fileItem.fileName + "\n\n" +
                            getString(R.string.preview_file_info_size) + " : " + fileSize + "\n\n":
                            getString(R.string.preview_file_info_name) + " : " + fileItem.fileName + "\n\n" +
                            getString(R.string.preview_file_info_size) + " : " + fileSize + "\n\n" +
                            getString(R.string.preview_file_info_date) + " : " + fileDate + "\n\n";

                    dialog = new TalkDialog(DZPDFViewerActivity.this,
                            getString(R.string.storage_file_info),
                            fileInfo, "DIALOG_TYPE_FILE_INFO");

                    dialog.show();
                }
            }
        });

        // Archived files already sit on the device, so they can be uploaded but not downloaded;
        // other files are the reverse.
        if (archiveFile) {
            downloadButton.setVisibility(View.GONE);
            upLoadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            upLoadButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The folder picker returned a destination; the file saved in attachments is now
                // handed to the transfer screen in upload mode with that folder's key.
                case 1008: {
                    if (data == null) return;

                    final DZWeDriveFileItem item = data.getParcelableExtra("DIRECTORY_ITEM");

                    if (item == null) return;

                    directoryKey = item.fileUniqueKey;

                    Intent intent = new Intent(this, DZFileTransmitActivity.class);
                    intent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");
                    intent.putExtra("WE_DRIVE_FILE_ADD", true);
                    intent.putExtra("WE_DRIVE_FILE_LIST", attachments);
                    intent.putExtra("DIRECTORY_KEY", directoryKey);

                    // Started under 1001, a code the switch does not handle, so the upload's
                    // result does nothing here.
                    startActivityForResult(intent, 1001);
                    break;
                }
                // A finished download plays the fade on the sending icon.
                case 1002: {
                    showSendingAnimation();
                    break;
                }
            }

        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed so none stays attached to the finished activity.
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // For special tenants viewing non-archived files, the local copy is removed on exit. The
        // "file:" scheme is stripped to get a path, so "file:/x/a.pdf" becomes "/x/a.pdf".
        if (!archiveFile) {
            if (CompanyStateStore.isSpecialTenant()) {
                if (!attachmentUri.isEmpty()) {
                    final File file = new File(attachmentUri.replace("file:", ""));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Page is zero-based, so the first of 12 pages gives the activity title "name 1 / 12".
        // This sets the activity title, not the title text view filled in onCreate.
        currentPage = page;
        setTitle(String.format("%s %s / %s", title, page + 1, pageCount));
    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    /**
     * Deletes an archived file from disk, then broadcasts a media scan of its path so the media
     * index drops it, and closes the viewer. The finally block dismisses the confirm dialog on
     * both success and exception.
     */
    View.OnClickListener deleteFileListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (fileItem != null && fileItem.path != null) {
                try {
                    File file = new File(fileItem.path);
                    file.delete();

                    Intent intention = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intention);

                    finish();
                } catch (NullPointerException e) {
                    Logger.info("NullPointerException");
                } catch (Exception e) {
                    Logger.info("Exception");
                } finally {
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * Wraps the key in a list and sends the list's string form, so key "k1" is sent as "[k1]".
     */
    View.OnClickListener wasteBasketListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            ArrayList<String> fileUniqueInfo = new ArrayList<>();
            fileUniqueInfo.add(fileItem.fileUniqueKey);
            sendWasteBasketMove(String.valueOf(fileUniqueInfo));
        }
    };

    /**
     * Builds the local-file info text. The path is shown from its "/WebStorage" segment onward, so
     * "/a/WebStorage/d/f.pdf" shows as "/WebStorage/d/f.pdf". The type line is the name's
     * extension followed by the file label.
     */
    private void showFileInfo(final DZWeDriveFileItem fileItem) {
        String fileInfo = getString(R.string.storage_file_info_name) + " : " + fileItem.fileName + "\n\n" +
                getString(R.string.storage_file_info_path) + " : " + fileItem.path.substring(fileItem.path.indexOf("/WebStorage")) + "\n\n" +
                getString(R.string.storage_file_info_size) + " : " + FileSizeFormatter.format(fileItem.size) + "\n\n" +
                getString(R.string.storage_file_info_mime_type) + " : " + FileUtils.getExtension(fileItem.fileName) + " " + getString(R.string.storage_file) + "\n\n" +
                getString(R.string.storage_file_info_last_modify_date) + " : " + fileItem.downloadDate;

        dialog = new TalkDialog(DZPDFViewerActivity.this,
                getString(R.string.storage_file_info),
                fileInfo, "DIALOG_TYPE_FILE_INFO");

        dialog.show();
    }

    /**
     * Picks the date field named by dataType and reformats it from yyyyMMddHHmmss to yyyy-MM-dd
     * HH:mm. An unknown type, a null field or an empty field gives an empty string.
     */
    private String getFormattedDate(final DZWeDriveFileItem fileItem, final String dataType) {
        String originFormat = "yyyyMMddHHmmss";
        String targetFormat = "yyyy-MM-dd HH:mm";
        String date = null;

        switch (dataType) {
            case "MODIFY_DATE":
                date = fileItem.lastModifyDate != null ? fileItem.lastModifyDate : null;
                break;
            case "EXECUTE_DATE":
                date = fileItem.createDate != null ? fileItem.createDate : null;
                break;
            case "UPLOAD_DATE":
                date = fileItem.uploadDate != null ? fileItem.uploadDate : null;
                break;
        }

        return !TextUtils.isEmpty(date) ? DateFormatter.convertDateFormat(date, originFormat, targetFormat) : "";
    }

    /**
     * Does nothing if the icon is missing. Otherwise the alpha animation swaps in the second
     * sending frame when it starts, and hides the icon and resets itself when it ends.
     */
    private void showSendingAnimation() {
        if(actionIcon != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
            actionIcon.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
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
     * Moves the file to the waste basket on the server. A loading indicator is shown until a
     * response or an error arrives.
     */
    private void sendWasteBasketMove(final String fileUniqueInfo) {
        // Every exit path below, success, null data, error callback or thrown exception, calls
        // hideLoading, so the indicator never stays up.
        showLoading(this);
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFileUniqueKeyAlt(fileUniqueInfo);
            // Sent as a WASTE_BASKET_MOVE action on the object-storage service, with the session
            // id and the bracketed key list set on the request just before.
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(final Object data) throws JSONException {
                    Logger.info("FILE MOVE WASTE BASKET SUCCESS RESPONSE[" + data + "]");

                    // A null response ends loading but leaves the viewer open, so the caller gets
                    // no delete result.
                    if (data == null) {
                        hideLoading();
                        return;
                    }

                    try {
                        // Reuses the launching intent as the result, with FILE_DELETE set to true,
                        // so the opener learns that the file is gone before this screen closes.
                        Intent intent = getIntent();
                        intent.putExtra("FILE_DELETE", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    } finally {
                        hideLoading();
                    }

                }

                @Override
                public void error(final Object error) throws JSONException {
                    Logger.info("FILE MOVE WASTE BASKET ERROR RESPONSE[" + error + "]");
                    // A server error leaves the viewer open and only reports the failure in a
                    // toast.
                    Toast.makeText(DZPDFViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "WASTE_BASKET_MOVE", "");
        } catch (IOException e) {
            // An exception thrown while building or sending the request is handled the same way as
            // a server error: loading ends and the failure toast is shown.
            Logger.info("IOException");
            hideLoading();
            Toast.makeText(DZPDFViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Logger.info("JSONException");
            hideLoading();
            Toast.makeText(DZPDFViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
            hideLoading();
            Toast.makeText(DZPDFViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.info("Exception");
            hideLoading();
            Toast.makeText(DZPDFViewerActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
