/*
 * Lets the user browse WeDrive folders from a root derived from the cached user ID, pick one
 * folder, and then either return it to the caller or upload local files into it. onCreate reads
 * the intent extras, wires the list adapter and lists the root through loadDirectoryList. Folder
 * taps call loadDirectoryList, while the path bar and back navigation call loadParentDirectory;
 * both replace fileList and then call refreshList. Every server call first needs a stored session
 * ID, and when it is empty requestLoginToken obtains one and then relists currentPath.
 * currentPath, directoryName and currentDirectory are shared state that the listing callbacks
 * overwrite and that finishSelection and shareFiles read.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzEmptySupportRecyclerView;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileList;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.FileSorter;
import app.callback3.AttachmentListener;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.download.AttachmentUploader;
import app.filelist.DirectoryListAdapter;
import app.helper.DebouncedClickListener;
import app.net.request.FileShareRequest;
import app.prefs.CompanyStateStore;
import app.ui2.InputDialog;
import ui.popup.PermissionDialogFragment;

/**
 * 저장 디렉토리 선택/공유 화면.
 *
 * 이미지 기능의 공유용 폴더 선택과 WeDrive 내부 이동/선택 기능을 함께 담당한다.
 * mode 값에 따라 "선택" 동작(이동/멀티 ITEM 선택)과 "공유" 동작을 구분한다.
 *
 * 주요 책임:
 * - WeDrive 서버 인증 토큰 발급 및 세션 전환
 * - 디렉토리 목록 조회/상위 폴더 이동/비밀번호 해제
 * - 파일 공유(다건 업로드) + 실패 시 재공유 플로우
 * - 선택된 디렉토리 정보를 result intent 로 반환
 */
public class DZDirectoryListActivity extends DZBaseActivity {
    // 루트 경로 (사용자 ID에 '@'를 붙인 값)
    private String rootPath;
    // 현재 화면에서 보여주는 폴더 경로
    private String currentPath;
    // 뒤로가기/헤더에 표시할 폴더 이름
    private String directoryName;
    // 화면 타이틀
    private String title;
    // 기존 호출 인텐트로부터 전달받은 파일 아이템(선택 모드 리턴용)
    private ArrayList<DZWeDriveFileItem> fileItems;
    // 현재 디렉토리에서 선택된 대상(폴더) 정보
    private DZWeDriveFileItem currentDirectory;
    // mode=1이면 공유 모드로 동작
    private int shareMode = 0;
    // 공유 흐름에서 업로드 완료한 파일 수
    private int sharedCount = 0;
    /**
     * Retry popup for failed uploads, kept in a field so the failure callback can avoid opening a
     * second one while this one is still added.
     */
    private PermissionDialogFragment shareFailDialog;
    // 공유 모드 시 업로드 대상 로컬 파일 경로 목록
    private ArrayList<String> sharePaths;

    // 상단 우측 액션 버튼
    private ImageButton rightButton;
    // 디렉토리 리스트 RV
    private DzEmptySupportRecyclerView recyclerView;
    // 상단 경로 텍스트 및 탭 영역
    private DzTextView pathText;
    /**
     * Tappable path bar that goes up one folder; it is hidden while the root, named by the app
     * name, is listed.
     */
    private LinearLayout pathLayout;
    // 디렉토리/폴더 목록 아이템
    private ArrayList<DZWeDriveFileItem> fileList;
    /**
     * Adapter over fileList; its click and check events drive navigation and the single selection
     * held in currentDirectory.
     */
    private DirectoryListAdapter adapter;
    // 폴더 잠금 비밀번호 입력 다이얼로그
    private InputDialog passwordDialog;

    /**
     * 팝업에서 취소 선택 - 선택 해제 처리.
     */
    private void cancelPasswordDialog(DZWeDriveFileItem resultListBean, View v) {
        // Unchecks the locked folder the user tried to select, because a selection is only kept
        // once the password check succeeds; the refresh redraws its checkbox.
        resultListBean.isChecked = false;
        adapter.notifyDataSetChanged();
        passwordDialog.dismiss();
    }

    /**
     * 팝업에서 확인 선택 - 서버에 비번 상태 확인 요청.
     */
    private void confirmPassword(DZWeDriveFileItem resultListBean, boolean openDir, View v) {
        /**
         * 암호 입력 후 확인 API 호출
         */
        checkLockPassword(resultListBean, passwordDialog.getInputText(), openDir);
    }

    /**
     * 업로드 실패 팝업에서 취소 - 화면 종료.
     */
    private void closeShareFailPopup(View v) {
        // Giving up here ends the screen without a result, so the share is abandoned.
        shareFailDialog.dismiss();
        finish();
    }

    /**
     * 업로드 실패 팝업에서 재시도 - shareFiles() 재호출.
     */
    private void retryShare(View v) {
        // shareFiles rebuilds the upload list from sharePaths and resets sharedCount, so every
        // file is uploaded again, not only the one that failed.
        shareFiles();
        shareFailDialog.dismiss();
    }

    /**
     * 우측 상단 선택 버튼 클릭 - 선택 완료 처리.
     */
    private void onSelectButtonClick(View v) {
        // In share mode this starts the upload instead of returning a result.
        finishSelection();
    }

    /**
     * Opens a password prompt for a locked folder. With openDir true a successful check opens the
     * folder, and with false it only becomes the checked selection. Cancel unchecks the item and
     * confirm sends the typed text to checkLockPassword. The dialog is stored in passwordDialog so
     * the server callbacks can dismiss it or show an error in it.
     */
    public void showPasswordDialog(DZWeDriveFileItem resultListBean, boolean openDir) {
        passwordDialog = new InputDialog(this, getString(R.string.storage_directory_security_title), getString(R.string.directory_security_file_copy), "", 20,
                (v) -> cancelPasswordDialog(resultListBean, v),
                (v) -> confirmPassword(resultListBean, openDir, v),
                true, true, "PASSWORD");

        passwordDialog.show();
    }

    /**
     * Builds a two-button popup after an upload failure: the gray button closes the screen and the
     * blue button retries the whole share.
     */
    public void showShareFailPopup() {
        String titleTxt = getString(R.string.file_sharing_fail_title);
        String messageTxt = getString(R.string.file_sharing_fail);
        String cancelBtnTxt = getString(R.string.revoke_button);
        String confirmBtnTxt = getString(R.string.file_re_sharing);
        shareFailDialog = PermissionDialogFragment.Companion.newInstance(
                titleTxt, messageTxt, cancelBtnTxt, confirmBtnTxt
        );

        shareFailDialog.setGrayClickListener((v) -> closeShareFailPopup(v));
        shareFailDialog.setBlueClickListener((v) -> retryShare(v));

        // Not cancelable, so the user must pick close or retry before anything else happens.
        shareFailDialog.setCancelable(false);
        shareFailDialog.show(getSupportFragmentManager(), "ShareFailPopup");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the codes; no state on this screen changes here.
        Logger.info("STORAGE LIST REQUEST CODE[" + requestCode + "] RESULT CODE[" + resultCode + "] DATA[" + data + "]");
    }

    /**
     * 하위 목록에서 뒤로가기를 누르면 부모 디렉토리로 복귀하고,
     * 이미 루트에 있으면 액티비티 종료로 처리한다.
     */
    @Override
    public void onBackPressed() {
        // The comparison is by exact string, so currentPath must equal the rootPath built in
        // onCreate, e.g. "user@", for back to close the screen.
        if (!rootPath.equals(currentPath))
            loadParentDirectory(currentPath, directoryName);
        else
            finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_list);

        // SHARE_WE_DRIVE switches the screen to share mode; without it the screen stays in select
        // mode and later hands WE_DRIVE_ITEM_LIST back to the caller unchanged.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            title = bundle.getString("WE_DRIVE_TITLE");
            if (bundle.containsKey("WE_DRIVE_ITEM_LIST"))
                fileItems = bundle.getParcelableArrayList("WE_DRIVE_ITEM_LIST");

            if (bundle.containsKey("SHARE_WE_DRIVE")) {
                shareMode = 1;

                if (bundle.containsKey("SHARE_IMAGE_PATH")) {
                    // 단일 공유 파일 경로 저장
                    sharePaths = new ArrayList<String>();
                    String path = bundle.getString("SHARE_IMAGE_PATH");
                    Logger.info("WE DRIVE SHARE IMAGE[" + path + "]");
                    sharePaths.add(path);
                }

                // Checked after the single path, so when both extras are present this list
                // replaces the one-element list built above.
                if (bundle.containsKey("SHARE_IMAGE_PATH_LIST")) {
                    // 다건 공유 대상 경로 리스트(EXTRA)
                    sharePaths = bundle.getStringArrayList("SHARE_IMAGE_PATH_LIST");
                    if (sharePaths != null) {
                        for (String path : sharePaths) {
                            Logger.info("WE DRIVE SHARE IMAGE[" + path + "]");
                        }
                    }
                }

                bundle.remove("SHARE_WE_DRIVE");
            }
        }

        // A missing or empty WE_DRIVE_TITLE falls back to the default selection title.
        if (TextUtils.isEmpty(title))
            title = getString(R.string.storage_directory_selected);

        DzCommonTitleBar editToolbar = findViewById(R.id.tb_directory_list_title_bar);
        editToolbar.setTitle(title);
        editToolbar.findViewById(R.id.btn_left).setOnClickListener((v) -> onCloseClick(v));
        // rightButton must be assigned here, before updateRightButton runs below on the still
        // empty list and hides it.
        rightButton = editToolbar.findViewById(R.id.btn_right1);
        pathLayout = findViewById(R.id.ll_directory_list_path_layout);
        // Unlike back, a tap while the root is shown does nothing instead of closing the screen.
        pathLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // 루트에 도달한 상태가 아니면 부모 폴더로 복귀
                if (!rootPath.equals(currentPath))
                    loadParentDirectory(currentPath, directoryName);
            }
        });
        pathText = findViewById(R.id.tv_directory_list_path_text);

        recyclerView = findViewById(R.id.rv_directory_list_recycler_view);

        LinearLayout emptyLayout = findViewById(R.id.ll_directory_list_empty_layout);
        recyclerView.setEmptyView(emptyLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Starts as an item with no name or key; if nothing is chosen later, finishSelection fills
        // in the app name and rootPath.
        currentDirectory = new DZWeDriveFileItem();
        /**
         * adapter 초기 세팅
         */
        fileList = new ArrayList<>();
        updateRightButton(fileList);
        adapter = new DirectoryListAdapter(fileList);
        recyclerView.setAdapter(adapter);

        // 루트 경로 계산 (사용자 ID에 '@'가 없으면 붙인다)
        String path = CompanyStateStore.getCachedUserId();
        // Example: a cached ID of "user" gives rootPath "user@", while "user@corp" is kept as it
        // is.
        if (!path.contains("@"))
            path += "@";
        rootPath = path;
        currentPath = rootPath;
        // The app name marks the root; the listing callbacks hide pathLayout whenever
        // directoryName equals it.
        directoryName = getString(R.string.app_name);

        // [디렉토리 목록 Listener Add]
        adapter.setListener(new DirectoryListAdapter.OnWeDriveFileClickListener() {

            @Override
            public void onItemClick(View view, @NotNull DZWeDriveFileItem dzWeDriveFileItem, CheckBox checkBox, int position) {
                if (dzWeDriveFileItem == null) return;
                Logger.info("DIRECTORY CLICK[" + dzWeDriveFileItem.fileName + "]");

                // Only folders react to a row tap and files are ignored. A locked folder that is
                // not equal to currentDirectory needs the password first, while one already
                // unlocked by selecting it opens directly.
                if (dzWeDriveFileItem.directory) {
                    if (dzWeDriveFileItem.lock && !currentDirectory.equals(dzWeDriveFileItem))
                        showPasswordDialog(dzWeDriveFileItem, true);
                    else {
                        // Set before loading so the opened folder is also the target if the user
                        // confirms right away.
                        currentDirectory = dzWeDriveFileItem;
                        loadDirectoryList(dzWeDriveFileItem.fileUniqueKey, dzWeDriveFileItem.fileName);
                    }
                }
            }

            @Override
            public void onCheckChanged(@NotNull DZWeDriveFileItem dzWeDriveFileItem, boolean checked) {
                // Checking keeps a single selection: every other row is unchecked and the checked
                // folder becomes currentDirectory. A locked folder not yet selected goes through
                // the password dialog with openDir false instead.
                if (checked) {
                    if (dzWeDriveFileItem.lock && !currentDirectory.equals(dzWeDriveFileItem)) {
                        showPasswordDialog(dzWeDriveFileItem, false);
                    } else {
                        for (DZWeDriveFileItem item : fileList) {
                            if (!item.equals(dzWeDriveFileItem))
                                item.isChecked = false;
                        }

                        currentDirectory = dzWeDriveFileItem;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Unchecking the selected folder makes the folder being viewed, named by
                    // directoryName and keyed by currentPath, the target again, so confirming
                    // picks the open folder.
                    if (currentDirectory.equals(dzWeDriveFileItem)) {
                        currentDirectory = new DZWeDriveFileItem();
                        currentDirectory.fileName = directoryName;
                        currentDirectory.fileUniqueKey = currentPath;
                    }
                }
            }
        });

        String debugMessage = "mRootPath[" + rootPath + "], mDirectoryName[" + directoryName + "]";
        // The first listing uses the root; if no session ID is stored yet this only triggers
        // requestLoginToken, which lists currentPath, still the root, once the ID is saved.
        loadDirectoryList(rootPath, directoryName);
    }

    /**
     * 리스트/adapter/뷰/다이얼로그 참조를 해제한다.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the list, adapter, recycler view and popup references; passwordDialog and the
        // other views are left as they are.
        if (fileList != null) fileList = null;
        if (adapter != null) adapter = null;
        if (recyclerView != null) recyclerView = null;
        if (shareFailDialog != null) shareFailDialog = null;
    }

    /**
     * 지정한 경로의 디렉토리 목록을 조회한다.
     */
    private void loadDirectoryList(String path, String name) {

        // [0]세션 토큰 체크 -- 비어 있으면 토큰 재발급이 필요하다
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            // Only the token request is sent here. The current folder is listed again once the
            // session ID is stored.
            requestLoginToken();
            return;
        }

        // Shown only after the session check passes; the success and error callbacks and every
        // catch below call hideLoading.
        showLoadingDialog(this, getString(R.string.directory_list_loading));

        try {
            FileShareRequest fileShareRequest = new FileShareRequest(this);
            /**
             * sessionId 셋팅 -
             * Http request에 sessionID 셋팅
             */
            fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
            // path is the folder key sent to the server; for the root it is rootPath itself.
            fileShareRequest.setFileUniqueKey(path);
            fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, fileShareRequest.getValues(), new ApiCallback() {

                @Override
                public void onSuccess(Object response) {

                    Logger.info("DIRECTORY LIST SUCCESS RESPONSE[" + response + "]");

                    hideLoading();

                    if (response == null) return;
                    try {
                        // The list is cleared before parsing, so a reply without resultList leaves
                        // it emptied while currentPath and directoryName keep their old values and
                        // refreshList is not called.
                        fileList.clear();
                        DZWeDriveFileList list = new Gson().fromJson(response.toString(), DZWeDriveFileList.class);

                        if (list.resultList == null) return;

                        // 컨텍스트(현재 경로/이름)를 최신 응답 기준으로 덮어쓴다.
                        currentPath = path;
                        directoryName = name;

                        // The root carries the app name, so the bar is hidden there and shows the
                        // folder name elsewhere; an empty name leaves the bar as it was.
                        if (!TextUtils.isEmpty(directoryName)) {
                            if (directoryName.equals(getString(R.string.app_name)))
                                pathLayout.setVisibility(View.GONE);
                            else {
                                pathLayout.setVisibility(View.VISIBLE);
                                pathText.setText(directoryName);
                            }
                        }

                        // Files and folders are both kept here; only loadParentDirectory filters
                        // the reply down to folders.
                        fileList.addAll(list.resultList);

                        refreshList();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        hideLoading();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        hideLoading();
                    }
                }

                @Override
                public void error(Object error) {

                    Logger.info("DIRECTORY LIST ERROR RESPONSE[" + error + "]");
                    // fileList and the path state are not touched on error, so the previous
                    // listing stays on screen.
                    Toast.makeText(DZDirectoryListActivity.this, getString(R.string.storage_directory_list_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "DIRECTORY_LIST", "");
        } catch (IOException e) {
            // Failures while building or sending the request are only logged; hiding the loading
            // dialog lets the user keep using the screen.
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

    /**
     * 폴더별 보안 비밀번호 설정값 확인.
     */
    private void checkLockPassword(DZWeDriveFileItem resultListBean, String password, boolean openDir) {

        // [0]세션 토큰 체크 -- 비어 있으면 토큰 재발급이 필요하다
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            // As in the other requests, an empty session only triggers the token request, which
            // relists currentPath; the typed password is not sent in that case.
            requestLoginToken();
            return;
        }

        try {
            FileShareRequest fileShareRequest = new FileShareRequest(this);
            /**
             * sessionId 셋팅 -
             * Http request에 sessionID 셋팅
             */
            fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
            fileShareRequest.setPassword(password);

            fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, fileShareRequest.getValues(), new ApiCallback() {

                @Override
                public void onSuccess(Object response) {

                    Logger.info("LOCK PASSWORD SUCCESS RESPONSE[" + response + "]");

                    // A null reply leaves the dialog open and changes nothing.
                    if (response == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String resultCode = jsonObject.getString("resultCode");
                        String serverMsg = jsonObject.getString("serverMsg");

                        String debugMessage = "LOCK PASSWORD SUCCESS code[" + resultCode + "], message[" + serverMsg + "]";

                        // The success path does not branch on resultCode: any parsed reply closes
                        // the dialog and applies openDir, either opening the folder or making it
                        // the single checked selection as onCheckChanged does.
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                        if (openDir) {
                            currentDirectory = resultListBean;
                            loadDirectoryList(resultListBean.fileUniqueKey, resultListBean.fileName);
                        } else {
                            for (DZWeDriveFileItem item : fileList) {
                                if (!item.equals(resultListBean))
                                    item.isChecked = false;
                            }

                            currentDirectory = resultListBean;
                            adapter.notifyDataSetChanged();
                        }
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
                    Logger.info("LOCK PASSWORD ERROR RESPONSE[" + error + "]");
                    if (error == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(error.toString());
                        String resultCode = jsonObject.getString("resultCode");
                        // Both keys must be present, or a JSONException is only logged. Apart from
                        // E7300 below, error codes leave the dialog open with no message.
                        String serverMsg = jsonObject.getString("serverMsg");

                        // E7300 응답이면 다이얼로그에 서버 메시지를 표시
                        if (resultCode.equals("E7300")) {
                            if (passwordDialog != null)
                                passwordDialog.showError(serverMsg);
                        }
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }
            }, "CHECK_LOCK_PASSWORD", "");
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
     * 상위 디렉토리 목록을 조회한다 (폴더만 표시).
     */
    private void loadParentDirectory(String parentDirectory, String directoryName) {

        // [0]세션 토큰 체크 -- 비어 있으면 login 토큰 재발급이 필요하다
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            // An empty session relists currentPath once the token arrives instead of going up.
            requestLoginToken();
            return;
        }

        showLoadingDialog(this, getString(R.string.directory_list_loading));

        try {
            FileShareRequest fileShareRequest = new FileShareRequest(this);
            /**
             * sessionId 셋팅 -
             * Http request에 sessionID 셋팅
             */
            fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
            // The current folder's key and name are sent and the reply lists the contents of its
            // parent. The directoryName parameter shadows the field, so the field is reached
            // through DZDirectoryListActivity.this below.
            fileShareRequest.setFileUniqueKey(parentDirectory);
            fileShareRequest.setFileName(directoryName);

            fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, fileShareRequest.getValues(), new ApiCallback() {

                @Override
                public void onSuccess(Object response) {

                    Logger.info("PARENT FILE LIST SUCCESS RESPONSE[" + response + "]");

                    hideLoading();
                    if (response == null) return;

                    try {
                        fileList.clear();
                        DZWeDriveFileList list = new Gson().fromJson(response.toString(), DZWeDriveFileList.class);
                        if (list.resultList == null) return;

                        if (list.resultList.size() > 0) {
                            DZWeDriveFileItem item = list.resultList.get(0);
                            // Each returned item sits in the parent folder, so the first item's
                            // parent key becomes the new currentPath; an empty reply leaves
                            // currentPath and the name unchanged.
                            currentPath = item.parentFileUniqueKey;
                            // 현재 폴더 이름 추출
                            if (!TextUtils.isEmpty(item.path)) {
                                // The name is the segment just before the item's own name. The
                                // ternary's condition holds for every length, so the index is
                                // always length minus 2: "user@/A/B" splits into user@, A, B and
                                // index 1 gives "A".
                                String[] paths = item.path.split("/");
                                if (paths.length > 0) {
                                    DZDirectoryListActivity.this.directoryName = paths[paths.length > paths.length - 2 ? paths.length - 2 : 0];
                                    // When that segment is the root ID, as with "user@/B" giving
                                    // "user@", the app name is used instead so the path bar hides.
                                    if (DZDirectoryListActivity.this.directoryName.equals(rootPath))
                                        DZDirectoryListActivity.this.directoryName = getString(R.string.app_name);
                                }
                            }

                            // 선택 디렉토리를 현재 폴더로 설정
                            currentDirectory.fileName = DZDirectoryListActivity.this.directoryName;
                            // Together with the line above, this writes into the existing
                            // currentDirectory object, which may be an item from the previous
                            // listing, so going up also makes the parent folder the selection.
                            currentDirectory.fileUniqueKey = currentPath;
                        }

                        if (!TextUtils.isEmpty(DZDirectoryListActivity.this.directoryName)) {
                            if (DZDirectoryListActivity.this.directoryName.equals(getString(R.string.app_name)))
                                pathLayout.setVisibility(View.GONE);
                            else {
                                pathLayout.setVisibility(View.VISIBLE);
                                pathText.setText(DZDirectoryListActivity.this.directoryName);
                            }
                        }

                        // 폴더만 추출
                        for (DZWeDriveFileItem item : list.resultList) {
                            // Files in the parent are dropped, so after going up only folders are
                            // listed, unlike after loadDirectoryList.
                            if (item.directory)
                                fileList.add(item);
                        }

                        refreshList();

                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        hideLoading();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        hideLoading();
                    }
                }

                @Override
                public void error(Object error) {

                    Logger.info("PARENT FILE LIST ERROR RESPONSE[" + error + "]");
                    Toast.makeText(DZDirectoryListActivity.this, getString(R.string.storage_directory_list_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                    // A failed parent lookup falls back to listing the root under the app name.
                    loadDirectoryList(rootPath, getString(R.string.app_name));
                }
            }, "PARENT_FILE_LIST", "");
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

    /**
     * WeDrive 로그인 토큰을 발급받아 세션 ID로 저장한다.
     */
    private void requestLoginToken() {
        try {
            FileShareRequest fileShareRequest = new FileShareRequest(this);
            /**
             * sessionId 셋팅 -
             * Http request에 sessionID 셋팅
             */
            fileShareRequest.setTokenId(CompanyStateStore.getAuthRToken());
            fileShareRequest.setPortalId(CompanyStateStore.getCachedUserId());
            fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, fileShareRequest.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("WE DRIVE LOGIN TOKEN RESPONSE RECEIVED");
                    if (response == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // The first resultList entry maps company codes to token objects. Only the
                        // key equal to the current company code is used, and when none matches, no
                        // session is stored and no listing follows.
                        JSONArray jsonArray = jsonObject.getJSONArray("resultList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject objectTokenIds = jsonArray.getJSONObject(0);
                            for (Iterator<String> keys = objectTokenIds.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                /**
                                 * 회사정보와 발급한 objectTokenID 매핑
                                 */
                                String companyId = CompanyStateStore.getCurrentCompanyCode();
                                if (!TextUtils.isEmpty(companyId) && companyId.equals(key)) {
                                    // objectTokenId와 auth token을 "@@"로 결합한다.
                                    String sessionId = objectTokenIds.getJSONObject(key).optString("objectTokenId") + "@@" + CompanyStateStore.getAuthRToken();
                                    Logger.info("KEY[" + key + "] OBJECT TOKEN ID SET");
                                    CompanyStateStore.setSessionId(sessionId);
                                    // Relists the folder that was current when the token was
                                    // missing; returning here stops the key loop after the first
                                    // match.
                                    loadDirectoryList(currentPath, directoryName);
                                    return;
                                }
                            }
                        }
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
                    // Errors are only logged, so the screen keeps its previous list and no retry
                    // follows.
                    Logger.info("WE DRIVE LOGIN ERROR[" + error + "]");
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
     * In select mode this returns the calling intent with the original WE_DRIVE_ITEM_LIST and the
     * chosen folder as DIRECTORY_ITEM under RESULT_OK; in share mode it uploads into the chosen
     * folder instead.
     */
    private void finishSelection() {
        // [이름/키가 누락된 경우 기본 루트 폴더로 보정]
        if (TextUtils.isEmpty(currentDirectory.fileName) || TextUtils.isEmpty(currentDirectory.fileUniqueKey)) {
            // Example: if nothing was opened or checked after the first root listing,
            // currentDirectory is still empty and the root, named by the app name, is what gets
            // returned or uploaded into.
            currentDirectory.fileName = getString(R.string.app_name);
            currentDirectory.fileUniqueKey = rootPath;
        }

        if (shareMode == 0) {
            Intent result = getIntent();
            result.putExtra("WE_DRIVE_ITEM_LIST", fileItems);
            // The cast selects the Parcelable overload of putExtra.
            result.putExtra("DIRECTORY_ITEM", (Parcelable) currentDirectory);
            setResult(RESULT_OK, result);
            finish();
        } else
            shareFiles();
    }

    /**
     * 목록이 비어 있지 않을 때만 상단 확인 버튼 노출.
     */
    private void updateRightButton(ArrayList<DZWeDriveFileItem> fileList) {
        // Runs with the empty list in onCreate and after every refreshList; the click listener is
        // set again each time the button is shown.
        if (fileList != null && fileList.size() > 0) {
            rightButton.setVisibility(android.view.View.VISIBLE);
            rightButton.setOnClickListener((v) -> onSelectButtonClick(v));
        } else
            rightButton.setVisibility(android.view.View.GONE);
    }

    /**
     * 공유 대상 로컬 파일들을 현재 선택된 디렉토리로 업로드한다.
     */
    private void shareFiles() {

        showLoadingDialog(this, getString(R.string.file_sharing));
        // Reset on every call, retries included, because completion is detected by comparing this
        // count with the size of the list built below.
        sharedCount = 0;

        ArrayList<AttachmentFile> attachmentFiles = new ArrayList<AttachmentFile>();
        if (sharePaths != null && sharePaths.size() > 0) {
            for (String path : sharePaths) {
                // Empty paths and files that no longer exist are skipped, so the expected count
                // covers only files actually queued.
                if (TextUtils.isEmpty(path)) continue;
                File file = new File(path);
                if (!file.exists()) continue;
                AttachmentFile attachmentFile = new AttachmentFile();
                attachmentFile.org_file_name = file.getName();
                attachmentFile.FileURI = file.getAbsolutePath();
                attachmentFile.file_size = String.valueOf(file.length());
                attachmentFiles.add(attachmentFile);
            }
        }

        /**
         * 선택한 디렉토리로 파일 업로드
         */
        new AttachmentUploader(
                this
                , 0
                , attachmentFiles
                , CompanyStateStore.getSessionId()
                , currentDirectory.fileUniqueKey
                , new AttachmentListener() {

            @Override
            public void onFileAttached(String fileId, AttachmentFile attachmentFile, String complete, String success, File file) {
                Logger.info("completeUpdate");
                DZWeDriveFileItem item = new DZWeDriveFileItem();
                // Only a success value of "T" counts; with 3 queued files, the screen closes on
                // the third successful callback.
                if (success.equals("T")) {
                    sharedCount++;
                    item.fileName = attachmentFile.org_file_name;
                    item.fileUniqueKey = attachmentFile.new_file_name;
                    if (!TextUtils.isEmpty(attachmentFile.file_size))
                        item.size = attachmentFile.file_size;
                    // 모든 파일 업로드가 완료되면 화면 닫기
                    if (attachmentFiles.size() == sharedCount) {
                        Toast.makeText(DZDirectoryListActivity.this, getString(R.string.file_sharing_success), Toast.LENGTH_SHORT).show();
                        hideLoading();
                        finish();
                    }
                } else {
                    // A single failure resets the count and shows the retry popup unless one is
                    // already open.
                    sharedCount = 0;
                    hideLoading();
                    if (shareFailDialog == null || !shareFailDialog.isAdded())
                        showShareFailPopup();
                }
            }

            @Override
            public void onRemoved(String fileId) {
                // A removal only hides the loading dialog and does not change sharedCount.
                Logger.info("revoke");
                hideLoading();
            }

            @Override
            public void onSubmitted(String fileId, String newFileName, String status) {
                // Submission and progress events are only logged.
                Logger.info("fileKeyUpdate");
            }

            @Override
            public void onProgress(String fileId, int percent) {
                Logger.info("statusUpdate");
            }
        }, true);
    }

    /**
     * 저장된 정렬 설정으로 목록을 정렬하고 화면을 갱신한다.
     */
    private void refreshList() {
        // The saved key picks the sort: UPDATE_ or UPLOAD_LATEST_DATE become EXECUTE_LATEST_DATE,
        // UPDATE_ or UPLOAD_LAST_DATE become EXECUTE_LAST_DATE, and any other value goes to the
        // sorter unchanged, so UPLOAD_LAST_DATE, for example, sorts as EXECUTE_LAST_DATE.
        String strSortType = "EXECUTE_LATEST_DATE";
        if (CompanyStateStore.getUserKey().equals("UPDATE_LATEST_DATE") || CompanyStateStore.getUserKey().equals("UPLOAD_LATEST_DATE")) {
            strSortType = "EXECUTE_LATEST_DATE";
        } else if (CompanyStateStore.getUserKey().equals("UPDATE_LAST_DATE") || CompanyStateStore.getUserKey().equals("UPLOAD_LAST_DATE")) {
            strSortType = "EXECUTE_LAST_DATE";
        } else {
            strSortType = CompanyStateStore.getUserKey();
        }

        // fileList is sorted before it is handed to the adapter, and the confirm button is then
        // shown or hidden depending on whether the list has items.
        FileSorter.getInstance().sortFiles(strSortType, fileList);
        adapter.setItems(fileList);
        updateRightButton(fileList);
    }

    /**
     * 상단 바 닫기 버튼 클릭 - 결과 없이 종료.
     */
    private void onCloseClick(android.view.View v) {
        // Leaves without calling setResult, so the caller receives the default canceled result and
        // no chosen folder.
        finish();
    }
}
