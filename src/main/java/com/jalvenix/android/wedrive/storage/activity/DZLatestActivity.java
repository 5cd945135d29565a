/*
 * Shows the user's recent documents in three views (uploaded, executed and modified), fetched from
 * the storage server, sorted on the device and listed in a RecyclerView, with an empty-state panel
 * when nothing comes back. onCreate wires the title, sort and edit buttons and calls
 * loadLatestFiles. When no session id is stored, that call first goes through requestLoginToken,
 * which saves a session id and then calls loadLatestFiles again. A successful load replaces
 * fileList in place, commits latestType and sortMode, sorts with FileSorter and hands the list to
 * the adapter. Tapping the title opens a type picker that chains into a sort picker for that type;
 * changeLatestType re-sorts locally when the type is unchanged and reloads otherwise.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.FileSorter;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.file.FileUtils;
import app.filelist.WeDriveFileAdapter;
import app.helper.DebouncedClickListener;
import app.net.request.FileShareRequest;
import app.popup.FileActionSheet;
import app.prefs.CompanyStateStore;
import ui.popup.SelectionPopup;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZStorageActivity;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.DZAccessType;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileList;
import com.jalvenix.android.wedrive.storage.model.ListType;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DZLatestActivity extends DZStorageActivity {

    /**
     * Identifiers passed as the first SelectionPopup constructor argument, one per popup this
     * screen opens; getMenuId returns the number written in the constant's declaration.
     */
    public enum PopupMenuType {
        SEND_POPUP_MENU(1000),
        SORT_POPUP_MENU(1001),
        MAIN_SORT_POPUP_MENU(1002),
        UPLOAD_SORT_POPUP_MENU(1003),
        EXECUTE_SORT_POPUP_MENU(1005),
        MODIFY_SORT_POPUP_MENU(1005);
        private final int menuId;
        PopupMenuType(int menuId) {
            this.menuId = menuId;
        }
        public int getMenuId() {
            return menuId;
        }
    }

    private RecyclerView recyclerView;
    private WeDriveFileAdapter adapter;
    // 업로드한 파일 없음
    private LinearLayout emptyLayout;

    /**
     * The same instance is handed to the adapter constructor and is cleared, refilled and sorted
     * in place rather than replaced; the sort and edit buttons also check its size to decide
     * whether they may act.
     */
    private ArrayList<DZWeDriveFileItem> fileList; // 파일 리스트
    private ArrayList<String> selectedNames;
    private ArrayList<String> selectedValues;
    private String title; // 타이틀
    private final String uploadType = "UPLOAD"; // 최신 문서 타입(업로드)
    private final String executeType = "EXECUTE"; // 최신 문서 타입(실행)
    private final String modifyType = "MODIFY"; // 최신 문서 타입(최신편집)
    /**
     * Holds one of the three type constants and keys the empty-state text and the adapter update.
     * It changes only inside a successful load, so while a load for another type is in flight the
     * old type stays current.
     */
    private String latestType = uploadType; // 최신 문서 타입
    /**
     * Sort key passed to FileSorter and compared with each sort popup's values to tick the current
     * option. It is set by a successful load, or directly by changeLatestType when only the sort
     * changes.
     */
    private String sortMode = "UPLOAD_LATEST_DATE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 액티비티 레이아웃 설정
        View _view = LayoutInflater.from(this).inflate(R.layout.activity_latest_list, null);
        // Inflated with a null root, so the layout's own root layout_* attributes are not applied
        // before it is added to the inherited contentLayout container.
        contentLayout.addView(_view);

        // 인텐트 데이터 셋팅
        Bundle _bundle = getIntent().getExtras();
        // Without extras, title stays null and pageSize and attachmentLimitSize keep their
        // inherited values. With extras but a missing key, the defaults given here apply.
        if (_bundle != null) {
            title = _bundle.getString("WE_DRIVE_TITLE");
            pageSize = _bundle.getInt("ATTACHMENT_COUNT", 10);
            attachmentLimitSize = _bundle.getInt("ATTACHMENT_LIMIT_SIZE", 398458880); // 380MB
        }

        fileList = new ArrayList<>();
        selectedNames = new ArrayList<>();
        selectedValues = new ArrayList<>();

        // 타이틀 설정
        if (titleText != null) {
            // A null title from the intent leaves the text empty. Tapping the title opens the type
            // picker, which leads on to a per-type sort picker.
            titleText.setText(title);
            titleText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View _view) {
                    showMainSortMenu();
                }
            });
        }
        if (sortButton != null) {
            // Sorting an empty list is refused with a toast whose text matches latestType instead
            // of opening the popup.
            sortButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View _view) {
                    // 파일이 없으면 정렬불가
                    if (fileList.size() < 1) {
                        showEmptyToast();
                    } else {
                        showSortMenu();
                    }
                }
            });
        }
        if (editButton != null) {
            editButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View _view) {
                    // 파일 목록이 없으면 수정불가
                    if (fileList.size() < 1) {
                        showEmptyToast();
                    } else {
                        // 편집 화면으로 이동
                        Intent _intent = new Intent(DZLatestActivity.this, DZCommonEditActivity.class);
                        // The edit screen receives the current type, sort and full list, so
                        // DZWeDriveFileItem must stay Parcelable for putParcelableArrayListExtra.
                        _intent.putExtra("EDIT_NAME", getString(R.string.drawer_storage_list_latest)); // 타이틀
                        _intent.putExtra("EDIT_LIST_TYPE", ListType.LATEST); // 리스트 타입
                        _intent.putExtra("LATEST_TYPE", latestType); // 최신 타입
                        _intent.putExtra("SORT_MODE", sortMode); // 정렬 모드
                        _intent.putParcelableArrayListExtra("EDIT_LIST", fileList); // 파일 리스트
                        // Request code 1016 is the one onActivityResult checks for the edit
                        // result.
                        startActivityForResult(_intent, 1016);

                    }
                }
            });
        }

        // The recycler and the empty layout are looked up before the first load because
        // applyEmptyState toggles both.
        recyclerView = findViewById(R.id.latest_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // 업로드한 파일 없음
        emptyLayout = findViewById(R.id.latest_empty_layout);
        // 파일리스트 어댑터
        adapter = new WeDriveFileAdapter(this, fileList, latestType, ListType.LATEST);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is created, because bindAdapterListeners dereferences it.
        bindAdapterListeners();

        // The first load uses the starting upload type and sort; with no session id it detours
        // through requestLoginToken before any list request is sent.
        loadLatestFiles(latestType, sortMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and drops the references to the list, adapter and recycler
        // view.
        if (fileList != null) {
            fileList = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    // 리프레쉬
    @Override
    public void onRefresh() {
        // Reloads with the committed type and sort. The load paths stop refreshLayout's spinner on
        // success and on failure.
        loadLatestFiles(latestType, sortMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("LATEST ACTIVITY RESULT REQUEST CODE[" + requestCode + "], RESULT CODE[" + resultCode + "], DATA[" + data + "]");
        // Only RESULT_OK results are handled; a cancelled edit screen changes nothing here.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1016: {
                    // A successful result without an intent is ignored rather than treated as an
                    // update.
                    if (data == null) {
                        return;
                    }
                    // 편집여부에 따른 리로드
                    boolean update = data.getBooleanExtra("EDIT_UPDATE", false);
                    if (update) {
                        onRefresh();
                    }
                    break;
                }
            }
        }
    }

    // --------------------------------------------------------------------------------------        리스트 셋팅 시작        --------------------------------------------------------------------------------------

    // 파일 데이터 셋팅
    private void loadLatestFiles(final String type, final String sort) {
        // Without a session id the list request is not sent. requestLoginToken stores one and
        // calls loadLatestFiles again, but with the latestType and sortMode fields rather than
        // these arguments. For example, if the user picked the execute type while logged out, the
        // retry fetches the still-committed type.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestLoginToken();
            return;
        }
        // 로딩 표시
        showLoadingDialog(this, getString(R.string.latest_list_loading));
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setType(type);
            HashMap<String, Object> params = request.getValues();
            // The request carries the session id and the chosen type and is tagged
            // "LATEST_FILE_LIST". Its outcome arrives through exactly one of onSuccess or error.
            request.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    Logger.info("LATEST FILE LIST SUCCESS RESPONSE[" + result + "]");
                    // The dialog is hidden before the null checks, so it closes even when the body
                    // is empty.
                    hideLoading();
                    if (result == null) {
                        return;
                    }
                    try {
                        // Gson parses the response text into DZWeDriveFileList. A parse failure
                        // falls to the catch blocks, which only log, leaving the previous list on
                        // screen.
                        DZWeDriveFileList response = new Gson().fromJson(result.toString(), DZWeDriveFileList.class);
                        if (response == null) {
                            return;
                        }
                        // Once the body parses, the list is cleared and the new type and sort are
                        // committed before resultList is checked.
                        fileList.clear();
                        latestType = type;
                        sortMode = sort;
                        if (response.resultList == null) {
                            return;
                        }
                        fileList.addAll(response.resultList);
                        // Sorting in place before the adapter update makes the rows arrive already
                        // in sortMode order.
                        FileSorter.getInstance().sortFiles(sort, fileList);
                        // applyEmptyState reads latestType, which was already set to the new type
                        // above, so the empty message matches what was requested.
                        applyEmptyState(fileList.size());
                        // The adapter gets the same list instance together with the type it was
                        // loaded for.
                        adapter.updateItems(fileList, type);
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    } finally {
                        // finally also runs for the early returns at 233 and 239, but not for the
                        // null-result return at 228, which happens before the try.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
                @Override
                public void error(Object errResponse) {
                    // On a server error the previous list, type and sort are kept; only the empty
                    // state is re-evaluated before the failure toast is shown.
                    onLoadFailed("LATEST FILE LIST ERROR RESPONSE[" + errResponse + "]");
                    Toast.makeText(DZLatestActivity.this, getString(R.string.storage_latest_file_list_fail), Toast.LENGTH_SHORT).show();
                }
            }, "LATEST_FILE_LIST", "");
        } catch (IOException e) {
            // Exceptions thrown while building or sending the request are only logged through
            // onLoadFailed, with no toast, unlike the server error path.
            onLoadFailed("IOException");
        } catch (JSONException e) {
            onLoadFailed("JSONException");
        } catch (NullPointerException e) {
            onLoadFailed("NullPointerException");
        } catch (Exception e) {
            onLoadFailed("Exception");
        }
    }

    /**
     * Shared cleanup for failed loads. It leaves fileList, latestType and sortMode untouched,
     * re-applies the empty state for the current size, and stops both the refresh spinner and the
     * loading dialog.
     */
    private void onLoadFailed(String message) {
        Logger.info(message);
        applyEmptyState(fileList.size());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        hideLoading();
    }

    /**
     * The three type fields are final Strings initialised with literals, which is what lets them
     * serve as case labels. A value matching none of them keeps the upload message set as the
     * default.
     */
    private void updateEmptyMessage(String type) {
        String emptyMsg = getString(R.string.latest_empty_upload);
        DzTextView emptyText = findViewById(R.id.latest_empty_message);
        switch (type) {
            case uploadType:
                emptyMsg = getString(R.string.latest_empty_upload);
                break;
            case executeType:
                emptyMsg = getString(R.string.storage_latest_empty_message);
                break;
            case modifyType:
                emptyMsg = getString(R.string.latest_empty_edit);
                break;
        }
        emptyText.setText(emptyMsg);
    }

    /**
     * Same type-to-message mapping as updateEmptyMessage, keyed on the committed latestType and
     * shown as a toast instead of in the panel.
     */
    private void showEmptyToast() {
        String emptyMsg = getString(R.string.latest_empty_upload);
        switch (latestType) {
            case uploadType:
                emptyMsg = getString(R.string.latest_empty_upload);
                break;
            case executeType:
                emptyMsg = getString(R.string.storage_latest_empty_message);
                break;
            case modifyType:
                emptyMsg = getString(R.string.latest_empty_edit);
                break;
        }
        Toast.makeText(DZLatestActivity.this, emptyMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Size 0 hides the list and shows the empty panel with the message for latestType; any other
     * size does the reverse.
     */
    private void applyEmptyState(int listSize) {
        if (listSize == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            updateEmptyMessage(latestType);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Row taps open the file, and the row's more button opens the action sheet built by
     * showItemMenu.
     */
    private void bindAdapterListeners() {
        adapter.setItemClickListener((view, fileItem, position, isEditMode) -> onItemClick(view, fileItem, position, isEditMode));
        adapter.setMoreClickListener((position, fileItem) -> showItemMenu(position, fileItem));
    }

    private void onItemClick(View _view, DZWeDriveFileItem fileItem, int position, boolean isEditMode) {
        // Taps on directories do nothing; files are opened through the inherited openFile, using
        // the access-type name derived from the item.
        if (!fileItem.directory) {
            // 파일 열기
            openFile(fileItem,  getAccessTypeName(fileItem), false);
        }
    }

    /**
     * Builds two parallel lists, icons and labels, whose indexes must stay paired for
     * FileActionSheet. The entries depend on accessType: write access, other access, or none. For
     * example, a OneNote file with write access gets rename, favorite and file info (three
     * entries), while a non-OneNote file with no accessType gets send, save, rename, delete,
     * favorite, move, copy and file info (eight).
     */
    private void showItemMenu(int position, DZWeDriveFileItem fileItem) {
        ArrayList<Integer> resourceList = new ArrayList<>();
        ArrayList<String> menuNameList = new ArrayList<>();
        DZAccessType accessType = fileItem.accessType;

        if (accessType != null) {
            // 쓰기 권한
            if (accessType.write) {
                // FileUtils.isOneNoteFile decides whether send and save are offered; the same
                // check later hides copy.
                if (!FileUtils.isOneNoteFile(fileItem.fileName)) {
                    // 보내기
                    resourceList.add(R.drawable.ic_import_sec_b_1);
                    menuNameList.add(getString(R.string.swipe_sliding_menu_name_send));
                    // 저장
                    resourceList.add(R.drawable.ic_download_sec_b_1);
                    menuNameList.add(getString(R.string.swipe_sliding_menu_name_download));
                }
                // 이름변경
                resourceList.add(R.drawable.ic_pencil_line_sec_b_1);
                menuNameList.add(getString(R.string.swipe_sliding_menu_name_rename));
                // 즐겨찾기
                if (fileItem.favorite) {
                    resourceList.add(R.drawable.ic_star_on);
                } else {
                    resourceList.add(R.drawable.ic_star_off);
                }
                menuNameList.add(getString(R.string.swipe_sliding_menu_name_favorite));

                if (!FileUtils.isOneNoteFile(fileItem.fileName)) {
                    // 복사
                    resourceList.add(R.drawable.ic_copy_sec_b_1);
                    menuNameList.add(getString(R.string.swipe_sliding_menu_name_copy));
                }
            }
            // 읽기 권한
            else {
                // 즐겨찾기
                if (fileItem.favorite) {
                    // Items with access but no write flag get only favorite here, plus the file
                    // info entry added after the branches.
                    resourceList.add(R.drawable.ic_star_on);
                } else {
                    resourceList.add(R.drawable.ic_star_off);
                }
                menuNameList.add(getString(R.string.swipe_sliding_menu_name_favorite));
            }
        } else {
            // With no accessType at all this branch is used, and it is the only one that offers
            // delete and move.
            if (!FileUtils.isOneNoteFile(fileItem.fileName)) {
                // 보내기
                resourceList.add(R.drawable.ic_import_sec_b_1);
                menuNameList.add(getString(R.string.swipe_sliding_menu_name_send));
                // 저장
                resourceList.add(R.drawable.ic_download_sec_b_1);
                menuNameList.add(getString(R.string.swipe_sliding_menu_name_download));
            }
            // 이름변경
            resourceList.add(R.drawable.ic_pencil_line_sec_b_1);
            menuNameList.add(getString(R.string.swipe_sliding_menu_name_rename));
            // 삭제
            resourceList.add(R.drawable.ic_delete_sec_b_1);
            menuNameList.add(getString(R.string.swipe_sliding_menu_name_delete));
            // 즐겨찾기
            if (fileItem.favorite) {
                resourceList.add(R.drawable.ic_star_on);
            } else {
                resourceList.add(R.drawable.ic_star_off);
            }
            menuNameList.add(getString(R.string.swipe_sliding_menu_name_favorite));
            // 이동
            resourceList.add(R.drawable.ic_folder_right_sec_b_1);
            menuNameList.add(getString(R.string.swipe_sliding_menu_name_move));

            if (!FileUtils.isOneNoteFile(fileItem.fileName)) {
                // 복사
                resourceList.add(R.drawable.ic_copy_sec_b_1);
                menuNameList.add(getString(R.string.swipe_sliding_menu_name_copy));
            }
        }
        // 파일정보
        resourceList.add(R.drawable.ic_circle_info_sec_b_1);
        // File info is appended in every case and is always the last entry.
        menuNameList.add(getString(R.string.swipe_sliding_menu_name_file_info));

        FileActionSheet sheet = new FileActionSheet(this, fileItem, resourceList, menuNameList);
        sheet.show(getSupportFragmentManager(), "BOTTOM_SHEET");
        // A choice is reported by its label string, so the labels built above must match what
        // onBottomSheetMenuSelected expects.
        sheet.setItemListener(itemName -> onSheetItemSelected(fileItem, sheet, itemName));
    }
    private void onSheetItemSelected(DZWeDriveFileItem fileItem, FileActionSheet sheet, String resName) {
        // The inherited handler runs first, and the sheet is dismissed after it returns.
        onBottomSheetMenuSelected(resName, fileItem);
        sheet.dismiss();
    }



    // 최신문서 타입, 정렬에 따른 처리
    private void changeLatestType(String type, String sort) {
        // Same type: the list is re-sorted in place with no network call, and sortMode changes at
        // once. Different type: a full load runs, and the type and sort are committed only if it
        // succeeds.
        if (latestType.equals(type)) {
            sortMode = sort;
            FileSorter.getInstance().sortFiles(sort, fileList);
            if (adapter != null) {
                // The rows were reordered in place, so the whole data set is reported as changed.
                adapter.notifyDataSetChanged();
            }
        } else {
            loadLatestFiles(type, sort);
        }
    }

    /**************************************************************************************************
     *
     * 팝업 리스트
     *
     **************************************************************************************************/

    // 업로드 정렬 팝업
    private void showUploadSortMenu() {
        // Builds name/value/check maps from two paired string arrays, ticking the entry equal to
        // sortMode. Confirming applies the chosen sort to the upload type, reloading if another
        // type is showing.
        try {
            SelectionPopup selectionPopup = new SelectionPopup(PopupMenuType.UPLOAD_SORT_POPUP_MENU.getMenuId(), this);
            ArrayList<HashMap<String, String>> checkList = new ArrayList<>();
            List<String> mainMenuNameList = Arrays.asList(getResources().getStringArray(R.array.upload_main_menu_name));
            List<String> mainMenuValueList = Arrays.asList(getResources().getStringArray(R.array.upload_main_menu_value));
            // Arrays of unequal length would mis-pair names and values, so the popup is silently
            // not shown.
            if (mainMenuNameList.size() != mainMenuValueList.size()) {
                return;
            }
            for (int i = 0; i < mainMenuNameList.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", mainMenuNameList.get(i));
                map.put("value", mainMenuValueList.get(i));
                // The tick is stored as the string "true" or "false", because every map value is a
                // String.
                map.put("check", String.valueOf(sortMode.equals(mainMenuValueList.get(i))));
                checkList.add(map);
            }
            selectionPopup.setCheckList(checkList);
            selectionPopup.setActionListener(new SelectionPopup.ActionListener() {
                @Override
                public String confirmSelection(int i, ArrayList<SelectionPopup.PopupItem> arrayList, EditText editText) {
                    // Only the first selected item is used; a null or empty selection leaves the
                    // type and sort unchanged.
                    if (arrayList != null && arrayList.size() != 0) {
                        String sort = arrayList.get(0).getValue();
                        changeLatestType(uploadType, sort);
                    }
                    return null;
                }

                @Override
                public void cancelSelection(int i) {
                }
            });
            selectionPopup.showCentered();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    // 최신 편집 정렬 팝업
    private void showModifySortMenu() {
        // Same construction as the upload sort popup, using the modify arrays; confirming applies
        // the chosen sort to the modify type.
        try {
            SelectionPopup selectionPopup = new SelectionPopup(PopupMenuType.MODIFY_SORT_POPUP_MENU.getMenuId(), this);
            ArrayList<HashMap<String, String>> checkList = new ArrayList<>();
            List<String> mainMenuNameList = Arrays.asList(getResources().getStringArray(R.array.modify_main_menu_name));
            List<String> mainMenuValueList = Arrays.asList(getResources().getStringArray(R.array.modify_main_menu_value));
            if (mainMenuNameList.size() != mainMenuValueList.size()) {
                return;
            }
            for (int i = 0; i < mainMenuNameList.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", mainMenuNameList.get(i));
                map.put("value", mainMenuValueList.get(i));
                map.put("check", String.valueOf(sortMode.equals(mainMenuValueList.get(i))));
                checkList.add(map);
            }
            selectionPopup.setCheckList(checkList);
            selectionPopup.setActionListener(new SelectionPopup.ActionListener() {
                @Override
                public String confirmSelection(int i, ArrayList<SelectionPopup.PopupItem> arrayList, EditText editText) {
                    if (arrayList != null && arrayList.size() != 0) {
                        String sort = arrayList.get(0).getValue();
                        changeLatestType(modifyType, sort);
                    }
                    return null;
                }

                @Override
                public void cancelSelection(int i) {
                }
            });
            selectionPopup.showCentered();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    // 최신 실행 정렬 팝업
    private void showExecuteSortMenu() {
        // Same construction as the upload sort popup, using the execute arrays; confirming applies
        // the chosen sort to the execute type.
        try {
            SelectionPopup selectionPopup = new SelectionPopup(PopupMenuType.EXECUTE_SORT_POPUP_MENU.getMenuId(), this);
            ArrayList<HashMap<String, String>> checkList = new ArrayList<>();
            List<String> mainMenuNameList = Arrays.asList(getResources().getStringArray(R.array.execute_main_menu_name));
            List<String> mainMenuValueList = Arrays.asList(getResources().getStringArray(R.array.execute_main_menu_value));
            if (mainMenuNameList.size() != mainMenuValueList.size()) {
                return;
            }
            for (int i = 0; i < mainMenuNameList.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", mainMenuNameList.get(i));
                map.put("value", mainMenuValueList.get(i));
                map.put("check", String.valueOf(sortMode.equals(mainMenuValueList.get(i))));
                checkList.add(map);
            }
            selectionPopup.setCheckList(checkList);
            selectionPopup.setActionListener(new SelectionPopup.ActionListener() {
                @Override
                public String confirmSelection(int i, ArrayList<SelectionPopup.PopupItem> arrayList, EditText editText) {
                    if (arrayList != null && arrayList.size() != 0) {
                        String sort = arrayList.get(0).getValue();
                        changeLatestType(executeType, sort);
                    }
                    return null;
                }

                @Override
                public void cancelSelection(int i) {
                }
            });
            selectionPopup.showCentered();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    // 최신문서 타입별 정렬 팝업
    private void showMainSortMenu() {
        // Type picker. Unlike the sort popups, the tick compares values with latestType. Choosing
        // a type does not load anything itself; it opens that type's sort popup, and the load or
        // re-sort happens only when a sort is confirmed there.
        try {
            SelectionPopup selectionPopup = new SelectionPopup(PopupMenuType.MAIN_SORT_POPUP_MENU.getMenuId(), this);
            ArrayList<HashMap<String, String>> checkList = new ArrayList<>();
            List<String> mainMenuNameList = Arrays.asList(getResources().getStringArray(R.array.latest_main_menu_name));
            List<String> mainMenuValueList = Arrays.asList(getResources().getStringArray(R.array.latest_main_menu_value));
            if (mainMenuNameList.size() != mainMenuValueList.size()) {
                return;
            }
            for (int i = 0; i < mainMenuNameList.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", mainMenuNameList.get(i));
                map.put("value", mainMenuValueList.get(i));
                map.put("check", String.valueOf(latestType.equals(mainMenuValueList.get(i))));
                checkList.add(map);
            }
            selectionPopup.setCheckList(checkList);
            selectionPopup.setActionListener(new SelectionPopup.ActionListener() {
                @Override
                public String confirmSelection(int i, ArrayList<SelectionPopup.PopupItem> arrayList, EditText editText) {
                    if (arrayList != null && arrayList.size() != 0) {
                        String type = arrayList.get(0).getValue();
                        // Values outside the three type constants match no case, and the picker
                        // simply closes.
                        switch (type) {
                            case uploadType:
                                showUploadSortMenu();
                                break;
                            case executeType:
                                showExecuteSortMenu();
                                break;
                            case modifyType:
                                showModifySortMenu();
                                break;
                        }
                    }
                    return null;
                }

                @Override
                public void cancelSelection(int i) {
                }
            });
            selectionPopup.showCentered();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }

    }

    // 최신 문서 정렬 팝업
    private void showSortMenu() {
        // Sort-only popup for the committed type, shown only when the list is non-empty.
        try {
            SelectionPopup selectionPopup = new SelectionPopup(PopupMenuType.SORT_POPUP_MENU.getMenuId(), this);
            ArrayList<HashMap<String, String>> checkList = new ArrayList<>();
            List<String> mainMenuNameList = Arrays.asList(getResources().getStringArray(R.array.latest_sort_menu_name));
            List<String> mainMenuValueList = Arrays.asList(getResources().getStringArray(R.array.latest_sort_menu_value));
            if (mainMenuNameList.size() != mainMenuValueList.size()) {
                return;
            }
            for (int i = 0; i < mainMenuNameList.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", mainMenuNameList.get(i));
                map.put("value", mainMenuValueList.get(i));
                map.put("check", String.valueOf(sortMode.equals(mainMenuValueList.get(i))));
                checkList.add(map);
            }
            selectionPopup.setCheckList(checkList);
            selectionPopup.setActionListener(new SelectionPopup.ActionListener() {
                @Override
                public String confirmSelection(int i, ArrayList<SelectionPopup.PopupItem> arrayList, EditText editText) {
                    if (arrayList != null && arrayList.size() != 0) {
                        String sort = arrayList.get(0).getValue();
                        // Passing latestType always takes the same-type branch of
                        // changeLatestType, so this only re-sorts the loaded list and never
                        // refetches it.
                        changeLatestType(latestType, sort);
                    }
                    return null;
                }

                @Override
                public void cancelSelection(int i) {
                }
            });
            selectionPopup.showCentered();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }

    }

    /**
     * Requests a storage session using the stored auth token and cached user id, tagged "LOGIN".
     * The first resultList entry is an object keyed by company code. For the key equal to the
     * current company code, its objectTokenId joined by "@@" with the auth token becomes the
     * session id, and the list is loaded again.
     */
    private void requestLoginToken() {
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setPortalId(CompanyStateStore.getCachedUserId());
            HashMap<String, Object> params = request.getValues();
            request.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    Logger.info("WE DRIVE LOGIN TOKEN RESPONSE");
                    if (result == null) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        // A response without resultList throws JSONException and ends in the
                        // auth-failure toast below.
                        JSONArray resultList = json.getJSONArray("resultList");
                        if (resultList != null && resultList.length() > 0) {
                            JSONObject jsonObject = resultList.getJSONObject(0);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String companyCode = CompanyStateStore.getCurrentCompanyCode();
                                // An empty current company code matches no key. If nothing
                                // matches, no session id is stored and no reload happens.
                                if (!TextUtils.isEmpty(companyCode) && companyCode.equals(key)) {
                                    String objectTokenId = jsonObject.getJSONObject(key).optString("objectTokenId") + "@@" + CompanyStateStore.getAuthRToken();
                                    Logger.info("KEY["+key+"]");
                                    CompanyStateStore.setSessionId(objectTokenId);
                                    // Reloads with the committed type and sort fields, not with
                                    // whatever arguments the first loadLatestFiles call received.
                                    loadLatestFiles(latestType, sortMode);
                                    // The search stops at the first matching company key.
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures of the login response show the same auth-failure toast as
                        // a server error.
                        Logger.info("JSONException");
                        Toast.makeText(DZLatestActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        Toast.makeText(DZLatestActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        Toast.makeText(DZLatestActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void error(Object errResponse) {
                    // The server error path also stops the refresh spinner; the loading dialog was
                    // never shown on this path.
                    Logger.info("WE DRIVE LOGIN ERROR[" + errResponse + "]");
                    Toast.makeText(DZLatestActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }, "LOGIN", "");
        } catch (IOException e) {
            // Exceptions thrown while building or sending the login request are only logged, with
            // no toast.
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    // --------------------------------------------------------------------------------------        리스트 셋팅 종료        --------------------------------------------------------------------------------------

}
