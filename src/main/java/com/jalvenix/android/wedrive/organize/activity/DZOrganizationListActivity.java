/*
 * Builds a screen for picking organization members to share a drive folder with, then hands the
 * merged member list to the shared-settings screen. onCreate reads the folder and the existing
 * members from the intent, wires the title bar buttons, and lets the name list view report
 * loading, checks and selection changes through a listener. Each checked member is sent to
 * checkSharedSubDirectory, which first gets an object-storage session through fetchObjectToken
 * when none is stored, then unchecks members the server reports as already sharing a higher or sub
 * folder. The title counter and candidateMembers are shared state updated from both the list
 * callbacks and the server responses.
 */
package com.jalvenix.android.wedrive.organize.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonSearchBar;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.intro.SplashActivity;
import com.jalvenix.android.wedrive.organize.view.OrganizationNameListView;
import com.jalvenix.android.wedrive.storage.activity.DZSharedSettingActivity;
import com.jalvenix.android.wedrive.storage.model.DZAccessType;
import com.jalvenix.android.wedrive.storage.model.DZMemberAccessInfo;
import com.jalvenix.android.wedrive.storage.model.DZShareType;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.CompanyStateStore;

import app.helper.ActivityHelper;

import app.ui2.InputDialog;

import app.callback4.ApiCallback;

import app.helper.DebouncedClickListener;

import member.MemberSelectListener;

import app.net.request.FileShareRequest;

import app.config.AppConfig;

public class DZOrganizationListActivity extends DZBaseActivity {

	private DzCommonTitleBar titleBar;
	private OrganizationNameListView nameListView;
	private DzCommonSearchBar searchBar;
	private InputDialog messageDialog;

	/**
	 * Members already sharing the folder, as passed in the intent; getSelectableMembers adds to
	 * and removes from this same list before it is sent on.
	 */
	private ArrayList<DZMemberAccessInfo> sharedMembers;
	/**
	 * Members picked on this screen; replaced by the list view's own list on each change and
	 * appended to when the server accepts a member.
	 */
	private ArrayList<DZMemberAccessInfo> candidateMembers;

	private DZWeDriveFileItem weDriveFile;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);

		setContentView(R.layout.activity_organization_list);

		loadArguments(getIntent().getExtras());

		// Without a folder there is nothing to share, so the screen shows a message that finishes
		// it on confirm and skips all view setup; titleBar stays null, which updateTitleCount
		// tolerates.
		if (weDriveFile == null) {
			showMessageAndFinish(getString(R.string.shared_directory_setting_not_info));
			return;
		}

		titleBar = findViewById(R.id.organization_list_title_bar);
		// Starts the counter at 0 until the member list or the list view supplies a real count.
		String titleString = String.format(getString(R.string.format_add_shared_member), 0);
		titleBar.setTitle(titleString);

		View leftButton = titleBar.findViewById(R.id.btn_left);
		leftButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				DZOrganizationListActivity.this.finish();
			}
		});

		View rightButton = titleBar.findViewById(R.id.btn_right1);
		rightButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				Intent i = new Intent(DZOrganizationListActivity.this, DZSharedSettingActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("SHARED_SETTING_TYPE", "SETTING_TYPE_NEW");
				i.putExtra("WE_DRIVE_FILE", (Parcelable) weDriveFile);
				// Built before the empty check so an empty result keeps this screen open with a
				// message instead of launching the next one.
				ArrayList<DZMemberAccessInfo> arMembers = getSelectableMembers();
				if (arMembers.size() < 1) {
					showMessage(getString(R.string.share_member_not_selected));
					return;
				}
				i.putParcelableArrayListExtra("SHARED_MEMBER_LIST", arMembers);
				startActivityForResult(i, 1022);
				// Hides the keyboard opened from the search bar before this screen finishes, using
				// the search bar's window token.
				if (searchBar != null) {
					InputMethodManager imm = (InputMethodManager) DZOrganizationListActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					}
				}
				finish();
			}
		});

		// Stays visible until the list view calls onListLoaded.
		showLoadingDialog(this, getString(R.string.organization_list_loading));

		candidateMembers = new ArrayList<>();
		nameListView = findViewById(R.id.organization_list_view);
		nameListView.setSelectedMembers(sharedMembers, new MemberSelectListener() {
			@Override
			public void onListLoaded() {
				hideLoading();
			}

			@Override
			public void onMemberChecked(DZMemberAccessInfo selectedMember, int sectionIndex) {
				checkSharedSubDirectory(selectedMember, sectionIndex);
			}

			@Override
			public void onMembersChanged(ArrayList<DZMemberAccessInfo> sharedMembers, int sharedGroupCount) {
				if (sharedMembers == null) {
					return;
				}

				// Keeps the list view's own list object, so later additions in
				// checkSharedSubDirectory go into the list the view passed here.
				candidateMembers = sharedMembers;
				updateTitleCount(sharedGroupCount);

				for(DZMemberAccessInfo memberAccessInfo:sharedMembers) {
					String msg = "공유 멤버 확인합니다." + "[" + memberAccessInfo.userName + "]" + ", " + "[" + memberAccessInfo.accessType + "]";
				}
			}
		});

		searchBar = nameListView.findViewById(R.id.organization_name_list_search_bar);

		if (sharedMembers != null) {
			// Shows one fewer than the member list size, so 3 passed-in members show 2; an empty
			// list shows 0.
			int count = sharedMembers.size() > 0 ? (sharedMembers.size() - 1) : 0;
			updateTitleCount(count);
		}
	}

	/**
	 * A null bundle leaves both fields unchanged, and each field is overwritten only when its key
	 * is present.
	 */
	private void loadArguments(Bundle data) {

		if (data == null) {
			return;
		}

		if (data.containsKey("WE_DRIVE_FILE")) {
			weDriveFile = data.getParcelable("WE_DRIVE_FILE");
		}

		if (data.containsKey("SHARED_MEMBER_LIST")) {
			sharedMembers = data.getParcelableArrayList("SHARED_MEMBER_LIST");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads the extras through getIntent(), so the fields change only if that intent carries
		// the keys.
		loadArguments(getIntent().getExtras());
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
		super.onDestroy();

		// Dismisses whichever dialog was stored last so it does not outlive the activity.
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Both message methods share messageDialog, so showing a second dialog replaces the stored
	 * reference.
	 */
	public void showMessageAndFinish(String message) {

		messageDialog = new InputDialog(
				DZOrganizationListActivity.this,
				DZOrganizationListActivity.this.getString(R.string.message_popup_information),
				message,
				"",
				0,
				null,
				this::dismissAndFinish,
				false
		);
		messageDialog.show();
	}

	/**
	 * Dismisses the dialog stored in messageDialog at click time, then closes the screen.
	 */
	private void dismissAndFinish(View view) {

		messageDialog.dismiss();
		DZOrganizationListActivity.this.finish();
	}

	public void showMessage(String message) {

		messageDialog = new InputDialog(
				DZOrganizationListActivity.this,
				DZOrganizationListActivity.this.getString(R.string.message_popup_information),
				message,
				"",
				0,
				null,
				this::dismissMessage,
				false
		);
		messageDialog.show();
	}


	private void dismissMessage(View view) {

		messageDialog.dismiss();
	}
	/**
	 * Needs a session id first: when the store has none, fetchObjectToken logs in, stores one and
	 * calls this method again with the same member and position.
	 */
	private void checkSharedSubDirectory(DZMemberAccessInfo selectedMember, int position) {
		String sessionId = CompanyStateStore.getSessionId();
		if (TextUtils.isEmpty(sessionId)) {
			fetchObjectToken(selectedMember, position);
			return;
		}

		try {
			FileShareRequest shareRequest = new FileShareRequest(this);
			shareRequest.setTokenId(sessionId);
			shareRequest.setUserNumber(selectedMember.connectId);
			shareRequest.setCompanyNumber(selectedMember.companyNo);
			// Asks the server about the chosen member against this folder's unique key, sent with
			// the session id, user number and company number.
			shareRequest.setFolderUniqueKey(weDriveFile.fileUniqueKey);
			shareRequest.send(
					"OBJECT_STORAGE",
					AppConfig.loginPath,
					shareRequest.getValues(),
					new ApiCallback() {
						@Override
						public void onSuccess(Object response) {
							String msg = "SHARED SUB DIRECTORY SUCCESS RESPONSE[" + response + "]";
							if (response == null) {
								return;
							}

							try {
								JSONObject jObject = new JSONObject(response.toString());
								// result
								JSONArray jArray = jObject.getJSONArray("resultList");
								if (jArray.length() > 0) {
									// Only the first entry of resultList is read, parsed by Gson
									// into DZShareType; an empty array changes nothing.
									DZShareType shareTypeResult = new Gson().fromJson(jArray.getString(0), DZShareType.class);
									msg = "공유 타입 확인합니다." + "[" + shareTypeResult.share + "]";
									msg = "공유 타입 확인합니다." + "[" + shareTypeResult.shareType + "]";
									msg = "공유 타입 확인합니다." + "[" + shareTypeResult.storagePath + "]";

									// An empty share type means the member has no conflicting
									// share, so the member is kept and the title shows the new
									// candidate count, e.g. 2 candidates become 3.
									if (TextUtils.isEmpty(shareTypeResult.shareType)) {
										if (candidateMembers != null) {
											candidateMembers.add(selectedMember);
											updateTitleCount(candidateMembers.size());
										}
									} else {
										// Any non-empty share type unchecks the member; only
										// "High" and "Sub" also show a message, other values
										// uncheck silently.
										if (shareTypeResult.shareType.equals("High")) {
											showMessage(getString(R.string.shared_member_directory_type_high));
										} else if (shareTypeResult.shareType.equals("Sub")) {
											showMessage(getString(R.string.shared_member_directory_type_sub));
										}

										if (nameListView != null) {
											nameListView.uncheckItem(selectedMember, position);
										}
									}
								}
							} catch (Exception e) {}
						}

						@Override
						public void error(Object errorResponse) {
							String msg = "SHARED SUB DIRECTORY ERROR RESPONSE[" + errorResponse + "]";
							// A failed request leaves the member checked and only shows a short
							// toast.
							Toast.makeText(DZOrganizationListActivity.this, getString(R.string.shared_member_directory_info_fail), Toast.LENGTH_SHORT).show();

						}
					},
					"SHARED_SUB_DIRECTORY",
					""
			);
		} catch (Exception e) {}
	}

	/**
	 * Returns sharedMembers when one was passed in, otherwise candidateMembers unchanged.
	 */
	private ArrayList<DZMemberAccessInfo> getSelectableMembers() {
		if (sharedMembers != null) {
			String msg = "공유 멤버 확인합니다." + "[" + candidateMembers.size() + "]";
			msg = "공유 멤버 확인합니다." + "[" + sharedMembers.size() + "]";

			for (DZMemberAccessInfo selectedMember : candidateMembers) {
				boolean isExist = false;
				for (DZMemberAccessInfo claimAccessInfo : sharedMembers) {

					msg = "기존 맴버 엑세스 타입을 확인합니다." + "[" + claimAccessInfo.userName + "]" + " [" + claimAccessInfo.accessType + "]";

					// A candidate counts as already shared only when both connectId and companyNo
					// match an existing entry.
					if (selectedMember.connectId.equals(claimAccessInfo.connectId) && selectedMember.companyNo.equals(claimAccessInfo.companyNo)) {
						isExist = true;
					}
				}

				// New members get every access flag set, member type MEMBER and shared type share
				// before joining sharedMembers.
				if (!isExist) {
					DZAccessType accessType = new DZAccessType();
					accessType.read = true;
					accessType.write = true;
					accessType.upload = true;
					accessType.download = true;
					accessType.delete = true;
					selectedMember.accessType = accessType;
					selectedMember.memberType = "MEMBER";
					selectedMember.sharedType = "share";
					sharedMembers.add(selectedMember);
				}
			}

			// Removes at most one MASTER entry; the break leaves the loop right after the removal.
			for(DZMemberAccessInfo claimAccessInfo: sharedMembers) {
				String role = claimAccessInfo.memberType;
				if (role != null && role.equals("MASTER")) {
					sharedMembers.remove(claimAccessInfo);
					break;
				}
			}
			return sharedMembers;
		} else {
			return candidateMembers;
		}
	}

	/**
	 * Logs in to object storage with the stored auth token and cached user id to obtain a session
	 * for checkSharedSubDirectory.
	 */
	private void fetchObjectToken(DZMemberAccessInfo selectedMember, int position) {
		try {
			FileShareRequest loginRequest = new FileShareRequest(this);
			loginRequest.setTokenId(CompanyStateStore.getAuthRToken());
			loginRequest.setPortalId(CompanyStateStore.getCachedUserId());
			loginRequest.send(
					"OBJECT_STORAGE",
					AppConfig.loginPath,
					loginRequest.getValues(),
					new ApiCallback() {
						@Override
						public void onSuccess(Object response) {
							String msg = "LOGIN TOKEN SUCCESS RESPONSE[" + response + "]";
							if (response == null) {
								return;
							}

							try {
								JSONObject jObject = new JSONObject(response.toString());
								// result
								JSONArray jArray = jObject.getJSONArray("resultList");
								if (jArray.length() > 0) {
									jObject = jArray.getJSONObject(0);

									Iterator<String> keys = jObject.keys();
									while (keys.hasNext()) {
										String key = keys.next();
										// Only the entry keyed by the current company code is
										// used; other companies' entries in the response are
										// skipped.
										String sessionKey = CompanyStateStore.getCurrentCompanyCode();
										if (!TextUtils.isEmpty(sessionKey) && sessionKey.equals(key)) {
											JSONObject innerObject = jObject.getJSONObject(key);
											// The session id is the object token joined to the
											// auth token with "@@", e.g. "abc" and "t" give
											// "abc@@t"; a missing objectTokenId gives "@@t".
											String objectToken = innerObject.optString("objectTokenId") + "@@" + CompanyStateStore.getAuthRToken();
											msg = "KEY[" + key + "] OBJECT TOKEN ID[" + objectToken + "]";
											CompanyStateStore.setSessionId(objectToken);
											break;
										}
									}

									// The check runs again only once a session id has been stored.
									if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
										Toast.makeText(DZOrganizationListActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
										return;
									}
									// Repeats the original check now that a session id is stored.
									checkSharedSubDirectory(selectedMember, position);
								}
							} catch (Exception e) {}
						}

						@Override
						public void error(Object errorResponse) {
							String msg = "LOGIN TOKEN ERROR RESPONSE[" + errorResponse + "]";
							Toast.makeText(DZOrganizationListActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
							// A login error closes this screen and restarts at the splash screen,
							// clearing activities above it in a new task.
							finish();

							Intent logoutIntent = new Intent(DZOrganizationListActivity.this, SplashActivity.class);
							logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(logoutIntent);
						}
					},
					"LOGIN",
					""
			);
		} catch (Exception e) {}
	}

	/**
	 * Formats the count into the title string; calls before titleBar is set only build the string.
	 */
	private void updateTitleCount(int count) {
		String titleString = String.format(getString(R.string.format_add_shared_member), count);
		if (titleBar != null) {
			titleBar.setTitle(titleString);
		}
	}

}
