/*
 * Shows the user's favorite files and folders in a list and lets them sort, edit, open and act on
 * each entry. loadFavoriteList fetches the list from the object storage service, parses it with
 * Gson, sorts it by the current sortKey and hands it to the adapter and updateEmptyView. When no
 * session id is stored, requestLoginToken first logs in, stores a composed session id and calls
 * loadFavoriteList again. Locked folders go through showPasswordDialog and checkLockPassword
 * before DZWeDriveActivity opens them. The edit screen is started with request code 1016, and
 * onActivityResult reloads the list when that screen reports a change.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.FileActionSheet;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.ui2.InputDialog;
import app.filelist.WeDriveFileAdapter;
import app.file.FileUtils;
import app.helper.DebouncedClickListener;
import ui.popup.SelectionPopup;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.net.request.FileShareRequest;
import app.cache.FileSorter;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZStorageActivity;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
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

public class DZFavoriteActivity extends DZStorageActivity {

    private RecyclerView                    recyclerView;
    private LinearLayout                    emptyLayout;

    /**
     * Backs the adapter and is read by the sort and edit buttons to decide whether the list is
     * empty; a successful load replaces it with the parsed list, and the sort popup reorders it in
     * place.
     */
    private ArrayList<DZWeDriveFileItem>    items;
    private WeDriveFileAdapter adapter;

    private String                          title;
    /**
     * Current sort value, compared with the storage_sort_menu_value entries to mark the checked
     * option, and passed to the adapter, the sorter and the edit screen.
     */
    private String                          sortKey = "UPDATE_LATEST_DATE";

    /**
     * Always reloads with the field sortKey, so a refresh keeps whatever order the user last
     * picked; onActivityResult, onNewIntent and onResume all reload through here.
     */
    @Override
    public void onRefresh() {

        loadFavoriteList(sortKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.info("FAVORITE ACTIVITY REQUEST CODE[" + requestCode + "], RESULT CODE[" + resultCode + "], DATA[" + data + "]");

        // Only a successful result for request 1016, the code the edit button uses, is handled; a
        // null intent or a missing or false EDIT_UPDATE extra leaves the list as it is.
        if(resultCode == RESULT_OK) {

            if(requestCode == 1016) {

                if(data == null) {

                    return;
                }
                else {

                    if(data.getBooleanExtra("EDIT_UPDATE", false)) {

                        onRefresh();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View     contentView = LayoutInflater.from(this).inflate(R.layout.activity_favorite_list, null);
        contentLayout.addView(contentView);

        // The base screen's floating menu is hidden on this list.
        if(floatingMenu != null) { floatingMenu.setVisibility(View.GONE); }

        Bundle extras = getIntent().getExtras();

        // Without an extras bundle, the title stays null and the inherited pageSize and
        // attachmentLimitSize keep whatever values they already had.
        if(extras != null) {

            title = extras.getString("WE_DRIVE_TITLE");

            // 10 and the fixed limit are only used when the intent has a bundle but lacks these
            // keys.
            pageSize = extras.getInt("ATTACHMENT_COUNT", 10);
            attachmentLimitSize = extras.getInt("ATTACHMENT_LIMIT_SIZE", 398458880);
        }

        // Must exist before the button listeners can fire, because both call items.size().
        items   = new ArrayList<>();

        if (titleText != null) { titleText.setText(title); }

        /* 정렬 버튼 */
        if(sortButton != null) {

            sortButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {

                    // With nothing loaded yet, a toast is shown instead of an empty sort popup.
                    if(DZFavoriteActivity.this.items.size() < 1) {

                        Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_favorite_empty_message), Toast.LENGTH_SHORT).show();
                    }
                    else {

                        showSortMenu();
                    }
                }
            });
        }

        /* 편집 버튼 */
        if(editButton != null) {

            editButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {

                    if(DZFavoriteActivity.this.items.size() < 1) {

                        Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_favorite_empty_message), Toast.LENGTH_SHORT).show();
                    }
                    else {

                        // The edit screen gets the whole current list and sort mode; its result
                        // comes back to onActivityResult under the same code 1016.
                        Intent intent = new Intent(DZFavoriteActivity.this, DZCommonEditActivity.class);
                        intent.putExtra("EDIT_NAME", getString(R.string.drawer_storage_list_favorite));
                        intent.putExtra("EDIT_LIST_TYPE", ListType.FAVORITE);
                        intent.putExtra("SORT_MODE", sortKey);
                        intent.putParcelableArrayListExtra("EDIT_LIST", items);
                        startActivityForResult(intent, 1016);
                    }
                }
            });
        }

        /* RecyclerView */
        recyclerView = findViewById(R.id.favorite_recycler_view);

        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        /* Empty Layout */
        emptyLayout = findViewById(R.id.favorite_empty_layout);

        // The adapter starts with this empty list and the default sort key; later loads replace
        // its contents through updateItems.
        adapter = new WeDriveFileAdapter(this, items, sortKey, ListType.FAVORITE);
        recyclerView.setAdapter(adapter);

        // Click handlers are bound before the first load, so rows are clickable as soon as the
        // adapter fills.
        bindListeners();
        loadFavoriteList(sortKey);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if(items != null) { items = null; }
        if(adapter != null) { adapter = null; }
        if(recyclerView != null) { recyclerView = null; }

        // The password dialog is dismissed so it does not outlive the activity.
        if(inputDialog != null) {

            inputDialog.dismiss();
            inputDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        onRefresh();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The refresh flag is consumed here: after one reload it is cleared, so later resumes do
        // not reload until something sets the flag again.
        if(AppPrefs.isRefresh(this)) {

            onRefresh();

            AppPrefs.setRefresh(this, false);
        }
    }

    private void bindListeners() {

        // Both adapter callbacks are forwarded to this activity's handlers; the row click passes
        // the position and the more flag on, though onItemClick only branches on the item.
        adapter.setItemClickListener((view, fileItem, position, more) -> onItemClick(view, fileItem, position, more));
        adapter.setMoreClickListener((position, fileItem) -> showItemMenu(position, fileItem));
    }

    private void onItemClick(View view, DZWeDriveFileItem fileItem, int position, boolean more) {

        // Folders open in DZWeDriveActivity unless locked, locked folders ask for a password
        // first, and plain files go to the inherited openFile.
        if(fileItem.directory) {

            if(fileItem.lock) {

                showPasswordDialog(fileItem);
            }
            else {

                /* 폴더 */
                Intent intent = new Intent(this, DZWeDriveActivity.class);
                // REORDER_TO_FRONT brings an existing DZWeDriveActivity forward instead of
                // stacking a new one, and finish() below then closes the favorites screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // A non-null accessType marks a shared item, so the target gets the share flags,
                // its key and name as the shared root, and WRITE or READ taken from
                // accessType.write.
                if(fileItem.accessType != null) {

                    Logger.info("공유 디렉터리 확인합니다.[" + fileItem.accessType.write + "]");

                    intent.putExtra("SHARED_DIRECTORY", true);
                    intent.putExtra("SHARED_ACCESS_TYPE", fileItem.accessType.write ? "ACCESS_TYPE_WRITE" : "ACCESS_TYPE_READ");
                    intent.putExtra("SHARED_ROOT_KEY", fileItem.fileUniqueKey);
                    intent.putExtra("SHARED_ROOT_NAME", fileItem.fileName);
                }
                intent.putExtra("WE_DRIVE_FILE", (Parcelable) fileItem);

                startActivity(intent);

                finish();
            }
        }
        else {

            // Files open with the access type name the base class derives from the item.
            openFile(fileItem, getAccessTypeName(fileItem), false);
        }
    }

    private void onMenuItemSelected(DZWeDriveFileItem fileItem, FileActionSheet sheet, String name) {

        // The chosen name goes to the base screen's shared handler first, and the sheet is
        // dismissed afterwards.
        onBottomSheetMenuSelected(name, fileItem);

        sheet.dismiss();
    }

    private void showItemMenu(int position, DZWeDriveFileItem fileItem) {

        // icons and names are parallel lists: every branch below adds one icon and one name
        // together, so index i of each describes the same sheet row.
        ArrayList<Integer>  icons = new ArrayList<>();
        ArrayList<String>     names = new ArrayList<>();

        Integer share = R.drawable.ic_share_sec_b_1;
        Integer info = R.drawable.ic_circle_info_sec_b_1;
        Integer edit = R.drawable.ic_pencil_line_sec_b_1;
        Integer send = R.drawable.ic_import_sec_b_1;
        Integer download = R.drawable.ic_download_sec_b_1;
        Integer delete = R.drawable.ic_delete_sec_b_1;
        Integer move = R.drawable.ic_folder_right_sec_b_1;
        Integer copy = R.drawable.ic_copy_sec_b_1;
        Integer shareSetting = R.drawable.ic_setting_sec_b_1;
        Integer on = R.drawable.ic_star_on;
        Integer off = R.drawable.ic_star_off;

        /* 공유 폴더 */
        if(fileItem.accessType != null) {

            if(fileItem.directory) {

                icons.add(shareSetting);
                names.add(getString(R.string.swipe_sliding_menu_name_share_setting));
            }
            if(fileItem.accessType.write == true) {

                // Send and download apply to files only and are skipped for OneNote files.
                if(fileItem.directory == false) {

                    // 파일이면 가능한 목록
                    if(FileUtils.isOneNoteFile(fileItem.fileName) == false) {

                        icons.add(send);
                        names.add(getString(R.string.swipe_sliding_menu_name_send));

                        icons.add(download);
                        names.add(getString(R.string.swipe_sliding_menu_name_download));
                    }
                }
                icons.add(edit);
                names.add(getString(R.string.swipe_sliding_menu_name_rename));

                if(fileItem.favorite) { icons.add(on); }
                else { icons.add(off); }

                names.add(getString(R.string.swipe_sliding_menu_name_favorite));

                // Copy is also left out for OneNote files, in both the shared and the own-item
                // branches.
                if(FileUtils.isOneNoteFile(fileItem.fileName) == false) {

                    icons.add(copy);
                    names.add(getString(R.string.swipe_sliding_menu_name_copy));
                }
            }
            else {

                // Read-only shared items offer only the favorite toggle, plus share settings for
                // folders and the info row added below.
                if(fileItem.favorite) { icons.add(on); }
                else { icons.add(off); }

                names.add(getString(R.string.swipe_sliding_menu_name_favorite));
            }
        }
        else {

            // Own folders offer share settings if already shared, otherwise share; own files offer
            // send and download unless they are OneNote files.
            if(fileItem.directory) {

                if(fileItem.shareFolder) {

                    icons.add(shareSetting);
                    names.add(getString(R.string.swipe_sliding_menu_name_share_setting));
                }
                else {

                    icons.add(share);
                    names.add(getString(R.string.swipe_sliding_menu_name_share_directory));
                }
            }
            else {

                if(FileUtils.isOneNoteFile(fileItem.fileName) == false) {

                    icons.add(send);
                    names.add(getString(R.string.swipe_sliding_menu_name_send));

                    icons.add(download);
                    names.add(getString(R.string.swipe_sliding_menu_name_download));
                }
            }
            // Example: an own non-OneNote file gets send, download, rename, delete, favorite,
            // move, copy and file info, eight rows in all.
            icons.add(edit);
            names.add(getString(R.string.swipe_sliding_menu_name_rename));

            icons.add(delete);
            names.add(getString(R.string.swipe_sliding_menu_name_delete));

            if(fileItem.favorite) { icons.add(on); }
            else { icons.add(off); }

            names.add(getString(R.string.swipe_sliding_menu_name_favorite));

            icons.add(move);
            names.add(getString(R.string.swipe_sliding_menu_name_move));

            if(FileUtils.isOneNoteFile(fileItem.fileName) == false) {

                icons.add(copy);
                names.add(getString(R.string.swipe_sliding_menu_name_copy));
            }
        }
        // The info row is always last, labelled for a folder or a file; a read-only shared folder
        // ends up with three rows: share settings, favorite and folder info.
        if(fileItem.directory) {

            icons.add(info);
            names.add(getString(R.string.swipe_sliding_menu_name_directory_info));
        }
        else {

            icons.add(info);
            names.add(getString(R.string.swipe_sliding_menu_name_file_info));
        }

        // The sheet is shown before its listener is set; a selection routes through
        // onMenuItemSelected with this item.
        FileActionSheet sheet = new FileActionSheet(this, fileItem, icons, names);
        sheet.show(getSupportFragmentManager(), "BOTTOM_SHEET");

        sheet.setItemListener((name -> onMenuItemSelected(fileItem, sheet, name)));
    }

    private void showSortMenu() {

        SelectionPopup selectionPopup = new SelectionPopup(1001, this);

        ArrayList<HashMap<String, String>> checkList = new ArrayList<>();
        HashMap<String, String>              map;

        // The two string arrays are paired by index, one display name per sort value; if their
        // lengths differ, no popup is shown.
        List<String> nameList  = Arrays.asList(getResources().getStringArray(R.array.storage_sort_menu_name));
        List<String> valueList = Arrays.asList(getResources().getStringArray(R.array.storage_sort_menu_value));

        if(nameList.size() != valueList.size())         { return; }

        for(int i = 0; i < nameList.size(); i++) {

            map = new HashMap<>();
            map.put("name", nameList.get(i));
            map.put("value", valueList.get(i));
            // The check flag is stored as the string "true" or "false", true only for the value
            // equal to the current sortKey.
            map.put("check", String.valueOf(sortKey.equals(valueList.get(i))));
            checkList.add(map);
        }

        selectionPopup.setCheckList(checkList);
        selectionPopup.setActionListener(new SelectionPopup.ActionListener() {
            @Override
            public String confirmSelection(int type, ArrayList<SelectionPopup.PopupItem> selectedItems, EditText searchEdit) {

                if(selectedItems != null && selectedItems.size() != 0) {

                    // Only the first selected entry is used; an empty or null selection leaves the
                    // order unchanged.
                    String newSortKey = selectedItems.get(0).getValue();

                    sortKey = newSortKey;

                    // The loaded list is sorted in place and the adapter is told its whole data
                    // set changed; no server request is made.
                    FileSorter.getInstance().sortFiles(newSortKey, items);

                    if(adapter != null) {

                        adapter.notifyDataSetChanged();
                    }
                }
                // Confirming returns null in every case; cancelling does nothing.
                return null;
            }

            @Override
            public void cancelSelection(int type) {

            }
        });
        selectionPopup.showCentered();
    }

    /**
     * The parameter shadows the field: the sort call below uses the parameter, while the adapter
     * gets the field, and every caller here passes the field so the two match.
     */
    private void loadFavoriteList(String sortKey) {

        // 세션 체크
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId()) == true) {

            requestLoginToken();

            return;
        }

        showLoadingDialog(this, getString(R.string.favorite_list_loading));

        try {

            FileShareRequest       request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());

            HashMap<String, Object> body = request.getValues();
            // The request carries only the session id, and the call is tagged FAVORITE_FILE_LIST;
            // the result arrives in onSuccess or error below.
            request.send("OBJECT_STORAGE", AppConfig.loginPath, body, new ApiCallback() {
                @Override
                public void onSuccess(Object responseData) {

                    Logger.info("FAVORITE FILE LIST SUCCESS RESPONSE[" + responseData + "]");

                    // An empty response is treated as a silent finish: no failure toast, but the
                    // loading dialog and refresh spinner are stopped.
                    if(responseData == null) { finishFavoriteLoading(false); return; }

                    try {

                        // The current list is emptied before parsing, so a parse error or missing
                        // result list leaves it empty.
                        items.clear();

                        DZWeDriveFileList list = new Gson().fromJson(responseData.toString(), DZWeDriveFileList.class);
                        // A null resultList returns early, yet the finally block still stops the
                        // spinner and hides the loading dialog; the empty view is not updated on
                        // that path.
                        if(list.resultList == null) {

                            return;
                        }
                        else {

                            // The field now points at the parsed list instead of the one passed to
                            // the adapter at creation, and updateItems below hands the new list
                            // over.
                            items = list.resultList;
                        }
                        // An empty sort key keeps the server's order.
                        if(TextUtils.isEmpty(sortKey) == false) {

                            FileSorter.getInstance().sortFiles(sortKey, items);
                        }

                        // 빈 뷰 처리
                        updateEmptyView(items.size());

                        // The adapter receives the new list and the field sortKey so it can
                        // present rows for that order.
                        adapter.updateItems(items, DZFavoriteActivity.this.sortKey);

                    } catch (NullPointerException npe) {

                        Logger.info("NullPointerException");

                    } catch (Exception e) {

                        Logger.info("Exception");

                    } finally {

                        // Runs after every outcome of the parse, including the early return and
                        // caught exceptions, so the spinner and loading dialog never stay up after
                        // a response.
                        if(refreshLayout != null) {

                            refreshLayout.setRefreshing(false);
                        }
                        hideLoading();
                    }
                }

                @Override
                public void error(Object responseData) {

                    // A server error shows the failure toast and stops both indicators, the same
                    // steps finishFavoriteLoading performs with failed set to true.
                    Logger.info("FAVORITE FILE LIST ERROR RESPONSE[" + responseData + "]");

                    Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_favorite_file_list_fail), Toast.LENGTH_SHORT).show();

                    if(refreshLayout != null) {

                        refreshLayout.setRefreshing(false);
                    }
                    hideLoading();
                }
            }, "FAVORITE_FILE_LIST", "");
        }
        catch (IOException e) {

            Logger.info("IOException");
            finishFavoriteLoading(true);

        } catch (JSONException e) {

            Logger.info("JSONException");
            finishFavoriteLoading(true);

        } catch (NullPointerException npe) {

            Logger.info("NullPointerException");
            finishFavoriteLoading(true);

        } catch (Exception e) {

            Logger.info("Exception");
            finishFavoriteLoading(true);
        }
    }

    /**
     * Shared cleanup for a load: the toast only appears when failed is true, and the spinner and
     * loading dialog are always stopped.
     */
    private void finishFavoriteLoading(boolean failed) {

        if(failed) {

            Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_favorite_file_list_fail), Toast.LENGTH_SHORT).show();
        }
        if(refreshLayout != null) {

            refreshLayout.setRefreshing(false);
        }
        hideLoading();
    }

    private void checkLockPassword(DZWeDriveFileItem fileItem, String password) {

        // The check uses the inherited objectToken, not the session id; when it is empty the login
        // runs, and its success reloads the list instead of resending the password.
        if(TextUtils.isEmpty(objectToken) == true) {

            requestLoginToken();

            return;
        }

        try {

            FileShareRequest       request = new FileShareRequest(this);
            request.setTokenId(objectToken);
            request.setPassword(password);

            HashMap<String, Object> body = request.getValues();
            request.send("OBJECT_STORAGE", AppConfig.loginPath, body, new ApiCallback() {
                @Override
                public void onSuccess(Object responseData) {

                    Logger.info("LOCK PASSWORD SUCCESS RESPONSE[" + responseData + "]");

                    // A null response leaves the password dialog open with no message.
                    if(responseData == null) { return; }

                    try {

                        JSONObject     root = new JSONObject(responseData.toString());
                        // getString throws if resultCode or serverMsg is missing; the catch then
                        // only logs it, and the dialog stays open.
                        String         resultCode = root.getString("resultCode");
                        String         serverMsg = root.getString("serverMsg");

                        Logger.info("code[" + resultCode + "], message[" + serverMsg + "]");

                        // Once both fields are read, the dialog closes and the locked folder opens
                        // in DZWeDriveActivity, brought to front, and this screen finishes.
                        if(inputDialog != null) {

                            inputDialog.dismiss();
                        }
                        // 폴더 진입
                        Intent intent = new Intent(DZFavoriteActivity.this, DZWeDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("WE_DRIVE_FILE", (Parcelable) fileItem);
                        startActivity(intent);

                        finish();

                    } catch (JSONException e) {

                        Logger.info("JSONException");

                    } catch (NullPointerException npe) {

                        Logger.info("NullPointerException");

                    } catch (Exception e) {

                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object responseData) {

                    Logger.info("LOCK PASSWORD ERROR RESPONSE[" + responseData + "]");

                    if(responseData == null) { return; }

                    try {

                        JSONObject     root = new JSONObject(responseData.toString());
                        String         resultCode = root.getString("resultCode");
                        String         serverMsg = root.getString("serverMsg");

                        // Only the E7300 code shows the server message inside the password dialog;
                        // other codes leave the dialog unchanged.
                        if(resultCode.equals("E7300")) {

                            if(inputDialog != null) {

                                inputDialog.showError(serverMsg);
                            }
                        }

                    } catch (JSONException e) {

                        Logger.info("JSONException");

                    } catch (NullPointerException npe) {

                        Logger.info("NullPointerException");

                    } catch (Exception e) {

                        Logger.info("Exception");
                    }
                }
            }, "CHECK_LOCK_PASSWORD", "");
        }
        catch (IOException e) {

            Logger.info("IOException");

        } catch (JSONException e) {

            Logger.info("JSONException");

        } catch (NullPointerException npe) {

            Logger.info("NullPointerException");

        } catch (Exception e) {

            Logger.info("Exception");
        }
    }

    /**
     * Exactly one of the list and the empty layout is visible: zero items show the empty layout,
     * any other count shows the list.
     */
    private void updateEmptyView(int itemCount) {

        if(itemCount == 0) {

            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else {

            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs in with the cached auth token and user id, stores a session id for the current company
     * and then reloads the favorites.
     */
    private void requestLoginToken() {

        try {

            FileShareRequest       request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setPortalId(CompanyStateStore.getCachedUserId());

            HashMap<String, Object> body = request.getValues();
            request.send("OBJECT_STORAGE", AppConfig.loginPath, body, new ApiCallback() {
                @Override
                public void onSuccess(Object responseData) {

                    Logger.info("WE DRIVE LOGIN SUCCESS RESPONSE");

                    if(responseData == null) { return; }

                    try {

                        JSONObject     root = new JSONObject(responseData.toString());
                        JSONArray      array = root.getJSONArray("resultList");
                        // The first element of resultList is an object keyed by company code; only
                        // the key equal to the current company code is used.
                        if(array != null && array.length() > 0) {

                            JSONObject      first = array.getJSONObject(0);
                            Iterator<String> keys = first.keys();

                            String          key;
                            String          companyCode;
                            while(keys.hasNext()) {

                                key = keys.next();

                                // The company code is read again for each key; if it is empty or
                                // matches no key, nothing is stored and the list is not reloaded.
                                companyCode = CompanyStateStore.getCurrentCompanyCode();
                                if(TextUtils.isEmpty(companyCode) == false && companyCode.equals(key)) {

                                    JSONObject object = first.getJSONObject(key);
                                    // The session id is the company's objectTokenId, then "@@",
                                    // then the auth token; if objectTokenId is absent, optString
                                    // gives an empty string before the separator.
                                    String objectTokenId = object.optString("objectTokenId") + "@@" + CompanyStateStore.getAuthRToken();

                                    Logger.info("KEY[" + key + "]");

                                    // object token id
                                    CompanyStateStore.setSessionId(objectTokenId);

                                    // Reloading after storing the id passes the session check in
                                    // loadFavoriteList, and the loop stops at the first matching
                                    // key.
                                    loadFavoriteList(sortKey);

                                    break;
                                }
                            }
                        }

                    } catch (JSONException e) {

                        Logger.info("JSONException");
                        Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();

                    } catch (NullPointerException npe) {

                        Logger.info("NullPointerException");
                        Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {

                        Logger.info("Exception");
                        Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(Object responseData) {

                    // A login error only shows a toast and stops the refresh spinner; no loading
                    // dialog was shown on this path.
                    Logger.info("WE DRIVE LOGIN ERROR RESPONSE[" + responseData + "]");

                    Toast.makeText(DZFavoriteActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();

                    if(refreshLayout != null) {

                        refreshLayout.setRefreshing(false);
                    }
                }
            }, "LOGIN", "");
        }
        catch (IOException e) {

            Logger.info("IOException");

        } catch (JSONException e) {

            Logger.info("JSONException");

        } catch (NullPointerException npe) {

            Logger.info("NullPointerException");

        } catch (Exception e) {

            Logger.info("Exception");
        }
    }

    /**
     * Stores the dialog in the inherited inputDialog so the password callbacks and onDestroy can
     * reach it; cancel dismisses it, and confirm checks the typed password for this folder.
     */
    public void showPasswordDialog(DZWeDriveFileItem fileItem) {

        inputDialog = new InputDialog(this, getString(R.string.storage_directory_security_title), getString(R.string.directory_security_popup_content), "", 20, (view) -> dismissPasswordDialog(view), (view) -> onPasswordConfirmed(fileItem, view), true, true, "PASSWORD");
        inputDialog.show();
    }

    private void dismissPasswordDialog(View view) {

        inputDialog.dismiss();
    }

    private void onPasswordConfirmed(DZWeDriveFileItem fileItem, View view) {

        // The text is read from the dialog and sent unchanged, including an empty string, to
        // checkLockPassword.
        String          password = inputDialog.getInputText();

        checkLockPassword(fileItem, password);
    }
}
