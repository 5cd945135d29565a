/*
 * Shows the files in the device's Downloads/WebStorage folder and lets the user sort, open, share,
 * upload, delete or inspect them. The storage listener set in onResume calls loadDirectory on
 * success, and requestStoragePermissionAndPick runs right after it. loadDirectory rebuilds
 * fileItems from the folder, sorts it with FileSorter and refreshes the adapter and the empty
 * view. A tap opens the file, while the more button opens an action sheet whose choice
 * performMenuAction handles. An upload takes two steps: a folder picker returns under 1008, then
 * the transfer screen starts with the one file in attachmentFiles.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.FileActionSheet;

import callback.LifecycleCallback;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZStorageActivity;
import com.jalvenix.android.wedrive.storage.activity.viewer.DZAttachmentViewerActivity;
import com.jalvenix.android.wedrive.storage.activity.viewer.DZPDFViewerActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.model.ListType;

import app.ui2.InputDialog;

import app.filelist.WeDriveFileAdapter;

import app.file.FileUtils;

import format.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.helper.DebouncedClickListener;

import app.media.MediaUtils;

import ui.popup.SelectionPopup;

import app.cache.FileSorter;

public class DZArchiveActivity extends DZStorageActivity {
    /**
     * Caller code given to the sort popup; in onActivityResult the parameter of the same name
     * hides it.
     */
    private final int requestCode = 1001;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private InputDialog dialog;

    private String archiveDir;

    /**
     * The popup marks an entry checked only when its value in R.array.archive_sort_menu_value
     * equals this key.
     */
    private String sortKey = "DOWNLOAD_LATEST_DATE";

    private String title;
    /**
     * Filled and sorted in place, never reassigned while the activity lives, so the instance given
     * to the adapter's constructor is the one that gets refreshed.
     */
    private ArrayList<DZWeDriveFileItem> fileItems;
    /**
     * Holds the single file picked for upload; it is cleared on each upload choice and sent after
     * a destination folder is returned.
     */
    private ArrayList<AttachmentFile> attachmentFiles;
    private WeDriveFileAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.activity_archive_list, null);

        contentLayout.addView(contentView);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            title = extras.getString("WE_DRIVE_TITLE");
            // These go into inherited fields; without extras they keep whatever the base class
            // set.
            pageSize = extras.getInt("ATTACHMENT_COUNT", 10);
            attachmentLimitSize = extras.getInt("ATTACHMENT_LIMIT_SIZE", 398458880);
        }

        // Created before the listeners and the adapter that read them.
        fileItems = new ArrayList<>();
        attachmentFiles = new ArrayList<>();

        // 타이틀 설정
        if (titleText != null) {
            titleText.setText(title);
        }

        //메뉴 관련 클릭 리스너 등록
        if (sortButton != null) {
            sortButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Sorting and editing are both refused with a toast while no file is loaded.
                    if (fileItems.size() < 1) {
                        Toast.makeText(DZArchiveActivity.this,
                                            getString(R.string.storage_archive_empty_message),
                                            Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showSortDialog();
                }
            });
        }

        if (editButton != null) {
            editButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (fileItems.size() < 1) {
                        Toast.makeText(DZArchiveActivity.this,
                                getString(R.string.storage_archive_empty_message),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(DZArchiveActivity.this, DZCommonEditActivity.class);
                    intent.putExtra("EDIT_NAME", getString(R.string.drawer_storage_list_archive));
                    intent.putExtra("EDIT_LIST_TYPE", ListType.ARCHIVE);
                    // The whole current list goes to the editor; a reported change comes back
                    // under 1016 and triggers a reload.
                    intent.putParcelableArrayListExtra("EDIT_LIST", fileItems);
                    startActivityForResult(intent, 1016);
                }
            });
        }

        //리사이클러뷰 세팅
        recyclerView = findViewById(R.id.archive_recycler_view);
        emptyLayout = findViewById(R.id.archive_empty_layout);
        adapter = new WeDriveFileAdapter(this, fileItems, sortKey, ListType.ARCHIVE);
        recyclerView.setAdapter(adapter);
        // Must follow the adapter's creation because it calls the adapter's setters.
        bindAdapterListeners();

        //디렉토리 위치
        archiveDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/WebStorage";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fileItems != null) {
            fileItems = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK is handled, so a cancelled picker or editor changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1008:
                    if (intent == null) return;
                    DZWeDriveFileItem item = intent.getParcelableExtra("DIRECTORY_ITEM");

                    if (item == null) return;

                    // Stores the chosen folder's key in an inherited field before passing it as
                    // DIRECTORY_KEY.
                    directoryKey = item.fileUniqueKey;

                    //선택된 위치로 업로드한다.
                    Intent uploadIntent = new Intent(DZArchiveActivity.this, DZFileTransmitActivity.class);
                    uploadIntent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");
                    uploadIntent.putExtra("WE_DRIVE_FILE_ADD", true);
                    uploadIntent.putExtra("WE_DRIVE_FILE_LIST", attachmentFiles);
                    uploadIntent.putExtra("DIRECTORY_KEY", directoryKey);

                    // No case handles result 1001, so the transfer's result falls to default.
                    startActivityForResult(uploadIntent, 1001);
                    break;
                case 1016:
                    if (intent == null) return;
                    boolean isUpdate = intent.getBooleanExtra("EDIT_UPDATE", false);
                    if (isUpdate) {
                        onRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Rereads the folder with the stored directory and sort key; deleteFile also calls this
        // after a delete.
        loadDirectory(archiveDir, sortKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, before the permission request, so the list is reread
        // whenever the screen returns and the callback reports success.
        setStorageListener(new LifecycleCallback() {
            @Override
            public void onSuccess() {
                loadDirectory(archiveDir, sortKey);
            }

            @Override
            public void onFailure() {
                updateEmptyView(0);
            }
        });
        requestStoragePermissionAndPick(1007);
    }

    /**
     * 정렬 Dialog를 생성한다.
     **/
    private void showSortDialog() {
        // Any exception while building or showing the popup is caught and dropped, and the sort
        // button then has no effect.
        try {
            SelectionPopup popup = new SelectionPopup(requestCode, DZArchiveActivity.this);

            ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
            HashMap<String, String> map;

            List<String> sortMenuNames = Arrays.asList(getResources().getStringArray(R.array.archive_sort_menu_name));
            List<String> sortMenuValues = Arrays.asList(getResources().getStringArray(R.array.archive_sort_menu_value));

            // If the name and value arrays differ in length, no popup is shown.
            if (sortMenuNames.size() != sortMenuValues.size()) return;

            for (int index=0; index<sortMenuNames.size(); index++) {
                map = new HashMap<>();
                map.put("name", sortMenuNames.get(index));
                map.put("value", sortMenuValues.get(index));
                // Stored as the string "true" or "false", with "true" only for the entry matching
                // the current sortKey.
                map.put("check", String.valueOf(sortKey.equals(sortMenuValues.get(index))));

                arrayList.add(map);
            }

            popup.setCheckList(arrayList);

            popup.setActionListener(new SelectionPopup.ActionListener() {
                @Override
                public String confirmSelection(int callerCode, ArrayList<SelectionPopup.PopupItem> selections, EditText etEdit) {
                    if (selections != null && selections.size() != 0) {
                        // Only the first selection counts; it sorts the loaded list in memory
                        // without rereading the folder.
                        sortKey = selections.get(0).getValue();

                        //디렉토리 내부 데이타 정렬
                        FileSorter.getInstance().sortFiles(sortKey, fileItems);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    return null;
                }

                @Override
                public void cancelSelection(int d) {
                }
            });

            popup.showCentered();
        } catch (Exception e) {
        }
    }

    /**
     * 파일 목록 비어있는 화면 설정
     */
    private void updateEmptyView(int count) {
        // A count of zero hides the list and shows the empty layout; any other count does the
        // reverse.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 디렉토리의 아이템을 불러서 보여준다.
     */
    private void loadDirectory(String archiveDir, String sortKey) {
        File directory = new File(archiveDir);

        // If the path is missing or is not a directory, the empty view shows and the spinner
        // stops, with fileItems left as it was.
        if (!directory.isDirectory()) {
            updateEmptyView(0);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        // The parameters hide the fields, so they are written back for later onRefresh calls.
        this.archiveDir = archiveDir;
        this.sortKey = sortKey;

        // File.listFiles returns null when the path can't be listed, which the else branch below
        // handles.
        File[] files = directory.listFiles();

        fileItems.clear();

        if (files != null) {
            for (File file : files) {
                DZWeDriveFileItem item = new DZWeDriveFileItem();
                item.fileName = file.getName();
                item.path = file.getAbsolutePath();
                item.thumbNailPath = file.getAbsolutePath();
                // File.hashCode derives from the path, so the same file keeps the same key across
                // reloads.
                item.fileUniqueKey = String.valueOf(file.hashCode());

                // Directories get no size, so only regular files carry their byte length.
                if (file.isDirectory()) {
                    item.directory = true;
                } else {
                    item.size = String.valueOf(file.length());
                }

                item.downloadDate = MediaUtils.formatTimestamp(file.lastModified());

                fileItems.add(item);
            }
        } else {
            updateEmptyView(0);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        // With an empty key the entries keep listFiles' order, which the platform does not define.
        if (!TextUtils.isEmpty(sortKey)) {
            //디렉토리 내부 데이타 정렬
            FileSorter.getInstance().sortFiles(sortKey, fileItems);
        }

        // The visibility choice uses the rebuilt count, and then the adapter is told to redraw.
        updateEmptyView(fileItems.size());

        adapter.notifyDataSetChanged();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void bindAdapterListeners() {
        // Every click opens the file, whatever the boolean flag says.
        adapter.setItemClickListener((v, item, position, selected) -> {
            onFileItemClick(v, item, position, selected);
        });
        adapter.setMoreClickListener((position, item) -> {
            showFileMenu(position, item);
        });
    }

    private void onFileItemClick(View view,
                                 DZWeDriveFileItem item,
                                 int position,
                                 boolean isLongClick) {
        openFile(item);
    }

    private void showFileMenu(int position, DZWeDriveFileItem item) {

        ArrayList<Integer> images = new ArrayList<>();
        ArrayList<String> menuNames = new ArrayList<>();

        // ONE NOTE 파일인 경우 파일 보내기 메뉴는 사용하지 못한다.
        if (!FileUtils.isOneNoteFile(item.fileName)) {
            images.add(R.drawable.ic_import_sec_b_1);
            menuNames.add(getString(R.string.swipe_sliding_menu_name_send));
        }

        images.add(R.drawable.ic_upload_sec_b_1);
        menuNames.add(getString(R.string.swipe_sliding_menu_name_upload));

        images.add(R.drawable.ic_delete_sec_b_1);
        menuNames.add(getString(R.string.swipe_sliding_menu_name_delete));

        images.add(R.drawable.ic_circle_info_sec_b_1);
        menuNames.add(getString(R.string.swipe_sliding_menu_name_file_info));

        FileActionSheet sheet = new FileActionSheet(DZArchiveActivity.this, item, images, menuNames);
        sheet.show(getSupportFragmentManager(), "BOTTOM_SHEET");

        // The sheet reports the chosen entry by its label, which is then run and the sheet
        // dismissed.
        sheet.setItemListener((String menuName) -> {
            onMenuItemSelected(item, sheet, menuName);
        });
    }

    private void onMenuItemSelected(DZWeDriveFileItem item,
                                    FileActionSheet actionSheet,
                                    String menuName) {
        // The action runs before the sheet closes, so a dialog or activity it starts opens while
        // the sheet is still shown.
        performMenuAction(menuName, item);
        actionSheet.dismiss();
    }

    private void performMenuAction(String menuName, DZWeDriveFileItem item) {
        if (item == null) return;

        // The choice is matched by comparing the label with the same string resources that built
        // the menu, so these labels must stay distinct.
        if (menuName.equals(getString(R.string.swipe_sliding_menu_name_send))) {
            showShareChooser(item, true);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_upload))) {
            attachmentFiles.clear();
            //업로드 파일 아이템으로 전환해서 업로드 한다.
            AttachmentFile file = new AttachmentFile();
            file.org_file_name = item.fileName;
            file.FileURI = item.path;
            file.file_size = String.valueOf(item.size);
            attachmentFiles.add(file);

            Intent intent = new Intent(DZArchiveActivity.this, DZDirectoryListActivity.class);
            // The picked folder returns under 1008, where the upload is started.
            startActivityForResult(intent, 1008);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_delete))) {
            // The delete and info dialogs share one dialog field; the confirm callback deletes,
            // the other only dismisses.
            dialog = new InputDialog(DZArchiveActivity.this,
                    getString(R.string.swipe_sliding_menu_name_delete),
                    String.format(getString(R.string.storage_file_delete_in_archive), item.fileName),
                    "",
                    0,
                    v -> dismissDeleteDialog(v),
                    v -> deleteFile(item, v),
                    false);
            dialog.show();
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_file_info))) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.storage_file_info_name)).append(" : ").append(item.fileName).append("\n\n");
            // Shows the path from the archive folder on, e.g. ".../Download/WebStorage/a.pdf"
            // becomes "/WebStorage/a.pdf"; loaded paths always lie under that folder.
            String path = item.path.substring(item.path.indexOf("/WebStorage"));
            builder.append(getString(R.string.storage_file_info_path)).append(" : ").append(path).append("\n\n");
            builder.append(getString(R.string.storage_file_info_size)).append(" : ").append(FileSizeFormatter.format(item.size)).append("\n\n");
            builder.append(getString(R.string.storage_file_info_mime_type)).append(" : ").append(FileUtils.getExtension(item.fileName)).append(" ").append(getString(R.string.storage_file)).append("\n\n");
            builder.append(getString(R.string.storage_file_info_last_modify_date)).append(" : ").append(item.downloadDate);

            dialog = new InputDialog(DZArchiveActivity.this,
                            getString(R.string.storage_file_info),
                            builder.toString(),
                            "",
                            0,
                            null,
                            v -> dismissInfoDialog(v),
                            false);

            dialog.show();
        }
    }

    private void openFile(DZWeDriveFileItem item) {
        String extension = FileUtils.getExtension(item.fileName);

        // Items without an extension are not opened at all.
        if (TextUtils.isEmpty(extension)) return;

        File file = new File(item.path);

        // PDFs go to the PDF viewer, and the listed image types and "one" go to the attachment
        // viewer.
        if (extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("gif")
                || extension.equalsIgnoreCase("png")
                || extension.equalsIgnoreCase("bmp")
                || extension.equalsIgnoreCase("one")
                || extension.equalsIgnoreCase("pdf")
        ) {
            Intent intent;
            if (extension.equalsIgnoreCase("pdf")) {
                //PDF Viewer
                intent = new Intent(DZArchiveActivity.this, DZPDFViewerActivity.class);
                intent.putExtra("ATTACHMENT_URI", file.toURI().toString());
            } else {
                //IMAGE and ONE Viewer
                intent = new Intent(DZArchiveActivity.this, DZAttachmentViewerActivity.class);

                if (!FileUtils.isOneNoteFile(item.fileName)) {
                    intent.putExtra("ATTACHMENT_IS_NEED_ENCODE", true);
                    intent.putExtra("ATTACHMENT_URL", "file://"+file.getAbsolutePath());
                    intent.putExtra("ATTACHMENT_URL_FRONT_PATH", "file://"+file.getParent());
                    intent.putExtra("ATTACHMENT_URL_FILE_NAME", file.getName());
                } else {
                    intent.putExtra("ATTACHMENT_URL", file.getAbsolutePath());
                }
            }

            intent.putExtra("WE_DRIVE_FILE", (Parcelable) item);
            intent.putExtra("ATTACHMENT_TITLE", item.fileName);
            intent.putExtra("CHECK_ARCHIVE_FILE", true);
            // No case handles result 1020, so returning from a viewer changes nothing here.
            startActivityForResult(intent, 1020);
        } else {
            // Any other extension is handed to FileUtils.openFile.
            FileUtils.openFile(DZArchiveActivity.this, file);
        }
    }

    private void dismissDeleteDialog(View view) {
        dialog.dismiss();
    }

    private void deleteFile(DZWeDriveFileItem item,
                            View view) {
        // With a null path nothing happens and the dialog stays open.
        if (item.path != null) {
            try {
                File deleteFile = new File(item.path);
                boolean isDeleted = deleteFile.delete();
                if (isDeleted) {
                    //브로드 캐스팅 해준다 (미디어 스캔)
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(deleteFile));
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
            } finally {
                // Runs whether the delete succeeded, failed or threw: the dialog closes and the
                // folder is reread.
                dialog.dismiss();
                onRefresh();
            }
        }
    }

    private void dismissInfoDialog(View view) {
        dialog.dismiss();
    }
}
