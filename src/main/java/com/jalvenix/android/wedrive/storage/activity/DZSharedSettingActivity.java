/*
 * Shows and edits the member list of one shared folder, and lets the owner release the folder or a
 * recipient leave it. onCreate reads the intent extras, wires the title bar, release button and
 * member adapter, then either shares the folder with the passed members or loads the current
 * members from the server. Every server call first checks the stored session id; when it is empty,
 * requestObjectToken fetches an object token, stores it, and replays the same work through
 * handleAction by action name. selectedMember carries the member across that replay. sharedMode
 * separates the owner view (SHARED_WITH_OTHER), where members can be added and removed, from the
 * recipient view (SHARED_RECEIVED), where the only action is leaving.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.intro.SplashActivity;
import com.jalvenix.android.wedrive.organize.activity.DZOrganizationListActivity;
import com.jalvenix.android.wedrive.storage.model.DZAccessType;
import com.jalvenix.android.wedrive.storage.model.DZMemberAccessInfo;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import app.filelist.MemberListAdapter;

import app.prefs.CompanyStateStore;

import app.helper.ActivityHelper;

import progress.MemberActionListener;

import app.ui2.InputDialog;

import app.popup.AccessTypeSheet;

import app.config.AppConfig;

import app.prefs.AppPrefs;

import app.net.request.FileShareRequest;

import app.callback4.ApiCallback;

import app.helper.DebouncedClickListener;

public class DZSharedSettingActivity extends DZBaseActivity {

    /**
     * Holds whichever popup was built last: the error popup, the folder release popup or the leave
     * popup. Each show method replaces it, the dismiss handlers close it, and onDestroy clears it.
     */
    private InputDialog confirmDialog;
    private LinearLayout mainLayout;
    /**
     * The folder being edited. When it is still null after readArguments, onCreate shows the error
     * popup and returns before any view or adapter is set up.
     */
    private DZWeDriveFileItem fileItem;
    /**
     * Members passed in through the extras. They seed the adapter and are the payload for
     * shareDirectoryToUser. loadUserList works on its own local list and never writes this field.
     */
    private ArrayList<DZMemberAccessInfo> memberList;
    private DzTextView memberCountText;
    private MemberListAdapter memberAdapter;
    /**
     * Last member given to updateUserAccessType or releaseUser, kept so that handleAction can
     * repeat the same call after a token fetch.
     */
    private DZMemberAccessInfo selectedMember;
    /**
     * Only SHARED_RECEIVED and SHARED_WITH_OTHER are tested. With any other value the release
     * button does nothing and the add button keeps its layout visibility.
     */
    private String sharedMode = "SHARED_WITH_OTHER";
    /**
     * SETTING_TYPE_NEW shares right away. SETTING_TYPE_MODIFY loads the member list. Any other
     * value starts neither.
     */
    private String settingType = "SETTING_TYPE_MODIFY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_share_setting);
        // Runs before the null check because fileItem comes only from the extras. Absent keys
        // leave the field defaults in place.
        readArguments(getIntent().getExtras());
        // Returning here leaves memberAdapter, memberCountText and mainLayout null, so the popup's
        // confirm, which finishes the screen, is the only path left.
        if(fileItem == null) {
            showErrorPopup(getString(R.string.shared_directory_setting_not_info));
            return;
        }
        mainLayout = findViewById(R.id.shared_setting_main_layout);
        DzCommonTitleBar titleBar = findViewById(R.id.shared_setting_title_bar);
        titleBar.findViewById(R.id.btn_left).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        ImageButton addUserButton = titleBar.findViewById(R.id.btn_right1);
        addUserButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Passes the adapter's current members and the folder to the organization picker
                // so it sees who already has access. REORDER_TO_FRONT brings an existing instance
                // of that screen forward instead of stacking a new one.
                Intent intent = new Intent(DZSharedSettingActivity.this, DZOrganizationListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putParcelableArrayListExtra("SHARED_MEMBER_LIST", memberAdapter.getMembers());
                intent.putExtra("WE_DRIVE_FILE", (Parcelable) fileItem);
                // Request code 1100 is not read anywhere, because onActivityResult ignores every
                // result. New share data is handled in onNewIntent.
                startActivityForResult(intent, 1100);
            }
        });
        DzTextView directoryName = findViewById(R.id.shared_setting_directory_name);
        directoryName.setText(fileItem.fileName);
        RelativeLayout releaseButton = findViewById(R.id.shared_setting_directory_release_button);
        releaseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Picks the popup by role: a recipient is asked to leave the folder, and the owner
                // is asked to release it for everyone.
                if(sharedMode.equals("SHARED_RECEIVED")) {
                    showReleaseMemberPopup();
                }else if(sharedMode.equals("SHARED_WITH_OTHER")) {
                    showReleaseDirectoryPopup();
                }
            }
        });
        DzTextView releaseText = findViewById(R.id.shared_setting_directory_release_text);
        // Recipients cannot invite, so the add button is hidden and the release text changes to
        // the leave wording.
        if(sharedMode.equals("SHARED_RECEIVED")) {
            addUserButton.setVisibility(View.GONE);
            releaseText.setText(getString(R.string.shared_release_member_button));
        }else if(sharedMode.equals("SHARED_WITH_OTHER")) {
            addUserButton.setVisibility(View.VISIBLE);
            releaseText.setText(getString(R.string.shared_release_button));
        }
        memberCountText = findViewById(R.id.shared_member_list_count);
        RecyclerView memberListView = findViewById(R.id.shared_member_list_view);
        // The adapter receives the mode along with the list, which may be null when the extras
        // carried no member list.
        memberAdapter = new MemberListAdapter(this, memberList, sharedMode);
        memberAdapter.setListener(new MemberActionListener() {
            @Override
            public void onDeleteClick(DZMemberAccessInfo memberInfo) {
                // The release call takes a list of folder keys, so a single-member delete wraps
                // the current folder's key in a one-element list.
                ArrayList<String> fileKeys = new ArrayList<>();
                fileKeys.add(fileItem.fileUniqueKey);
                releaseUser(memberInfo, fileKeys);
            }
            @Override
            public void onAccessClick(DZMemberAccessInfo memberInfo) {
                // accessType is a copy, so the member's own flags change only once the server
                // answers.
                DZAccessType accessType = new Gson().fromJson(new Gson().toJson(memberInfo.accessType), DZAccessType.class);
                // Gson serializes a null accessType as JSON null and reads that back as null, so a
                // member with no flags stops here with a toast.
                if(accessType == null) {
                    Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_user_access_type_update_not_info) ,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The sheet gets the member's own flags for display. The edits go to the copy made
                // above.
                AccessTypeSheet sheet = new AccessTypeSheet(memberInfo.accessType);
                sheet.show(getSupportFragmentManager(),"BOTTOM_SHEET");
                sheet.setItemListener(type -> {
                    sheet.dismiss();
                    // Each option sets all five flags. For example ACCESS_TYPE_WRITE gives upload,
                    // download, read and write true and delete false, and ACCESS_TYPE_READ leaves
                    // only read true. An unmatched type leaves the copy as it was and still sends
                    // the update.
                    switch (type) {
                        case "ACCESS_TYPE_ALL": {
                            accessType.upload = true;
                            accessType.download = true;
                            accessType.read = true;
                            accessType.write = true;
                            accessType.delete = true;
                            break;
                        }
                        case "ACCESS_TYPE_WRITE": {
                            accessType.upload = true;
                            accessType.download = true;
                            accessType.read = true;
                            accessType.write = true;
                            accessType.delete = false;
                            break;
                        }
                        case "ACCESS_TYPE_READ": {
                            accessType.upload = false;
                            accessType.download = false;
                            accessType.read = true;
                            accessType.write = false;
                            accessType.delete = false;
                            break;
                        }
                    }
                    // Copies the whole member through a Gson round trip so the adapter's entry
                    // stays unchanged. updateUserAccessType copies the new flags onto the matching
                    // list entry only after the server accepts them.
                    DZMemberAccessInfo updatedMember = new Gson().fromJson(new Gson().toJson(memberInfo), DZMemberAccessInfo.class);
                    updatedMember.accessType = accessType;
                    updateUserAccessType(fileItem, updatedMember);
                });
            }
        });
        memberListView.setAdapter(memberAdapter);
        // Starts the first server call. This can pass through requestObjectToken first when no
        // session id is stored yet.
        switch (settingType) {
            case "SETTING_TYPE_NEW": {
                shareDirectoryToUser(fileItem, memberList);
                break;
            }
            case "SETTING_TYPE_MODIFY": {
                loadUserList(fileItem);
                break;
            }
        }
    }

    // Runs the given action again once a fresh object token has been stored.
    private void handleAction(String action) {
        // The release and access cases read selectedMember as stored by the call that asked for
        // the token. The two release cases rebuild a one-key list from fileItem, so a replay
        // always targets just the current folder. An unknown action does nothing.
        switch (action) {
            case "SHARED_DIRECTORY_USER_SEARCH": {
                searchUser();
                break;
            }
            case "SHARED_DIRECTORY_USER_LIST": {
                loadUserList(fileItem);
                break;
            }
            case "SHARED_DIRECTORY_RELEASE": {
                ArrayList<String> fileKeys = new ArrayList<>();
                fileKeys.add(fileItem.fileUniqueKey);
                releaseDirectory(fileKeys);
                break;
            }
            case "SHARED_USER_RELEASE": {
                ArrayList<String> fileKeys = new ArrayList<>();
                fileKeys.add(fileItem.fileUniqueKey);
                releaseUser(selectedMember, fileKeys);
                break;
            }
            case "SHARED_USER_ACCESS_TYPE_UPDATE": {
                updateUserAccessType(fileItem, selectedMember);
                break;
            }
            case "SHARED_DIRECTORY_TO_USER": {
                shareDirectoryToUser(fileItem, memberList);
                break;
            }
        }
    }

    /**
     * Overwrites a field only when its key is present. A later intent without a key therefore
     * keeps the earlier value, which onNewIntent depends on.
     */
    private void readArguments(Bundle bundle) {
        if(bundle == null) {
            return;
        }
        if(bundle.containsKey("SHARED_MODE")) {
            sharedMode = bundle.getString("SHARED_MODE");
        }
        if(bundle.containsKey("SHARED_SETTING_TYPE")) {
            settingType = bundle.getString("SHARED_SETTING_TYPE");
        }
        if(bundle.containsKey("WE_DRIVE_FILE")) {
            fileItem = bundle.getParcelable("WE_DRIVE_FILE");
        }
        if(bundle.containsKey("SHARED_MEMBER_LIST")) {
            memberList = bundle.getParcelableArrayList("SHARED_MEMBER_LIST");
        }
    }

    private void requestObjectToken(String action) {
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setPortalId(CompanyStateStore.getCachedUserId());
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    // A null response ends here with no toast and no replay.
                    if(response == null) {
                        return;
                    }
                    try {
                        // getJSONArray throws when resultList is missing, and the catch below
                        // turns that into the token failure toast.
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("resultList");
                        if(array == null || array.length() <= 0) {
                            return;
                        }
                        JSONObject item = array.getJSONObject(0);
                        Iterator<String> keys = item.keys();
                        boolean tokenStored = false;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // The company code is read on every pass. When it is empty, every key
                            // is skipped, tokenStored stays false and the failure toast is shown.
                            String companyCode = CompanyStateStore.getCurrentCompanyCode();
                            if(TextUtils.isEmpty(companyCode)) {
                                continue;
                            }
                            if(companyCode.equals(key)) {
                                JSONObject object = item.getJSONObject(key);
                                String objectTokenId = object.optString("objectTokenId");
                                String authRToken = CompanyStateStore.getAuthRToken();
                                String result = objectTokenId + "@@" + authRToken;
                                CompanyStateStore.setSessionId(result);
                                tokenStored = true;
                                break;
                            }
                        }
                        if(!tokenStored) {
                            Toast.makeText(DZSharedSettingActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This is reached only when a key matched the company code and the session
                        // id was stored. An empty or missing resultList returns earlier, so the
                        // action is not replayed.
                        DZSharedSettingActivity.this.handleAction(action);
                    } catch (Exception e) {
                        Toast.makeText(DZSharedSettingActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(Object error) {
                    // A null error gets the generic toast. Otherwise resultCode decides the
                    // message, and a body missing serverMsg or resultCode throws into the empty
                    // catch, so no toast appears.
                    if(error == null) {
                        Toast.makeText(DZSharedSettingActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(error.toString());
                        String serverMsg = object.getString("serverMsg");
                        String resultCode = object.getString("resultCode");
                        switch (resultCode) {
                            // E1015 restarts from the splash screen with CLEAR_TOP and NEW_TASK.
                            // The server's own message is still shown in the toast after the
                            // switch.
                            case "E1015": {
                                Intent intent = new Intent(DZSharedSettingActivity.this, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            default: {
                                // Any other code replaces the server message with the generic
                                // token failure text.
                                serverMsg = getString(R.string.storage_auth_token_fail);
                                break;
                            }
                        }
                        Toast.makeText(DZSharedSettingActivity.this, serverMsg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }, "LOGIN", "");
        } catch (Exception e) {
        }
    }

    /**
     * Sends the session id and device id. The success path only hides the loading dialog, and the
     * response body is not read.
     */
    private void searchUser() {
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestObjectToken("SHARED_DIRECTORY_USER_SEARCH");
            return;
        }
        showLoadingDialog(this, getString(R.string.shared_user_searching));
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setUserName(CompanyStateStore.getDeviceId());
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    if(response == null) {
                        return;
                    }
                    hideLoading();
                }

                @Override
                public void error(Object error) {
                    Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_user_searching_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "SHARED_DIRECTORY_USER_SEARCH", "");
        } catch (Exception e) {
        }
    }

    /**
     * The parameter shadows the field of the same name. The onSuccess callback below reads
     * fileItem neither way.
     */
    private void loadUserList(DZWeDriveFileItem fileItem) {
        if(fileItem == null) {
            Toast.makeText(this, getString(R.string.shared_user_list_loading_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // With no session id, a token fetch is started. Its success replays this load through
        // handleAction using the field fileItem.
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestObjectToken("SHARED_DIRECTORY_USER_LIST");
            return;
        }
        showLoadingDialog(this, getString(R.string.shared_user_list_loading));
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFolderUniqueKey(fileItem.fileUniqueKey);
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override public void onSuccess(Object response) {
                    if(response == null) {
                        hideLoading();
                        return;
                    }
                    try {
                        JSONObject resultObject = new JSONObject(response.toString());
                        JSONArray resultList = resultObject.getJSONArray("resultList");
                        // TypeToken keeps the generic element type, so Gson builds
                        // DZMemberAccessInfo objects and not maps.
                        Type type = new TypeToken<ArrayList<DZMemberAccessInfo>>() {}.getType();
                        ArrayList<DZMemberAccessInfo> memberList = new Gson().fromJson(resultList.toString(), type);
                        if(memberList != null) {
                            // Entries with an empty memberType sort first, and the rest sort by
                            // case-sensitive string order. For example "", "OWNER", "MEMBER"
                            // becomes "", "MEMBER", "OWNER".
                            Collections.sort(memberList, (first, second) -> {
                                if(TextUtils.isEmpty(first.memberType)) {
                                    return TextUtils.isEmpty(second.memberType) ? 0 : -1;
                                }
                                if(TextUtils.isEmpty(second.memberType)) {
                                    return 1;
                                }
                                return first.memberType.compareTo(second.memberType);
                            });
                            // The count shows the server's list size. When Gson yields null, both
                            // the count and the adapter keep their old contents.
                            memberCountText.setText(String.valueOf(memberList.size()));
                            memberAdapter.setMembers(memberList);
                        }
                    } catch (Exception e) {
                        Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_user_list_loading_fail), Toast.LENGTH_SHORT).show();
                    } finally {
                        // The finally block hides the loading dialog on both the parse success and
                        // the parse failure paths.
                        hideLoading();
                    }
                }

                @Override
                public void error(Object error) {
                    Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_user_list_loading_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "SHARED_DIRECTORY_USER_LIST", "");
        } catch (Exception e) {
        }
    }

    /**
     * Stores the member first so a replay after a token fetch sends the same member. From the
     * access sheet this is the copied member that already carries the new flags.
     */
    private void updateUserAccessType(DZWeDriveFileItem fileItem, DZMemberAccessInfo member) {
        this.selectedMember = member;
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestObjectToken("SHARED_USER_ACCESS_TYPE_UPDATE");
            return;
        }
        showLoadingDialog(this, getString(R.string.shared_user_access_type_updating));
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setUserNumber(member.connectId);
            request.setCompanyNumber(member.companyNo);
            request.setFolderUniqueKey(fileItem.fileUniqueKey);
            // The flags go as the text of the JSON object from accessTypeToJson. A null accessType
            // would be sent as all five flags true.
            request.setAccessType(String.valueOf(accessTypeToJson(member.accessType)));
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    if(response == null) {
                        hideLoading();
                        return;
                    }
                    try {
                        ArrayList<DZMemberAccessInfo> memberList = memberAdapter.getMembers();
                        // Matches on connectId only and updates the first hit. Any exception in
                        // the loop is swallowed, and the finally block still hides the loading
                        // dialog.
                        for(int i = 0; i < memberList.size(); i++) {
                            DZMemberAccessInfo item = memberList.get(i);
                            if(item.connectId.equals(member.connectId)) {
                                item.accessType = member.accessType;
                                break;
                            }
                        }
                        // The updated adapter list is passed back in so the adapter shows the new
                        // flags.
                        memberAdapter.setMembers(memberList);
                    } catch (Exception e) {
                    } finally {
                        hideLoading();
                    }
                }

                @Override
                public void error(Object error) {
                    Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_user_access_type_updating_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "SHARED_USER_ACCESS_TYPE_UPDATE", "");
        } catch (Exception e) {
        }
    }

    /**
     * Stores the member for replay. The owner passes a listed member, and a recipient leaving the
     * folder passes a member built from its own identifiers.
     */
    private void releaseUser(DZMemberAccessInfo member, ArrayList<String> fileKeys) {
        selectedMember = member;
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestObjectToken("SHARED_USER_RELEASE");
            return;
        }
        // A recipient gets the plain loading indicator and the owner gets the dialog with a
        // message. With an unknown mode, neither is shown.
        if(sharedMode.equals("SHARED_RECEIVED")) {
            showLoading(this);
        }else if(sharedMode.equals("SHARED_WITH_OTHER")) {
            showLoadingDialog(this, getString(R.string.shared_user_releasing));
        }
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setTargetUserNumber(member.connectId);
            request.setTargetCompanyNumber(member.companyNo);
            // The key list is sent as its String.valueOf text.
            request.setFolderUniqueKeyJson(String.valueOf(fileKeys));
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override public void onSuccess(Object response) {
                    if(response == null) {
                        hideLoading();
                        return;
                    }
                    try {
                        // A recipient who left returns RESULT_OK with SHARED_RELEASE set on the
                        // launching intent, then the screen closes.
                        if(sharedMode.equals("SHARED_RECEIVED")) {
                            Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_directory_leave), Toast.LENGTH_SHORT).show();
                            Intent intent = getIntent();
                            intent.putExtra("SHARED_RELEASE", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }else if(sharedMode.equals("SHARED_WITH_OTHER")) {
                            // Edits the adapter's list in place and removes the first entry whose
                            // connectId and companyNo both match.
                            ArrayList<DZMemberAccessInfo> members = memberAdapter.getMembers();
                            Iterator<DZMemberAccessInfo> iterator = members.iterator();
                            while (iterator.hasNext()) {
                                DZMemberAccessInfo info = iterator.next();
                                if(info.connectId.equals(member.connectId) && info.companyNo.equals(member.companyNo)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            // Fewer than two members left means the folder is no longer shared
                            // with anyone else, so the whole folder is released. For example, with
                            // two members, removing one leaves one, and releaseDirectory runs
                            // instead of a list refresh.
                            if(members.size() < 2) {
                                releaseDirectory(fileKeys);
                                return;
                            }
                            // With two or more left, the adapter and count are refreshed and a
                            // snackbar confirms the removal.
                            memberAdapter.setMembers(members);
                            memberCountText.setText(String.valueOf(members.size()));
                            showSnackbar(getString(R.string.shared_directory_member_release));
                        }
                    } catch (Exception e) {
                    } finally {
                        hideLoading();
                    }
                }

                @Override
                public void error(Object error) {
                    // Unlike the success path, the error path hides the loading first and then
                    // shows a toast chosen by mode.
                    hideLoading();
                    if(sharedMode.equals("SHARED_RECEIVED")) {
                        Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_directory_user_release_fail), Toast.LENGTH_SHORT).show();
                    }else if(sharedMode.equals("SHARED_WITH_OTHER")) {
                        Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_member_releasing_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }, "SHARED_USER_RELEASE", "");
        } catch (Exception e) {
        }
    }

    /**
     * Releases sharing for every key in the list. All callers pass one key, the current folder.
     */
    private void releaseDirectory(ArrayList<String> fileKeys) {
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestObjectToken("SHARED_DIRECTORY_RELEASE");
            return;
        }
        showLoadingDialog(this, getString(R.string.shared_directory_releasing));
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFolderUniqueKeyJson(String.valueOf(fileKeys));
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The loading is hidden before the null check, so a null response still clears
                    // it, with no further action.
                    hideLoading();
                    if(response == null) {
                        return;
                    }
                    try {
                        Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_directory_release), Toast.LENGTH_SHORT).show();
                        // Sets the refresh flag in AppPrefs after the release succeeds.
                        AppPrefs.setRefresh(DZSharedSettingActivity.this, true);
                        // getIntent still returns the launching intent, because onNewIntent does
                        // not replace it. SHARED_RELEASE is added there before the result is set.
                        Intent intent = getIntent();
                        intent.putExtra("SHARED_RELEASE", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void error(Object error) {
                    hideLoading();
                    Toast.makeText(DZSharedSettingActivity.this, getString(R.string.shared_directory_releasing_fail), Toast.LENGTH_SHORT).show();
                }
            }, "SHARED_DIRECTORY_RELEASE", "");
        } catch (Exception e) {
        }
    }

    /**
     * The parameters come from onCreate or onNewIntent. A null folder or list stops with the
     * failure toast before any token check.
     */
    private void shareDirectoryToUser(DZWeDriveFileItem fileItem, ArrayList<DZMemberAccessInfo> memberList) {
        if(fileItem == null || memberList == null) {
            Toast.makeText(this, getString(R.string.share_directory_to_user_sharing_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            requestObjectToken("SHARED_DIRECTORY_TO_USER");
            return;
        }
        showLoadingDialog(this, getString(R.string.share_directory_to_user_sharing));
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFolderUniqueKey(fileItem.fileUniqueKey);
            // Each member becomes one JSON object, and the whole array is sent as text.
            request.setShareUserJson(membersToJson(memberList));
            String method = "SHARED_DIRECTORY_TO_USER";
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override public void onSuccess(Object response) {
                    if(response == null) {
                        hideLoading();
                        return;
                    }
                    Toast.makeText(DZSharedSettingActivity.this, getString(R.string.share_directory_to_user_share_success), Toast.LENGTH_SHORT).show();
                    // Reloads the member list from the server so the screen shows the result of
                    // the share. It uses the field, which holds the same folder in both callers.
                    loadUserList(DZSharedSettingActivity.this.fileItem);
                    // Sets the refresh flag in AppPrefs after the share succeeds.
                    AppPrefs.setRefresh(DZSharedSettingActivity.this, true);
                    hideLoading();
                }

                @Override
                public void error(Object error) {
                    Toast.makeText(DZSharedSettingActivity.this, getString(R.string.share_directory_to_user_sharing_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, method, "");
        } catch (Exception e) {
        }
    }

    /**
     * A null input gives all five flags true, and otherwise each flag is copied as is. A READ
     * member, for example, gives read true and write, upload, download and delete false. If a put
     * throws, the object is returned with the keys added so far.
     */
    private JSONObject accessTypeToJson(@NotNull DZAccessType accessType) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(accessType == null) {
                jsonObject.put("read", true);
                jsonObject.put("write", true);
                jsonObject.put("upload", true);
                jsonObject.put("download", true);
                jsonObject.put("delete", true);
            }else {
                jsonObject.put("read", accessType.read);
                jsonObject.put("write", accessType.write);
                jsonObject.put("upload", accessType.upload);
                jsonObject.put("download", accessType.download);
                jsonObject.put("delete", accessType.delete);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Builds one object per member. An empty memberType is sent as MEMBER and an empty sharedType
     * as share. If any put throws, the method returns its initial text in place of a partial
     * array.
     */
    private String membersToJson(@NotNull ArrayList<DZMemberAccessInfo> memberList) {
        String jsonText = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for(DZMemberAccessInfo memberInfo : memberList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("connectId", memberInfo.connectId);
                jsonObject.put("accessType", accessTypeToJson(memberInfo.accessType));
                jsonObject.put("userName", memberInfo.userName);
                jsonObject.put("memberType", TextUtils.isEmpty(memberInfo.memberType) ? "MEMBER" : memberInfo.memberType);
                jsonObject.put("sharedType", TextUtils.isEmpty(memberInfo.sharedType) ? "share" : memberInfo.sharedType);
                jsonObject.put("companyNo", memberInfo.companyNo);
                jsonArray.put(jsonObject);
            }
            jsonText = String.valueOf(jsonArray);
        } catch (Exception e) {
        }
        return jsonText;
    }

    /**
     * Has only a confirm action, since cancel is null, and confirming closes the screen. It is
     * used when no folder arrived in the extras.
     */
    public void showErrorPopup(String message) {
        confirmDialog = new InputDialog(
                this,
                getString(R.string.message_popup_information),
                message,
                "",
                0,
                null,
                view -> onPopupConfirm(view)
                ,false);

        confirmDialog.show();
    }

    private void onPopupConfirm(View view) {
        confirmDialog.dismiss();
        finish();
    }

    /**
     * Anchored to mainLayout, which is set only after onCreate passes the fileItem check.
     */
    public void showSnackbar(String msg){
        Snackbar snackbar = Snackbar.make(mainLayout, msg, Snackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.common_blue));
        snackbar.show();
    }

    private void onCancelRelease(View view) {
        confirmDialog.dismiss();
    }

    /**
     * Confirming releases the whole folder, sent as a one-key list.
     */
    private void onConfirmRelease(View view) {
        confirmDialog.dismiss();
        ArrayList<String> fileKeys = new ArrayList<>();
        fileKeys.add(fileItem.fileUniqueKey);
        releaseDirectory(fileKeys);
    }

    public void showReleaseDirectoryPopup(){
        confirmDialog = new InputDialog(
                this,
                getString(R.string.shared_release_button),
                getString(R.string.shared_directory_release_info),
                "",
                0,
                view -> onCancelRelease(view),
                view -> onConfirmRelease(view),
                false);

        confirmDialog.show();
    }

    private void onCancelReleaseMember(View view) {
        confirmDialog.dismiss();
    }

    /**
     * Leaving as a recipient builds a member from the stored push token as connectId and the
     * current company code. releaseUser in SHARED_RECEIVED mode then returns the result and closes
     * the screen.
     */
    private void onConfirmReleaseMember(View view) {
        confirmDialog.dismiss();
        DZMemberAccessInfo info = new DZMemberAccessInfo();
        info.connectId = CompanyStateStore.getPushToken();
        info.companyNo = CompanyStateStore.getCurrentCompanyCode();
        ArrayList<String> fileKeys = new ArrayList<>();
        fileKeys.add(fileItem.fileUniqueKey);
        releaseUser(info, fileKeys);
    }

    public void showReleaseMemberPopup(){
        confirmDialog = new InputDialog(
                this,
                getString(R.string.shared_release_member_button),
                getString(R.string.shared_directory_member_release_info),
                "",
                0,
                view -> onCancelReleaseMember(view),
                view -> onConfirmReleaseMember(view),
                false);

        confirmDialog.show();
    }

    /**
     * Ignores any result, including request 1100 from the add button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // do nothing
    }

    /**
     * Re-reads the extras into the fields. Absent keys keep their earlier values. In NEW mode it
     * shares the folder with the list from this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readArguments(intent.getExtras());
        if(settingType.equals("SETTING_TYPE_NEW")) {
            shareDirectoryToUser(fileItem, memberList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open popup so its window does not outlive the activity, and drops the
        // reference.
        super.onDestroy();
        if(confirmDialog != null){
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
