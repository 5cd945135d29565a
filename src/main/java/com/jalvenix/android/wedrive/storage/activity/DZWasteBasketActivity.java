/*
 * Shows the user's deleted files in a list and lets them sort, restore, permanently delete, empty
 * or bulk-edit them. Each server call builds a FileShareRequest carrying the stored session id and
 * sends it. When that session id is empty, the call is replaced by requestLoginToken, which
 * fetches a session for the current company and then reloads the list. The list is reloaded on
 * every onResume and after each successful change, and each load re-sorts it by sortKey. items is
 * shared by the adapter, the sort popup and the edit screen, and a successful load replaces it
 * with a new list that is then handed to the adapter.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZStorageActivity;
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

import app.ui2.InputDialog;
import app.cache.FileSorter;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.filelist.WeDriveFileAdapter;
import app.helper.DebouncedClickListener;
import app.net.request.FileShareRequest;
import app.popup.FileActionSheet;
import app.prefs.CompanyStateStore;
import ui.popup.SelectionPopup;

/**
 * Uses the content area, title text, sort and edit buttons, floating menu, refresh layout and
 * loading helpers of DZStorageActivity, and adds only the waste basket content and its server
 * calls.
 */
public class DZWasteBasketActivity extends DZStorageActivity {

    /**
     * Read from the WE_DRIVE_TITLE extra and shown in titleText; it stays null when the intent has
     * no extras.
     */
    private String title;

    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Starts empty, so the sort, edit and empty buttons treat the basket as empty until the first
     * load succeeds.
     */
    private ArrayList<DZWeDriveFileItem> items;
    private WeDriveFileAdapter adapter;
    /**
     * Shared by the empty-basket confirmation and the permanent-delete confirmation; their click
     * handlers dismiss whichever dialog was created last.
     */
    private InputDialog dialog;

    /**
     * Key passed to FileSorter and the adapter, and used to mark the checked row in the sort
     * popup; each load re-applies it, so a sort picked in the popup survives later refreshes.
     */
    private String sortKey = "DELETE_LATEST_DATE";

    private final int sortPopupType = 1000;

    /* 리스트 업데이트가 필요한지 여부 */
    private boolean editUpdated = false;

    /**
     * Handles the return from the edit screen started with request code 1016; only an OK result
     * carrying EDIT_UPDATE true triggers a reload, and any other code or result just logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.info("WASTE BASKET ACTIVITY REQUEST CODE[" + requestCode + "], RESULT CODE[" + resultCode + "], DATA[" + data + "]");

        if (resultCode == RESULT_OK) {

            if (requestCode == 1016) {

                if (data == null)
                    return;

                // The flag is overwritten, not combined, so a later edit result without changes
                // sets it back to false.
                editUpdated = data.getBooleanExtra("EDIT_UPDATE", false);

                if (editUpdated) {

                    /* 휴지통 업데이트를 위해 다시 조회 */
                    onRefresh();
                }
            }
        }
    }

    /**
     * Builds the screen and wires the buttons and adapter but fetches nothing itself; the first
     * load comes from onResume, which Android runs after onCreate.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* 휴지통 화면 설정 */
        final View rootView = LayoutInflater.from(this).inflate(R.layout.activity_waste_basket_list, null);
        contentLayout.addView(rootView);

        /* 휴지통 화면에서는 플로팅 메뉴 비표시 */
        if (floatingMenu != null)
            floatingMenu.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            /* 타이틀 및 리스트 개수 갯수 설정 */
            title = bundle.getString("WE_DRIVE_TITLE");
            // pageSize and attachmentLimitSize are inherited fields; these defaults apply only
            // when the bundle exists but lacks the key, otherwise the base class values stay.
            pageSize = bundle.getInt("ATTACHMENT_COUNT", 10);
            attachmentLimitSize = bundle.getInt("ATTACHMENT_LIMIT_SIZE", 398458880);       /* 기본 380MB = 398458880Byte */
        }

        /* 리스트 초기화 */
        items = new ArrayList<>();

        if (titleText != null) {

            titleText.setText(title);
        }

        /* 휴지통 (sort button) 버튼 설정 */
        if (sortButton != null) {

            sortButton.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View view) {

                    // The size is read at click time, so it reflects the latest load; an empty
                    // basket gets a toast instead of the popup.
                    if (items.size() == 0) {

                        Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_waste_basket_empty_message), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else
                        showSortMenu();
                }
            });
        }

        /* 휴지통 (edit button) 버튼 설정 : 휴지통에서 편집기능 사용 */
        if (editButton != null) {

            editButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {

                    if (items.size() == 0) {

                        Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_waste_basket_empty_message), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {

                        /* 편집화면 이동 */
                        Intent intent = new Intent(DZWasteBasketActivity.this, DZCommonEditActivity.class);
                        intent.putExtra("EDIT_NAME", getString(R.string.drawer_storage_list_waste_basket));
                        intent.putExtra("EDIT_LIST_TYPE", ListType.WASTE);
                        // Passes the current items as a parcelable list; this screen learns about
                        // changes made there only through the EDIT_UPDATE flag handled in
                        // onActivityResult.
                        intent.putParcelableArrayListExtra("EDIT_LIST", items);
                        // 1016 must match the request code checked in onActivityResult, or the
                        // returned result is ignored.
                        startActivityForResult(intent, 1016);
                    }
                }
            });
        }

        recyclerView = findViewById(R.id.waste_basket_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        /* 파일이 없을 때 아이템 */
        emptyLayout = findViewById(R.id.waste_basket_empty_layout);

        /* 어뎁터 설정 */
        adapter = new WeDriveFileAdapter(this, items, sortKey, ListType.WASTE);
        // The adapter starts with the empty initial list; each successful load swaps in the new
        // list through updateItems.
        recyclerView.setAdapter(adapter);

        /* 파일 아이템 클릭에 대한 처리 설정 */
        setItemClickListener();

        /* 휴지통 비우기 버튼 설정 */
        ConstraintLayout emptyButton = findViewById(R.id.waste_basket_empty_button);
        emptyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {

                // An empty basket makes this button do nothing, without the toast that the sort
                // and edit buttons show.
                if (items.size() == 0) {

                    return;
                }
                else {

                    // Confirmation with InputType.TYPE_NULL and empty initial text; the first
                    // handler only closes it, the second starts emptyWasteBasket and closes the
                    // dialog at once, before the server answers.
                    dialog = new InputDialog(
                            DZWasteBasketActivity.this,
                            DZWasteBasketActivity.this.getString(R.string.storage_waste_basket_empty),
                            DZWasteBasketActivity.this.getString(R.string.storage_waste_basket_empty_content),
                            "",
                            InputType.TYPE_NULL,
                            v -> dialog.dismiss(),
                            v -> {

                                emptyWasteBasket();
                                dialog.dismiss();
                            },
                            false);

                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (items != null)
            items = null;

        if (adapter != null)
            adapter = null;

        if (recyclerView != null)
            recyclerView = null;
    }

    /**
     * Reloads with the current sortKey; also called after emptying, deleting and restoring
     * succeed, and after an edit result that reports changes.
     */
    @Override
    public void onRefresh() {

        loadWasteBasketList(sortKey);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, including the first after onCreate and each return from the edit
        // screen; when that screen returns with changes, onActivityResult has already started one
        // reload before this one.
        loadWasteBasketList(sortKey);
    }

    /* 파일 아이템 메뉴 표시 */
    private void showItemMenu(int position, DZWeDriveFileItem item) {

        // Icons and labels are added in matching order, so index i of iconList belongs to index i
        // of menuList; handleMenuAction matches by label text, so it must compare against these
        // same string resources.
        ArrayList<Integer> iconList = new ArrayList<>();
        ArrayList<String> menuList = new ArrayList<>();

        iconList.add(R.drawable.ic_time_machine_ter_b_1);
        menuList.add(getString(R.string.swipe_sliding_menu_name_restore));

        iconList.add(R.drawable.ic_delete_x_sec_b_1);
        menuList.add(getString(R.string.swipe_sliding_menu_name_permanently_delete));

        FileActionSheet bottomSheet = new FileActionSheet(this, item, iconList, menuList);
        bottomSheet.show(getSupportFragmentManager(), "BOTTOM_SHEET");

        // The sheet passes back the chosen label; the action runs first and the sheet closes
        // afterwards.
        bottomSheet.setItemListener(action -> {

            handleMenuAction(action, item);
            bottomSheet.dismiss();
        });
    }

    /* 파일 아이템 메뉴 액션 처리 */
    private void handleMenuAction(String action, DZWeDriveFileItem item) {

        // Compares the returned label with the same resources used to build the sheet; a label
        // matching neither branch does nothing.
        if (action.equals(getString(R.string.swipe_sliding_menu_name_restore))) {

            ArrayList<String> fileUniqueKeyList = new ArrayList<>();
            fileUniqueKeyList.add(item.fileUniqueKey);

            // ArrayList.toString wraps the key in brackets, so a single key k is sent as the text
            // "[k]".
            restoreItems(fileUniqueKeyList.toString());
        }
        else if (action.equals(getString(R.string.swipe_sliding_menu_name_permanently_delete))) {

            // Asks before the permanent delete; the message is formatted with the file name, and
            // the confirm handler deletes only this item.
            dialog = new InputDialog(
                    this,
                    this.getString(R.string.swipe_sliding_menu_name_permanently_delete),
                    String.format(this.getString(R.string.storage_file_permanent_delete), item.fileName),
                    "",
                    InputType.TYPE_NULL,
                    v -> dismissDialog(v),
                    v -> onDeleteConfirmed(item, v),
                    false);

            dialog.show();
        }
    }

    /**
     * Only the adapter's more button opens the menu; position is passed on, but the menu uses just
     * the item.
     */
    private void setItemClickListener() {

        /* 아이템 메뉴 선택 */
        adapter.setMoreClickListener((position, item) -> showItemMenu(position, item));
    }

    /**
     * Builds a single-choice popup from two parallel string arrays of names and values; on confirm
     * it stores the chosen value as sortKey and re-sorts the loaded items in place, with no server
     * call.
     */
    private void showSortMenu() {

        try {

            // The popup is built with the fixed value sortPopupType.
            final SelectionPopup sortPopup = new SelectionPopup(sortPopupType, DZWasteBasketActivity.this);
            ArrayList<HashMap<String, String>> sortList = new ArrayList<>();

            final List<String> menuName = Arrays.asList(getResources().getStringArray(R.array.waste_basket_sort_menu_name));
            final List<String> menuValue = Arrays.asList(getResources().getStringArray(R.array.waste_basket_sort_menu_value));

            // Arrays of different length would pair names with the wrong values, so the popup is
            // not shown at all.
            if (menuName.size() != menuValue.size()) {
                return;
            }
            else {

                for (int i = 0; i < menuName.size(); i++) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", menuName.get(i));
                    map.put("value", menuValue.get(i));
                    // Example: with sortKey DELETE_LATEST_DATE, only the row whose value equals
                    // that string gets check "true"; every other row gets "false".
                    map.put("check", String.valueOf(sortKey.equals(menuValue.get(i))));

                    sortList.add(map);
                }
            }

            sortPopup.setCheckList(sortList);
            sortPopup.setActionListener(new SelectionPopup.ActionListener() {
                @Override
                public void cancelSelection(int selectGroupPosition) {

                }

                @Override
                public String confirmSelection(int selectGroupPosition, ArrayList<SelectionPopup.PopupItem> listPopupItem, EditText findTextView) {

                    // An empty selection keeps the current order; otherwise the first selected
                    // item decides the new key.
                    if (listPopupItem == null || listPopupItem.size() == 0) {

                        return null;
                    }
                    else {

                        sortKey = listPopupItem.get(0).getValue();
                        // Sorts the list the adapter already holds, so notifyDataSetChanged is
                        // enough here, unlike a load, which swaps the whole list; the next load
                        // also reuses this key.
                        FileSorter.getInstance().sortFiles(sortKey, items);

                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }

                    return null;
                }
            });

            sortPopup.showCentered();
        }
        catch (NullPointerException e) {

            Logger.info("NullPointerException");
        }
        catch (Exception e) {

            Logger.info("Exception");
        }
    }

    /* 휴지통 비우기 */
    private void emptyWasteBasket() {

        // With no session id the empty request is not sent; requestLoginToken gets a session and
        // then only reloads the list, so the user has to confirm emptying again.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {

            requestLoginToken();
        }
        else {

            showLoadingDialog(this, getString(R.string.waste_basket_empty_loading));

            try {

                // Only the session token is set; apart from the fields each request sets, the
                // list, empty, delete and restore calls differ only in the tag passed after the
                // callback.
                FileShareRequest request = new FileShareRequest(this);
                request.setTokenId(CompanyStateStore.getSessionId());

                request.send(
                        "OBJECT_STORAGE",
                        AppConfig.loginPath,
                        request.getValues(),
                        new ApiCallback() {

                            @Override
                            public void onSuccess(Object result) {

                                Logger.info("WASTE BASKET EMPTY SUCCESS RESPONSE[" + result + "]");

                                if (result == null)
                                    return;

                                try {

                                    // The reload picks up the emptied basket and switches the view
                                    // to the empty layout.
                                    onRefresh();
                                }
                                catch (NullPointerException e) {

                                    Logger.info("NullPointerException");
                                }
                                catch (Exception e) {

                                    Logger.info("Exception");
                                }
                                finally {

                                    // Runs whether onRefresh returned normally or threw, so the
                                    // indicator from this call is always cleared on a non-null
                                    // reply.
                                    hideLoading();
                                }
                            }

                            @Override
                            public void error(Object error) {

                                Logger.info("WASTE BASKET EMPTY ERROR RESPONSE[" + error + "]");

                                Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_waste_basket_empty_fail), Toast.LENGTH_SHORT).show();
                                hideLoading();
                            }
                        },
                        "WASTE_BASKET_EMPTY",
                        "");
            }
            catch (IOException e) {

                Logger.info("IOException");
            }
            catch (JSONException e) {

                Logger.info("JSONException");
            }
            catch (NullPointerException e) {

                Logger.info("NullPointerException");
            }
            catch (Exception e) {

                Logger.info("Exception");
            }
        }
    }

    /* 휴지통 리스트 조회 */
    private void loadWasteBasketList(String sort) {

        // With no session the list request is skipped and requestLoginToken runs; once it stores a
        // session it calls this method again, and the stored value contains "@@", so the second
        // call sends the request instead of looping back.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {

            requestLoginToken();
        }
        else {

            showLoadingDialog(this, getString(R.string.waste_basket_loading));

            try {

                FileShareRequest request = new FileShareRequest(this);
                // The request carries no sort parameter; ordering is applied on the client after
                // the reply arrives.
                request.setTokenId(CompanyStateStore.getSessionId());

                request.send(
                        "OBJECT_STORAGE",
                        AppConfig.loginPath,
                        request.getValues(),
                        new ApiCallback() {

                            @Override
                            public void onSuccess(Object result) {

                                Logger.info("WASTE BASKET LIST SUCCESS RESPONSE[" + result + "]");

                                if (result == null)
                                    return;

                                try {

                                    /* 기존 리스트 비우기 */
                                    items.clear();

                                    /* 정렬 재설정 */
                                    sortKey = sort;

                                    // The reply text is parsed by Gson into DZWeDriveFileList, and
                                    // its resultList becomes the new items; a parse failure is
                                    // caught and logged below.
                                    DZWeDriveFileList mList = new Gson().fromJson(result.toString(), DZWeDriveFileList.class);
                                    ArrayList<DZWeDriveFileItem> list = mList.resultList;

                                    // A missing resultList ends the update here; the finally block
                                    // still stops the refresh spinner and hides loading, because
                                    // finally also runs on return.
                                    if (list == null) {

                                        return;
                                    }
                                    else {

                                        // items now points to the parsed list, not to the list the
                                        // adapter was built with, which is why updateItems is
                                        // called below.
                                        items = list;

                                        /* 파일 리스트 정렬 */
                                        if (!TextUtils.isEmpty(sort)) {

                                            // sort equals sortKey after the assignment above; an
                                            // empty key keeps the order sent by the server.
                                            FileSorter.getInstance().sortFiles(sort, items);
                                        }

                                        // Example: a reply with zero entries hides the list and
                                        // shows the empty layout, and a reply with three entries
                                        // does the reverse.
                                        updateEmptyState(items.size());

                                        /* 어댑터가 참조하는 파일 리스트가 변경됨에 따라 데이터를 업데이트 해줌 */
                                        adapter.updateItems(items, sortKey);
                                    }
                                }
                                catch (NullPointerException e) {

                                    Logger.info("NullPointerException");
                                }
                                catch (Exception e) {

                                    Logger.info("Exception");
                                }
                                finally {

                                    if (refreshLayout != null)
                                        refreshLayout.setRefreshing(false);

                                    hideLoading();
                                }
                            }

                            @Override
                            public void error(Object error) {

                                Logger.info("WASTE BASKET LIST ERROR RESPONSE[" + error + "]");

                                Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_waste_basket_list_fail), Toast.LENGTH_SHORT).show();

                                /* 새로고침으로 들어온 경우 새로고침 중지 */
                                if (refreshLayout != null)
                                    refreshLayout.setRefreshing(false);

                                hideLoading();
                            }
                        },
                        "WASTE_BASKET_LIST",
                        "");
            }
            catch (IOException e) {

                Logger.info("IOException");
            }
            catch (JSONException e) {

                Logger.info("JSONException");
            }
            catch (NullPointerException e) {

                Logger.info("NullPointerException");
            }
            catch (Exception e) {

                Logger.info("Exception");
            }
        }
    }

    /* 완전히 파일 삭제 */
    private void permanentlyDelete(String fileUniqueKeyList) {

        // Deletes files by key; the bracketed key text goes into the file path field, while
        // restore sends the same kind of text through a different field.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {

            requestLoginToken();
        }
        else {

            // On success the reload started by onRefresh shows its own loading dialog and hides
            // loading in its finally block, so this method calls hideLoading only when the refresh
            // throws or the request reports an error.
            showLoading(this);

            try {

                FileShareRequest request = new FileShareRequest(this);
                request.setTokenId(CompanyStateStore.getSessionId());
                // Example: deleting one file with key k sends "[k]" here.
                request.setFilePath(fileUniqueKeyList);

                request.send(
                        "OBJECT_STORAGE",
                        AppConfig.loginPath,
                        request.getValues(),
                        new ApiCallback() {

                            @Override
                            public void onSuccess(Object result) {

                                Logger.info("WASTE BASKET DELETE SUCCESS RESPONSE[" + result + "]");

                                if (result == null)
                                    return;

                                try {

                                    onRefresh();
                                }
                                catch (NullPointerException e) {

                                    Logger.info("NullPointerException");
                                    hideLoading();
                                }
                                catch (Exception e) {

                                    Logger.info("Exception");
                                    hideLoading();
                                }
                            }

                            @Override
                            public void error(Object error) {

                                Logger.info("WASTE BASKET DELETE ERROR RESPONSE[" + error + "]");

                                Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_waste_basket_permanently_delete_fail), Toast.LENGTH_SHORT).show();
                                hideLoading();
                            }
                        },
                        "WASTE_BASKET_DELETE",
                        "");
            }
            catch (IOException e) {

                Logger.info("IOException");
            }
            catch (JSONException e) {

                Logger.info("JSONException");
            }
            catch (NullPointerException e) {

                Logger.info("NullPointerException");
            }
            catch (Exception e) {

                Logger.info("Exception");
            }
        }
    }

    /* 파일 아이템 복원 */
    private void restoreItems(String fileUniqueKeyList) {

        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {

            requestLoginToken();
        }
        else {

            showLoading(this);

            try {

                FileShareRequest request = new FileShareRequest(this);
                request.setTokenId(CompanyStateStore.getSessionId());
                // The bracketed key text from handleMenuAction, for example "[k]" for key k, is
                // sent through this field.
                request.setFileUniqueKeyAlt(fileUniqueKeyList);

                request.send(
                        "OBJECT_STORAGE",
                        AppConfig.loginPath,
                        request.getValues(),
                        new ApiCallback() {

                            @Override
                            public void onSuccess(Object result) {

                                Logger.info("WASTE BASKET RESTORE SUCCESS RESPONSE[" + result + "]");

                                if (result == null)
                                    return;

                                try {

                                    // Records that the basket changed, using the same flag an edit
                                    // result sets, before the reload.
                                    editUpdated = true;
                                    onRefresh();
                                }
                                catch (NullPointerException e) {

                                    Logger.info("NullPointerException");
                                    hideLoading();
                                }
                                catch (Exception e) {

                                    Logger.info("Exception");
                                    hideLoading();
                                }
                            }

                            @Override
                            public void error(Object error) {

                                Logger.info("WASTE BASKET RESTORE ERROR RESPONSE[" + error + "]");

                                Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_waste_basket_restore_fail), Toast.LENGTH_SHORT).show();
                                hideLoading();
                            }
                        },
                        "WASTE_BASKET_RESTORE",
                        "");
            }
            catch (IOException e) {

                Logger.info("IOException");
            }
            catch (JSONException e) {

                Logger.info("JSONException");
            }
            catch (NullPointerException e) {

                Logger.info("NullPointerException");
            }
            catch (Exception e) {

                Logger.info("Exception");
            }
        }
    }

    /**
     * Builds the same bracketed key text as restore, starts the delete and closes the dialog
     * without waiting for the reply; view is the clicked button, as the click-listener shape
     * requires.
     */
    private void onDeleteConfirmed(DZWeDriveFileItem item, View view) {

        ArrayList<String> fileUniqueKeyList = new ArrayList<>();
        fileUniqueKeyList.add(item.fileUniqueKey);

        permanentlyDelete(fileUniqueKeyList.toString());
        dialog.dismiss();
    }

    /**
     * Used as the cancel handler of the delete confirmation; it only closes the dialog.
     */
    private void dismissDialog(View view) {

        dialog.dismiss();
    }

    /* 리스트 개수에 따라 visibility 설정 */
    private void updateEmptyState(int size) {

        // Called only after a successful parse, so the empty layout reflects the latest server
        // reply and not the empty list that exists before the first load.
        if (size == 0) {

            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else {

            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /* 토큰 확인 */
    private void requestLoginToken() {

        try {

            // Exchanges the stored auth refresh token and cached user id for a session id; unlike
            // the other calls it shows no loading indicator.
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setPortalId(CompanyStateStore.getCachedUserId());

            request.send(
                    "OBJECT_STORAGE",
                    AppConfig.loginPath,
                    request.getValues(),
                    new ApiCallback() {

                        @Override
                        public void onSuccess(Object result) {

                            Logger.info("LOGIN TOKEN SUCCESS RESPONSE");

                            if (result == null)
                                return;

                            try {

                                JSONObject mainObject = new JSONObject(result.toString());
                                // getJSONArray throws when resultList is absent, so a missing list
                                // ends in the JSONException catch and then the failure toast.
                                JSONArray resultList = mainObject.getJSONArray("resultList");

                                if (resultList != null && resultList.length() > 0) {

                                    // Only the first entry is read; it is an object whose keys are
                                    // company codes.
                                    JSONObject listObject = resultList.getJSONObject(0);
                                    Iterator<String> iterator = listObject.keys();

                                    while (iterator.hasNext()) {

                                        String key = iterator.next();
                                        String companyCode = CompanyStateStore.getCurrentCompanyCode();

                                        // Only the key equal to the current company code is used;
                                        // an empty code matches nothing and the loop runs out.
                                        if (!TextUtils.isEmpty(companyCode) && companyCode.equals(key)) {

                                            /* 객체 토큰 확인 */
                                            JSONObject tokenObject = listObject.getJSONObject(key);

                                            // The stored session is objectTokenId, then "@@", then
                                            // the auth token; optString yields an empty string
                                            // when objectTokenId is missing, but the joined value
                                            // still contains "@@", so it is never empty.
                                            String objectTokenId = tokenObject.optString("objectTokenId") + "@@" + CompanyStateStore.getAuthRToken();

                                            Logger.info("KEY[" + key + "]");

                                            /* state에 objectTokenId 저장 */
                                            CompanyStateStore.setSessionId(objectTokenId);

                                            /* 휴지통 리스트 조회 */
                                            loadWasteBasketList(sortKey);
                                            // Returning here skips the failure toast below; every
                                            // other path, including no matching company and any
                                            // caught exception, reaches it.
                                            return;
                                        }
                                    }
                                }
                            }
                            catch (JSONException e) {

                                Logger.info("JSONException");
                            }
                            catch (NullPointerException e) {

                                Logger.info("NullPointerException");
                            }
                            catch (Exception e) {

                                Logger.info("Exception");
                            }

                            // Shown after any outcome that did not store a session, so the user
                            // sees a single failure message whichever step failed.
                            Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();

                            /* 새로고침으로 들어온 경우 새로고침 중지 */
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void error(Object error) {

                            Logger.info("LOGIN TOKEN ERROR RESPONSE[" + error + "]");

                            // A transport or server error stops any running pull-to-refresh as
                            // well, so the spinner does not keep spinning when no list request
                            // follows.
                            Toast.makeText(DZWasteBasketActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();

                            /* 새로고침으로 들어온 경우 새로고침 중지 */
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);
                        }
                    },
                    "LOGIN",
                    "");
        }
        catch (IOException e) {

            Logger.info("IOException");
        }
        catch (JSONException e) {

            Logger.info("JSONException");
        }
        catch (NullPointerException e) {

            Logger.info("NullPointerException");
        }
        catch (Exception e) {

            Logger.info("Exception");
        }
    }
}
