/*
 * Shows one storage list in an edit mode where the user checks rows and runs batch actions on
 * them. onCreate reads the list name, list type, folder key, starting rows and sort mode from the
 * intent extras, builds the adapter, and calls setupButtons, which shows only the buttons that
 * belong to that list. Each button handler checks the selection, then runs a server request
 * directly, opens a confirm or password dialog, or hands off to performAction, which filters items
 * by access rights before routing them. Requests that succeed end in onRefresh, which reloads the
 * list that editName names and sets editUpdated, so the calling screen learns of changes through
 * the EDIT_UPDATE extra when this screen closes. Any request made while the session id is empty
 * first calls requestLoginToken, whose success stores a session id and calls onRefresh.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.file.FileUtils;
import app.media.MediaUtils;
import app.config.AppConfig;
import app.config.Logger;
import app.prefs.CompanyStateStore;
import app.filelist.EditFileListAdapter;
import app.callback3.AttachmentListener;
import app.callback4.ApiCallback;
import app.download.AttachmentDownloader;
import app.download.AttachmentUploader;
import app.helper.ActivityHelper;
import app.helper.DebouncedClickListener;
import app.cache.FileSorter;
import app.net.request.FileShareRequest;
import app.ui2.InputDialog;
import ui.popup.SelectionPopup;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZAccessType;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileList;
import com.jalvenix.android.wedrive.storage.model.ListType;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * selectedItems holds the checked rows that every action reads; the adapter's check marks and the
 * count text are updated next to it by the checkbox listeners, and the count shown comes from the
 * adapter's checked keys, not from selectedItems.
 */
public class DZCommonEditActivity extends DZBaseActivity {

	/**
	 * Actions performAction filters items for; REMOVE_CHANGED is a delete whose confirm text
	 * differs because the access filter dropped part of the selection.
	 */
	private enum EditAction {
		SEND,
		MOVE,
		COPY,
		DOWNLOAD,
		REMOVE,
		REMOVE_CHANGED
	}

	/**
	 * Set to true by onRefresh, which every successful change passes through, and returned as
	 * EDIT_UPDATE on each way out of the screen so the caller knows whether to reload.
	 */
	private boolean editUpdated = false;
	/**
	 * Cleared while onItemChecked unchecks the all box; without this, the listener call that
	 * unchecking triggers would run onAllChecked and empty the whole selection.
	 */
	private boolean selectionListening = true;

	/**
	 * Compared with the drawer list-name strings in setupButtons, onRefresh and the archive
	 * checks; a value that matches none of them shows no buttons and makes onRefresh reload
	 * nothing.
	 */
	private String editName;
	/**
	 * Handed to the adapter; onCreate overwrites it from the extras without a containsKey check,
	 * so it is null when the extra is missing.
	 */
	private ListType listType = ListType.MAIN;
	/**
	 * Type sent with the latest-list request; onCreate replaces it from LATEST_TYPE
	 * unconditionally, so a missing extra leaves it null.
	 */
	private String latestType = "EXECUTE";
	/**
	 * Folder whose contents loadStorageList fetches; set from the extras and again each time a
	 * folder list loads successfully.
	 */
	private String directoryKey;
	/**
	 * Used as the sort key passed to the loaders and the adapter; stays at this default only when
	 * the SORT_MODE extra is absent.
	 */
	private String sortMode = "UPDATE_LATEST_DATE";
	/**
	 * When it equals ACCESS_TYPE_WRITE, the move and delete buttons refuse with the no-authority
	 * toast before any other check.
	 */
	private String sharedAccessType = "ACCESS_TYPE_NORMAL";

	/**
	 * Finished-file counter for upload and download batches; reset to 0 before each batch and
	 * compared with the batch size to detect the last callback, so only one batch can be counted
	 * at a time.
	 */
	private int completedCount = 0;

	/**
	 * Rows the adapter shows. The folder, latest and favorite loaders clear and refill this list,
	 * while the shared and trash loaders replace it with the parsed server list.
	 */
	private ArrayList<DZWeDriveFileItem> items;
	/**
	 * Loaders compare incoming rows with these by both fileName and path and mark matches as
	 * checked.
	 */
	private ArrayList<DZWeDriveFileItem> selectedItems;
	private Map<Integer, String> labelMap;
	/**
	 * Holds the InputDialog shown most recently; every dialog method overwrites it, and
	 * cancelListener and the password callbacks act on whatever it holds at that moment.
	 */
	private InputDialog dialog;
	private EditFileListAdapter adapter;
	private RecyclerView recyclerView;
	private CheckBox allCheckBox;
	private DzTextView selectedCountText;

	/**
	 * Loads one folder: with no session id it requests a login token and returns, and that token's
	 * success reloads through onRefresh. Otherwise it sends a FILE_LIST request for folderKey and,
	 * on success, rebuilds items from resultList, re-checks rows that match a selected item, sorts
	 * when cacheKey is set, and hands the list to the adapter.
	 */
	private void loadStorageList(final String folderKey, final String cacheKey) {
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}

		// The indicator is hidden in the finally block of the success handler and in the error
		// handler.
		showLoading(DZCommonEditActivity.this);

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setFileUniqueKey(folderKey);

			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(Object result) {
					Logger.info("STORAGE FILE LIST SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						return;
					}
					// Any parse or runtime failure below is logged by the catches, and the finally
					// block still hides the loading indicator.
					final String resultText = result.toString();
					try {
						/**
						 * 드라이브 파일 및 디렉토리 리스트 출력
						 */
						directoryKey = folderKey;
						items.clear();

						// Gson maps the JSON onto DZWeDriveFileList; when resultList is absent,
						// items stay cleared and the adapter is not given the empty list.
						DZWeDriveFileList fileList = new Gson().fromJson(resultText, DZWeDriveFileList.class);
						if (fileList.resultList != null) {
							for (int i = 0; i < fileList.resultList.size(); i++) {
								DZWeDriveFileItem driveFileItem = fileList.resultList.get(i);
								for (DZWeDriveFileItem selectedItem : selectedItems) {
									// A row counts as the same item only when both name and path
									// match; a null fileName or path on a returned row throws, and
									// the NullPointerException handler ends the rebuild with items
									// only partly filled.
									if (driveFileItem.fileName.equals(selectedItem.fileName) && driveFileItem.path.equals(selectedItem.path)) {
										driveFileItem.isChecked = true;
									}
								}
								items.add(driveFileItem);
							}
							// Sorting is skipped for an empty cacheKey, leaving the server order.
							if(!TextUtils.isEmpty(cacheKey)) {
								FileSorter.getInstance().sortFiles(cacheKey, items);
							}
							adapter.setItems(items);
						}
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					} finally {
						hideLoading();
					}
				}

				@Override
				public void error(Object error) {
					Logger.info("STORAGE FILE LIST ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							DZCommonEditActivity.this.getString(R.string.storage_file_list_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			}, "FILE_LIST", "");

		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	
	/**
	 * 최신리스트
	 */
	
	private void loadLatestList(String type, final String cacheKey) {
		// Same request flow as the folder loader, with type sent through setType. Rows are copied
		// in as they come without re-checking selected ones, and sorting always runs, even for an
		// empty cacheKey.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}
		showLoading(DZCommonEditActivity.this);
		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setType(type);
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("LATEST FILE LIST SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						return;
					}
					final String resultText = result.toString();
					try {
						/**
						 * 최신 파일 및 디렉토리 리스트 출력
						 */
						items.clear();
						DZWeDriveFileList fileList = new Gson().fromJson(resultText, DZWeDriveFileList.class);
						if (fileList.resultList != null) {
							// addAll keeps the same items object, so other holders of that
							// reference see the new rows.
							items.addAll(fileList.resultList);
							FileSorter.getInstance().sortFiles(cacheKey, items);
							adapter.setItems(items);
						}
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					} finally {
						hideLoading();
					}
				}

				@Override
				public void error(final Object error) {
					Logger.info("LATEST FILE LIST ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							getString(R.string.storage_latest_file_list_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			}, "LATEST_FILE_LIST", "");

		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	
	/**
	 * 관심리스트
	 */
	
	private void loadFavoriteList(final String cacheKey) {

		// Fetches the favorite list with only the session id set; rows that match a selected item
		// by name and path come back checked.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}

		showLoading(DZCommonEditActivity.this);

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("FAVORITE FILE LIST SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						return;
					}
					final String resultText = result.toString();
					try {
						/**
						 * 관심목록 파일 및 디렉토리 리스트 출력
						 */
						items.clear();
						DZWeDriveFileList fileList = new Gson().fromJson(resultText, DZWeDriveFileList.class);
						if (fileList.resultList != null) {
							for (int i = 0; i < fileList.resultList.size(); i++) {
								DZWeDriveFileItem driveFileItem = fileList.resultList.get(i);
								for (DZWeDriveFileItem selectedItem : selectedItems) {
									if (driveFileItem.fileName.equals(selectedItem.fileName) && driveFileItem.path.equals(selectedItem.path)) {
										driveFileItem.isChecked = true;
									}
								}
								items.add(driveFileItem);
							}
							// Here setItems runs before the sort, the reverse of the other
							// loaders; the sort then reorders items in place after the adapter has
							// been given them.
							adapter.setItems(items);
							FileSorter.getInstance().sortFiles(cacheKey, items);
						}
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					} finally {
						hideLoading();
					}
				}

				@Override
				public void error(final Object error) {
					Logger.info("FAVORITE FILE LIST ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							DZCommonEditActivity.this.getString(R.string.storage_favorite_file_list_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			}, "FAVORITE_FILE_LIST", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	
	/**
	 * 휴지통
	 */
	private void loadWasteBasketList(final String cacheKey) {

		// Fetches the trash list. An empty trash closes the screen with RESULT_OK and EDIT_UPDATE,
		// since nothing is left to edit; for example, restoring the only item calls onRefresh,
		// this loader gets zero rows, and the screen finishes.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}

		showLoading(DZCommonEditActivity.this);

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("WASTE BASKET LIST SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						return;
					}
					final String resultText = result.toString();
					try {
						/**
						 * 휴지통 파일 및 디렉토리 리스트 출력
						 */
						items.clear();
						DZWeDriveFileList fileList = new Gson().fromJson(resultText, DZWeDriveFileList.class);
						if (fileList.resultList != null) {
							if (fileList.resultList.size() >= 1) {
								// items now points to the parsed server list instead of the list
								// it held before.
								items = fileList.resultList;
								if(!TextUtils.isEmpty(cacheKey)) {
									FileSorter.getInstance().sortFiles(cacheKey, items);
								}
								adapter.setItems(items);
							} else {
								// getIntent() is reused as the result intent, so the caller gets
								// back the extras it sent plus EDIT_UPDATE.
								Intent intent = getIntent();
								intent.putExtra("EDIT_UPDATE", editUpdated);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					} finally {
						hideLoading();
					}
				}

				@Override
				public void error(final Object error) {
					Logger.info("WASTE BASKET LIST ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							DZCommonEditActivity.this.getString(R.string.storage_waste_basket_list_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			}, "WASTE_BASKET_LIST", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	
	/**
	 * 보관함
	 */
	
	private void loadArchiveFiles() {
		// Archived files are whatever sits in the Download/WebStorage folder under external storage.
		// Nothing is fetched from the server.
		File downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/WebStorage");
		// When the folder is missing or is not a directory, only a toast is shown and items is
		// left as it was.
		if (downloadDirectory.isDirectory()) {
			final File[] archiveFiles = downloadDirectory.listFiles();

			items.clear();
			// listFiles returns null when the folder cannot be read; items has already been
			// cleared and the adapter is not notified.
			if (archiveFiles == null) {
				return;
			}
			// finish() does not stop this method; with an empty array, the loop and sort below run
			// over nothing.
			if (archiveFiles.length < 1) {
				Intent intent = getIntent();
				intent.putExtra("EDIT_UPDATE", editUpdated);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			for (File archiveFile : archiveFiles) {
				DZWeDriveFileItem driveFileItem = new DZWeDriveFileItem();
				driveFileItem.fileName = archiveFile.getName();
				driveFileItem.path = archiveFile.getAbsolutePath();
				// Directories get the directory flag and no size; files get their byte length as
				// text, and every row gets its last-modified time formatted as downloadDate.
				if (archiveFile.isDirectory()) {
					driveFileItem.directory = true;
				} else {
					driveFileItem.size = String.valueOf(archiveFile.length());
				}
				driveFileItem.downloadDate = MediaUtils.formatTimestamp(archiveFile.lastModified());
				items.add(driveFileItem);
			}
			// The archive always sorts by this fixed key and ignores sortMode. items is refilled
			// in place, so the adapter is only notified instead of being given the list through
			// setItems.
			FileSorter.getInstance().sortFiles("DOWNLOAD_LATEST_DATE", items);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, "Not Directory", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 공유받은 리스트
	 */
	
	private void loadSharedList(final String cacheKey) {
		// Unlike the other loaders, this one shows a loading dialog with a message, and the
		// success handler hides it first, before the null check, so it is gone even when the
		// result is null.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}

		showLoadingDialog(this, getString(R.string.shared_with_other_list_loading));

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(Object result) {
					Logger.info("SHARED DIRECTORY WITH OTHER SUCCESS RESPONSE[" + result + "]");
					hideLoading();
					if (result == null) {
						return;
					}
					final String resultText = result.toString();
					try {
						/**
						 * 공유받은 리스트
						 */
						items.clear();
						DZWeDriveFileList fileList = new Gson().fromJson(resultText, DZWeDriveFileList.class);
						// A missing resultList returns with items already cleared and the adapter
						// not updated.
						if (fileList.resultList == null) {
							return;
						}
						items = fileList.resultList;
						if(!TextUtils.isEmpty(cacheKey)) {
							FileSorter.getInstance().sortFiles(cacheKey, items);
						}
						adapter.setItems(items);
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}

				@Override
				public void error(Object error) {
					Logger.info("SHARED DIRECTORY WITH OTHER ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							getString(R.string.shared_with_other_list_loading_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			}, "SHARE_DIRECTORY", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	private void requestLoginToken() {
		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getAuthRToken());
			fileShareRequest.setPortalId(CompanyStateStore.getCachedUserId());
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(Object result) {
					Logger.info("LOGIN TOKEN SUCCESS RESPONSE");
					if (result == null) {
						return;
					}
					final String resultText = result.toString();
					try {
						JSONObject responseObject = new JSONObject(resultText);
						JSONArray resultList = responseObject.getJSONArray("resultList");
						// With no resultList entries, or no key equal to the current company code,
						// nothing is stored, nothing refreshes, and no toast is shown.
						if (resultList != null && resultList.length() > 0) {
							JSONObject item = resultList.getJSONObject(0);
							// KEY = CODE
							Iterator<String> keys = item.keys();
							String key;
							String cachedCode;
							while (keys.hasNext()) {
								key = keys.next();
								cachedCode = CompanyStateStore.getCurrentCompanyCode();
								// The current company code is read again on each pass; an empty
								// code never matches, so no session is set.
								if (!TextUtils.isEmpty(cachedCode) && cachedCode.equals(key)) {
									final String objectToken = item.getJSONObject(key).optString("objectTokenId") + "@@" + CompanyStateStore.getAuthRToken();
									Logger.info("KEY[" + key + "]");
									CompanyStateStore.setSessionId(objectToken);
									onRefresh();
									// Stops at the first matching key, so only one company's token
									// is ever stored.
									break;
								}
							}
						}
					} catch (JSONException je) {
						Logger.info("JSONException");
						Toast.makeText(DZCommonEditActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
						Toast.makeText(DZCommonEditActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Logger.info("Exception");
						Toast.makeText(DZCommonEditActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void error(Object error) {
					Logger.info("LOGIN TOKEN ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							DZCommonEditActivity.this.getString(R.string.storage_auth_token_fail),
							Toast.LENGTH_SHORT).show();
				}
			}, "LOGIN", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	/**
	 * 파일 이동
	 */
	
	private void moveFile(final String fromKey, final String toKey) {
		// fromKey is String.valueOf of a key list, so keys a and b arrive as "[a, b]". On success
		// onRefresh reloads the list and the loader it calls hides the indicator; on error the
		// indicator is hidden and a message is shown.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}

		showLoading(DZCommonEditActivity.this);

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setFromFileUniqueKey(fromKey);
			fileShareRequest.setToFileUniqueKey(toKey);
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("FILE MOVE SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						return;
					}
					try {
						onRefresh();
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}

				@Override
				public void error(final Object error) throws JSONException {
					Logger.info("FILE MOVE ERROR RESPONSE[" + error + "]");
					hideLoading();
					if (error == null) {
						return;
					}
					final String resultText = error.toString();
					JSONObject responseObject = new JSONObject(resultText);
					String errorCode = responseObject.getString("resultCode");
					String errorMessage = responseObject.getString("serverMsg");
					String message;
					// Only E2005 shows the server's own message; every other code shows the
					// generic move-failure string.
					switch (errorCode) {
						case "E2005":
							message = errorMessage;
							break;
						default:
							message = DZCommonEditActivity.this.getString(R.string.storage_file_move_fail);
					}
					Toast.makeText(DZCommonEditActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}, "FILE_MOVE", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	
	/**
	 * 파일 복사
	 */
	
	private void copyFile(final String fromKey, final String toKey) {
		// Same flow as moveFile, with the share-folder flag sent as "false". On success onRefresh
		// reloads, and the refreshed loader hides the indicator.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}
		showLoading(DZCommonEditActivity.this);

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setFromFileUniqueKey(fromKey);
			fileShareRequest.setToFileUniqueKey(toKey);
			fileShareRequest.setShareFolder("false");
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("FILE COPY SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						return;
					}
					try {
						onRefresh();
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}

				@Override
				public void error(final Object error) {
					Logger.info("FILE COPY ERROR RESPONSE[" + error + "]");
					hideLoading();
					if (error == null) {
						return;
					}
					final String resultText = error.toString();
					try {
						JSONObject responseObject = new JSONObject(resultText);
						String errorCode = responseObject.getString("resultCode");
						String errorMessage = responseObject.getString("serverMsg");
						String message;
						// E3032 shows the server message. Any other code also shows the server
						// message unless it is empty, in which case the generic copy-failure
						// string is used.
						switch (errorCode) {
							case "E3032":
								message = errorMessage;
								break;
							default:
								message = TextUtils.isEmpty(errorMessage)
										? DZCommonEditActivity.this.getString(R.string.storage_file_copy_fail) : errorMessage;
						}
						Toast.makeText(DZCommonEditActivity.this, message, Toast.LENGTH_SHORT).show();
					} catch (JSONException je) {
						Logger.info("JSONException");
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}
			}, "FILE_COPY", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}


	/**
	 * 휴지통 이동
	 */
	
	private void requestWasteBasketMove(final String fileKeys) {
		// Sends the bracketed key list built by moveSelectedToWasteBasket. This is the only
		// request here whose setup failures also hide the indicator and show the failure toast,
		// not just log.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}
		showLoading(DZCommonEditActivity.this);
		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setFileUniqueKeyAlt(fileKeys);
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("MOVE WASTE BASKET SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						hideLoading();
						return;
					}
					try {
						onRefresh();
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					} finally {
						// Runs after onRefresh has started the next load, whatever onRefresh
						// threw.
						hideLoading();
					}
				}

				@Override
				public void error(final Object error) {
					Logger.info("MOVE WASTE BASKET ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							DZCommonEditActivity.this.getString(R.string.storage_waste_basket_move_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			}, "WASTE_BASKET_MOVE", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
			hideLoading();
			Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
		} catch (JSONException je) {
			Logger.info("JSONException");
			hideLoading();
			Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
			hideLoading();
			Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Logger.info("Exception");
			hideLoading();
			Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 휴지통 복원
	 */
	private void requestWasteBasketRestore(final String name) {
		// name receives the bracketed list of unique keys from the restore button, sent through
		// setFileUniqueKeyAlt the same way as a trash move.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}
		showLoading(DZCommonEditActivity.this);
		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setFileUniqueKeyAlt(name);
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) throws JSONException {
					Logger.info("WE DRIVE WASTE BASKET RESTORE[" + result + "]");
					if (result == null) {
						return;
					}
					// On success the indicator is left to the refreshed loader; it is hidden here
					// only when onRefresh throws.
					try {
						onRefresh();
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
						hideLoading();
					} catch (Exception e) {
						Logger.info("Exception");
						hideLoading();
					}
				}

				@Override
				public void error(final Object error) throws JSONException {
					Logger.info("WE DRIVE WASTE BASKET RESTORE ERROR[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							DZCommonEditActivity.this.getString(R.string.storage_waste_basket_restore_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			}, "WASTE_BASKET_RESTORE", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	
	/**
	 * 휴지통 삭제
	 */
	
	private void permanentlyDelete(final String fileKeys) {
		// Sends the bracketed key list as the file path value. The indicator is hidden as soon as
		// any response arrives, and the error path also reloads the list so it matches the server
		// after a failure.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}
		showLoading(DZCommonEditActivity.this);

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setFilePath(fileKeys);
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("WASTE BASKET DELETE SUCCESS RESPONSE[" + result + "]");
					hideLoading();
					if (result == null) {
						return;
					}
					try {
						onRefresh();
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}

				@Override
				public void error(final Object error) {
					Logger.info("WASTE BASKET DELETE ERROR RESPONSE[" + error + "]");
					Toast.makeText(DZCommonEditActivity.this,
							DZCommonEditActivity.this.getString(R.string.storage_waste_basket_permanently_delete_fail),
							Toast.LENGTH_SHORT).show();
					hideLoading();
					onRefresh();
				}
			}, "WASTE_BASKET_DELETE", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	/**
	 * Checks a locked folder's password on the server, then resumes the action named by type with
	 * the items that passed performAction's access filter. Success closes the dialog and, for
	 * button_move or button_copy, opens the folder picker with request code 1009 or 1010, which
	 * onActivityResult turns into moveFile or copyFile.
	 */
	private void checkDirectoryPassword(final String password, final String type, final ArrayList<DZWeDriveFileItem> moveItems) {
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			requestLoginToken();
			return;
		}

		try {
			FileShareRequest fileShareRequest = new FileShareRequest(this);
			fileShareRequest.setTokenId(CompanyStateStore.getSessionId());
			fileShareRequest.setPassword(password);
			HashMap<String, Object> params = fileShareRequest.getValues();
			fileShareRequest.send("OBJECT_STORAGE", AppConfig.loginPath, params, new ApiCallback() {

				@Override
				public void onSuccess(final Object result) {
					Logger.info("DIRECTORY LOCK PASSWORD SUCCESS RESPONSE[" + result + "]");
					if (result == null) {
						return;
					}
					final String resultText = result.toString();
					try {
						JSONObject resultObject = new JSONObject(resultText);
						// Any success response that parses continues the action; resultCode and
						// serverMsg are only logged.
						String code = resultObject.getString("resultCode");
						String message = resultObject.getString("serverMsg");
						Logger.info("DIRECTORY LOCK PASSWORD code[" + code + "], message[" + message + "]");
						if (dialog != null) {
							dialog.dismiss();
						}
						switch (type) {
							case "button_move":
								Intent intent = new Intent(DZCommonEditActivity.this, DZDirectoryListActivity.class);
								intent.putExtra("WE_DRIVE_ITEM_LIST", moveItems);
								startActivityForResult(intent, 1009);
								break;
							case "button_copy":
								intent = new Intent(DZCommonEditActivity.this, DZDirectoryListActivity.class);
								intent.putExtra("WE_DRIVE_ITEM_LIST", moveItems);
								startActivityForResult(intent, 1010);
								break;
							case "button_delete":
								// Repeats performAction's size check: with 3 selected and 2 passed
								// on, the smaller list goes to the REMOVE_CHANGED confirm; with
								// all 3, REMOVE gets selectedItems.
								if (selectedItems.size() == moveItems.size()) {
									showConfirmDialog(EditAction.REMOVE, selectedItems);
								} else {
									showConfirmDialog(EditAction.REMOVE_CHANGED, moveItems);
								}
								break;
						}
					} catch (JSONException je) {
						Logger.info("JSONException");
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}

				@Override
				public void error(final Object error) {
					Logger.info("DIRECTORY LOCK PASSWORD ERROR RESPONSE[" + error + "]");
					if (error == null) {
						return;
					}
					final String resultText = error.toString();
					try {
						JSONObject resultObject = new JSONObject(resultText);
						String errorCode = resultObject.getString("resultCode");
						String errorMessage = resultObject.getString("serverMsg");
						// Only E7300 is shown, inside the still-open password dialog so the user
						// can retry; other codes leave the dialog open with no message.
						switch (errorCode) {
							case "E7300":
								if (dialog != null) {
									dialog.showError(errorMessage);
								}
								break;
						}
					} catch (JSONException je) {
						Logger.info("JSONException");
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}
			}, "CHECK_LOCK_PASSWORD", "");
		} catch (IOException ioe) {
			Logger.info("IOException");
		} catch (JSONException je) {
			Logger.info("JSONException");
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	/**
	 * Returns true at the first item with lock set; an empty list returns false.
	 */
	public boolean hasLockedItem(ArrayList<DZWeDriveFileItem> items) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).lock) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each item becomes an attachment named by its file name and keyed by its unique key, and the
	 * transfer screen downloads them. Request code 1002 has no case in onActivityResult, so its
	 * result is ignored, and the selection is cleared right after the launch.
	 */
	private void downloadItems(ArrayList<DZWeDriveFileItem> downloadItems) {
		ArrayList<AttachmentFile> downloadList = new ArrayList<>();
		for (DZWeDriveFileItem item : downloadItems) {
			AttachmentFile attachmentFile = new AttachmentFile();
			attachmentFile.org_file_name = item.fileName;
			attachmentFile.new_file_name = item.fileUniqueKey;
			downloadList.add(attachmentFile);
		}
		Intent intent = new Intent(this, DZFileTransmitActivity.class);
		intent.putExtra("FILE_TRANSFER_MODE", "DOWNLOAD");
		intent.putExtra("WE_DRIVE_FILE_ADD", true);
		intent.putExtra("WE_DRIVE_FILE_LIST", downloadList);
		startActivityForResult(intent, 1002);
		clearSelection();
	}

	/**
	 * Shared guard for every action button: a null or empty selection shows a toast and stops the
	 * click.
	 */
	private boolean hasSelection() {
		if (selectedItems == null || selectedItems.size() < 1) {
			Toast.makeText(this, getText(R.string.message_edit_list_not_selected), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Returns true, after a toast with msg, when any selected item is a directory; callers treat
	 * true as "stop".
	 */
	private boolean checkNoDirectories(String msg) {
		for (DZWeDriveFileItem item : selectedItems) {
			if (item.directory) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Rejects batches with forbidden items, filters the rest by access rights, then routes them to
	 * the send menu, the folder picker, a password dialog or a confirm dialog. A smaller filtered
	 * list means some items were dropped, and the routes below tell the user so or ask first.
	 */
	private void performAction(EditAction action, ArrayList<DZWeDriveFileItem> selectedList) {
		// One shared folder in a move rejects the whole batch; the toast depends on whether that
		// folder carries an accessType.
		if (action.equals(EditAction.MOVE)) {
			for (DZWeDriveFileItem item : selectedList) {
				if (item.directory && item.shareFolder) {
					if (item.accessType != null) {
						Toast.makeText(this, getString(R.string.toast_edit_list_move_be_shared), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, getString(R.string.toast_edit_list_move_share), Toast.LENGTH_SHORT).show();
					}
					return;
				}
			}
		} else if (action.equals(EditAction.SEND) || action.equals(EditAction.COPY) || action.equals(EditAction.DOWNLOAD)) {
			for (DZWeDriveFileItem item : selectedList) {
				// One file that FileUtils.isOneNoteFile matches rejects a send, copy or download
				// batch, with a message chosen by action.
				if (FileUtils.isOneNoteFile(item.fileName)) {
					String message = getString(R.string.toast_edit_list_send_one);
					if (action.equals(EditAction.COPY)) {
						message = getString(R.string.toast_edit_list_copy_one);
					} else if (action.equals(EditAction.DOWNLOAD)){
						message = getString(R.string.toast_edit_list_download_one);
					}
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		// Filtering a copy leaves the caller's list, often selectedItems itself, intact for the
		// size comparisons below.
		ArrayList<DZWeDriveFileItem> checkItems = new ArrayList<>(selectedList);
		Iterator<DZWeDriveFileItem> iterator = checkItems.iterator();
		while (iterator.hasNext()) {
			DZWeDriveFileItem item = iterator.next();
			DZAccessType type = item.accessType;
			// With an accessType but no write right, the item is always dropped. With write,
			// folders are dropped for every action but COPY, and files only for MOVE and REMOVE.
			// Without an accessType, only folders in SEND or DOWNLOAD are dropped. For example, a
			// copy of an own file, an own folder and a read-only shared file keeps 2 of 3.
			if (type != null) {
				if (type.write) {
					if (item.directory) {
						switch (action) {
							case SEND:
							case MOVE:
							case DOWNLOAD:
							case REMOVE:
								iterator.remove();
								break;
						}
					} else {
						switch (action) {
							case MOVE:
							case REMOVE:
								iterator.remove();
								break;
						}
					}
				} else {
					iterator.remove();
				}
			} else {
				if (item.directory) {
					switch (action) {
						case SEND:
						case DOWNLOAD:
							iterator.remove();
							break;
					}
				}
			}
		}
		// When the filter drops everything, the only result is the no-authority toast.
		if (checkItems.size() > 0) {
			switch (action) {
				case SEND:
					// If nothing was dropped, the send menu opens at once; otherwise a confirm
					// dialog asks first and opens the menu with the filtered items.
					if (selectedList.size() == checkItems.size()) {
						showSendMenu(checkItems, editName.equals(getString(R.string.drawer_storage_list_archive)));
					} else {
						showConfirmDialog(action, checkItems);
					}
					break;
				case MOVE:
					// A partial move or copy only warns and then continues with the items that
					// remain.
					if (selectedList.size() != checkItems.size()) {
						Toast.makeText(this, getString(R.string.toast_edit_list_move), Toast.LENGTH_SHORT).show();
					}
					// Locked items need a password first; checkDirectoryPassword then opens the
					// same picker with the same request code.
					if (hasLockedItem(checkItems)) {
						showPasswordDialog("button_move", checkItems);
					} else {
						final Intent intent = new Intent(this, DZDirectoryListActivity.class);
						intent.putExtra("WE_DRIVE_ITEM_LIST", checkItems);
						startActivityForResult(intent, 1009);
					}
					break;
				case COPY:
					if (selectedList.size() != checkItems.size()) {
						Toast.makeText(this, getString(R.string.toast_edit_list_copy), Toast.LENGTH_SHORT).show();
					}
					if (hasLockedItem(checkItems)) {
						showPasswordDialog("button_copy", checkItems);
					} else {
						final Intent intent = new Intent(this, DZDirectoryListActivity.class);
						intent.putExtra("WE_DRIVE_ITEM_LIST", checkItems);
						startActivityForResult(intent, 1010);
					}
					break;
				case DOWNLOAD:
					if (selectedList.size() == checkItems.size()) {
						// With every item kept, selectedList and checkItems hold the same items,
						// so either can be downloaded.
						downloadItems(selectedList);
					} else {
						showConfirmDialog(action, checkItems);
					}
					break;
				case REMOVE:
					// The lock check comes before the size check, which checkDirectoryPassword
					// repeats after the password is accepted.
					if (hasLockedItem(checkItems)) {
						showPasswordDialog("button_delete", checkItems);
					} else {
						if (selectedList.size() == checkItems.size()) {
							showConfirmDialog(EditAction.REMOVE, selectedList);
						} else {
							showConfirmDialog(EditAction.REMOVE_CHANGED, checkItems);
						}
					}
					break;
			}
		} else {
			Toast.makeText(this, getString(R.string.toast_edit_list_no_authority), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds and shows the confirm dialog for SEND, DOWNLOAD, REMOVE and REMOVE_CHANGED; MOVE and
	 * COPY never reach it. Titles default to the send title and content to the send text. The
	 * delete texts name a single file in quotes or give a count with the 개 suffix, so 3 items read
	 * as 3개.
	 */
	private void showConfirmDialog(final EditAction action, final ArrayList<DZWeDriveFileItem> selectedList) {
		String title = getString(R.string.swipe_sliding_menu_name_send);
		String content;
		switch (action) {
			case REMOVE:
				title = getString(R.string.swipe_sliding_menu_name_delete);
				if (selectedList.size() == 1) {
					content = String.format(getString(R.string.storage_file_delete_message), "\"" + selectedList.get(0).fileName + "\"");
				} else {
					content = String.format(getString(R.string.storage_file_delete_message), selectedList.size() + "개");
				}
				break;
			case DOWNLOAD:
				title = getString(R.string.swipe_sliding_menu_name_download);
				content = getString(R.string.toast_edit_list_download);
				break;
			case REMOVE_CHANGED:
				title = getString(R.string.swipe_sliding_menu_name_delete);
				if (selectedList.size() == 1) {
					content = String.format(getString(R.string.toast_edit_list_remove), "\"" + selectedList.get(0).fileName + "\"");
				} else {
					content = String.format(getString(R.string.toast_edit_list_remove), selectedList.size() + "개");
				}
				break;
			default:
				content = getString(R.string.toast_edit_list_send);
		}
		// The dialog is kept in the field so that cancelListener and onActionConfirmed can dismiss
		// it.
		dialog = new InputDialog(this, title, content, "", 0, cancelListener, view -> onActionConfirmed(action, selectedList, view), false);
		dialog.show();
	}

	/**
	 * Shared by several dialogs; it dismisses whichever one the dialog field holds at the moment
	 * of the click.
	 */
	private final View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Confirming a delete moves items to the trash instead of deleting them permanently; any
	 * action other than delete or download opens the send menu with the confirmed list.
	 */
	private void onActionConfirmed(EditAction action, ArrayList<DZWeDriveFileItem> selectedList, View view) {
		dialog.dismiss();
		switch (action) {
			case REMOVE:
			case REMOVE_CHANGED:
				moveSelectedToWasteBasket(selectedList);
				break;
			case DOWNLOAD:
				downloadItems(selectedList);
				break;
			default:
				showSendMenu(selectedList, editName.equals(getString(R.string.drawer_storage_list_archive)));
				break;
		}
	}

	/**
	 * The dialog stays open while the password is checked: success dismisses it, and E7300 shows
	 * the server message in it.
	 */
	public void showPasswordDialog(String type, ArrayList<DZWeDriveFileItem> moveItems) {
		dialog = new InputDialog(this, getString(R.string.storage_directory_security_title), getString(R.string.directory_security_popup_content), "",
				20, view -> onPasswordCancel(view), view -> onPasswordConfirm(type, moveItems, view), true, true, "PASSWORD");
		dialog.show();
	}

	private void onPasswordCancel(View view) {
		dialog.dismiss();
	}

	/**
	 * The typed text is read from the current dialog at click time and sent for checking.
	 */
	private void onPasswordConfirm(String type, ArrayList<DZWeDriveFileItem> moveItems, View view) {
		checkDirectoryPassword(dialog.getInputText(), type, moveItems);
	}

	/**
	 * Uses the full selection without access filtering; its count, for example 4 items as 4개,
	 * fills the message template.
	 */
	private void permanentDeleteDialog() {
		dialog = new InputDialog(this, getString(R.string.swipe_sliding_menu_name_permanently_delete), String.format(getString(R.string.storage_file_permanent_delete), selectedItems.size() + "개"), "", 0,
				view -> DZCommonEditActivity.this.cancelPermanentDeleteDialog(view), view -> DZCommonEditActivity.this.confirmPermanentDeleteDialog(view), false);
		dialog.show();
	}

	private void cancelPermanentDeleteDialog(View view) {
		dialog.dismiss();
	}

	/**
	 * Keys are joined by ArrayList's text form, as "[a, b]", which is the single value
	 * permanentlyDelete sends.
	 */
	private void confirmPermanentDeleteDialog(View view) {
		final ArrayList<String> deleteItems = new ArrayList();
		for (DZWeDriveFileItem item : selectedItems) {
			deleteItems.add(item.fileUniqueKey);
		}
		permanentlyDelete(String.valueOf(deleteItems));
		dialog.dismiss();
	}

	/**
	 * Resets the selection list, the count text, every adapter check mark and the all box,
	 * skipping any that are not yet set. Unchecking a checked all box runs onAllChecked, but
	 * selectedItems is already empty by then, so that call only repeats the adapter reset.
	 */
	private void clearSelection() {
		if (selectedItems != null) {
			selectedItems.clear();
		}
		if (selectedCountText != null) {
			selectedCountText.setText("0");
		}
		if (adapter != null) {
			adapter.setAllChecked(false);
		}
		if (allCheckBox != null) {
			allCheckBox.setChecked(false);
		}
	}

	/**
	 * Attaches the click handlers first and then shows the menu and the buttons that belong to the
	 * list named by name; buttons left out of the matching branch keep the visibility the layout
	 * gives them.
	 */
	private void setupButtons(String name) {
		LinearLayout menuLayout = findViewById(R.id.common_edit_list_menu_layout);
		ConstraintLayout sendButton = findViewById(R.id.common_edit_list_send_button);
		sendButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				// Sending blocks folders outright here, before performAction applies its own
				// access filter.
				if (checkNoDirectories(getString(R.string.storage_directory_not_service))) {
					return;
				}
				performAction(EditAction.SEND, selectedItems);
			}
		});
		ConstraintLayout moveButton = findViewById(R.id.common_edit_list_move_button);
		moveButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				// A write-only shared access setting blocks moves for the whole screen.
				if (sharedAccessType.equals("ACCESS_TYPE_WRITE")) {
					Toast.makeText(DZCommonEditActivity.this, DZCommonEditActivity.this.getString(R.string.toast_edit_list_no_authority), Toast.LENGTH_SHORT).show();
					return;
				}
				performAction(EditAction.MOVE, selectedItems);
			}
		});
		ConstraintLayout copyButton = findViewById(R.id.common_edit_list_copy_button);
		copyButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				performAction(EditAction.COPY, selectedItems);
			}
		});
		// Upload needs only a target folder from the picker (code 1008). The selection is not
		// cleared here because onActivityResult builds the upload list from selectedItems when the
		// picker returns.
		ConstraintLayout uploadButton = findViewById(R.id.common_edit_list_upload_button);
		uploadButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				if (checkNoDirectories(getString(R.string.storage_directory_not_upload))) {
					return;
				}
				final Intent intent = new Intent(DZCommonEditActivity.this, DZDirectoryListActivity.class);
				startActivityForResult(intent, 1008);
			}
		});
		ConstraintLayout downloadButton = findViewById(R.id.common_edit_list_download_button);
		downloadButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				if (checkNoDirectories(getString(R.string.storage_directory_not_download))) {
					return;
				}
				performAction(EditAction.DOWNLOAD, selectedItems);
			}
		});
		ConstraintLayout deleteButton = findViewById(R.id.common_edit_list_delete_button);
		deleteButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				if (sharedAccessType.equals("ACCESS_TYPE_WRITE")) {
					Toast.makeText(DZCommonEditActivity.this, DZCommonEditActivity.this.getString(R.string.toast_edit_list_no_authority), Toast.LENGTH_SHORT).show();
					return;
				}
				// The archive deletes local files after its own confirm dialog; every other list
				// goes through performAction's REMOVE path to the trash.
				if (name.equals(getString(R.string.drawer_storage_list_archive))) {
					dialog = new InputDialog(DZCommonEditActivity.this, getString(R.string.swipe_sliding_menu_name_delete), String.format(getString(R.string.storage_file_delete_in_archive), selectedItems.size() + "개"), "", 0,
							cancelListener, view1 -> deleteLocalFiles(view1), false);
					dialog.show();
				} else {
					performAction(EditAction.REMOVE, selectedItems);
				}
			}

			// Null entries and entries with no path are skipped. File.delete reports failure only
			// through its return value, which is ignored, so the refresh afterwards shows which
			// files are really gone.
			private void deleteLocalFiles(View view) {
				for (DZWeDriveFileItem deleteItem : selectedItems) {
					if (deleteItem == null || deleteItem.path == null) {
						continue;
					}
					try {
						new File(deleteItem.path).delete();
					} catch (NullPointerException ne) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}
				dialog.dismiss();
				onRefresh();
			}
		});
		ConstraintLayout restoreButton = findViewById(R.id.common_edit_list_restore_button);
		restoreButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				// Restoring sends all selected keys at once, with no confirm and no access filter.
				final ArrayList<String> moveItems = new ArrayList<>();
				for (DZWeDriveFileItem item : selectedItems) {
					moveItems.add(item.fileUniqueKey);
				}
				requestWasteBasketRestore(String.valueOf(moveItems));
			}
		});
		ConstraintLayout permanentDeleteButton = findViewById(R.id.common_edit_list_permanently_delete_button);
		permanentDeleteButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				if (!hasSelection()) {
					return;
				}
				permanentDeleteDialog();
			}
		});
		// Shared lists show no send or download; the archive shows send, upload and delete; the
		// trash shows only restore and permanent delete.
		if (name.equals(getString(R.string.drawer_storage_list_we_drive))) {
			menuLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (name.equals(getString(R.string.drawer_storage_list_share))) {
			menuLayout.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (name.equals(getString(R.string.drawer_storage_list_favorite))) {
			menuLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (name.equals(getString(R.string.drawer_storage_list_latest))) {
			menuLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (name.equals(getString(R.string.drawer_storage_list_archive))) {
			menuLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			uploadButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (name.equals(getString(R.string.drawer_storage_list_waste_basket))) {
			menuLayout.setVisibility(View.VISIBLE);
			restoreButton.setVisibility(View.VISIBLE);
			permanentDeleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes items, each a JSON string, to an external app whose URI and package depend on the
	 * AppConfig flag, with auth tokens, hash key and user id as extras. Nothing launches when
	 * items is null or empty. Each type has a count limit and its own request code, none handled
	 * in onActivityResult. When the app is not installed, a toast or an install dialog is shown,
	 * depending on the same flag.
	 */
	private void openWeHagoApp(String type, ArrayList<String> items) {
		String storagePackage;
		Uri uri;
		if (AppConfig.isWehagoV) {
			uri = Uri.parse("wehagov://app?name=WeDrive");
			storagePackage = "com.jalvenix.android.wehagov";
		} else {
			uri = Uri.parse("wehago://app?name=WeDrive");
			storagePackage = "com.duzon.android.lulubizpotal";
		}
		if (isPackageInstalled(storagePackage)) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(storagePackage);
			intent.putExtra("WE_DRIVE", true);
			intent.putExtra("AUTH_R_TOKEN", CompanyStateStore.getAuthRToken());
			intent.putExtra("AUTH_A_TOKEN", CompanyStateStore.getAuthAToken());
			intent.putExtra("HASH_KEY", CompanyStateStore.getHashKey());
			intent.putExtra("PORTAL_ID", CompanyStateStore.getCachedUserId());
			if (items == null || items.size() < 1) {
				return;
			}
			int requestCode;
			intent.putStringArrayListExtra("WE_DRIVE_FILE_LIST", items);
			intent.putExtra("FILE_TO_SERVICE", type);
			intent.putExtra("SERVICE_CODE", "objectstorage");
			intent.putExtra("COMPANY_NO", CompanyStateStore.getCurrentCompanyCode());
			switch (type) {
				case "MESSENGER":
					// Messenger and mail accept at most 10 items and message at most 5; for
					// example, 6 items for MESSAGE show a toast, launch nothing and keep the
					// selection.
					if (items.size() > 10) {
						Toast.makeText(this, getText(R.string.storage_messenger_selected_count), Toast.LENGTH_SHORT).show();
						return;
					}
					requestCode = 2105;
					break;
				case "MAIL":
					if (items.size() > 10) {
						Toast.makeText(this, getText(R.string.storage_mail_selected_count), Toast.LENGTH_SHORT).show();
						return;
					}
					requestCode = 2103;
					break;
				case "MESSAGE":
					if (items.size() > 5) {
						Toast.makeText(this, getText(R.string.storage_message_selected_count), Toast.LENGTH_SHORT).show();
						return;
					}
					requestCode = 2104;
					break;
				default:
					requestCode = 2102;
			}
			startActivityForResult(intent, requestCode);
			clearSelection();
		} else {
			if (AppConfig.isWehagoV) {
				Toast.makeText(this, getString(R.string.preparing_for_release), Toast.LENGTH_SHORT).show();
			} else {
				showInstallDialog("WEHAGO", "com.duzon.android.lulubizpotal");
			}
		}
	}

	/**
	 * Converts each file to a URI through FileUtils.getUriForFile and offers them all in one
	 * ACTION_SEND_MULTIPLE chooser, with the count in the chooser title; failures are only logged.
	 */
	private void shareFiles(ArrayList<File> fileList) {
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> uris = new ArrayList();
			for (File file : fileList) {
				Uri uri = FileUtils.getUriForFile(DZCommonEditActivity.this, file);
				uris.add(uri);
			}
			shareIntent.setType("*/*");
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			startActivity(Intent.createChooser(shareIntent, String.format(getString(R.string.file_other_app_share), uris.size() + "개")));
		} catch (NullPointerException ne) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	/**
	 * Builds a popup from parallel name and value arrays, the name array chosen by the AppConfig
	 * flag. Arrays of different lengths show nothing. The chosen value either shares through other
	 * apps or sends to the external app, and isArchive decides whether files come from local paths
	 * or from the server.
	 */
	private void showSendMenu(ArrayList<DZWeDriveFileItem> items, boolean isArchive) {
		if (items == null || items.size() == 0) {
			return;
		}
		// The callbacks below keep this reference, so they act on whatever list the caller passed
		// in.
		final ArrayList<DZWeDriveFileItem> selectedList = items;
		SelectionPopup sortSelectionLayout = new SelectionPopup(0, this);
		ArrayList<HashMap<String, String>> codeList = new ArrayList<>();
		List<String> names;
		if (AppConfig.isWehagoV) {
			names = Arrays.asList(getResources().getStringArray(R.array.send_sort_menu_name_wehago_v));
		} else {
			names = Arrays.asList(getResources().getStringArray(R.array.send_sort_menu_name));
		}
		List<String> values = Arrays.asList(getResources().getStringArray(R.array.send_sort_menu_value));
		if (names.size() != values.size()) {
			return;
		}
		for (int i = 0; i < names.size(); i++) {
			HashMap<String, String> codeItem = new HashMap<>();
			codeItem.put("name", names.get(i));
			codeItem.put("value", values.get(i));
			codeList.add(codeItem);

		}
		sortSelectionLayout.setItemList(codeList);
		sortSelectionLayout.setActionListener(new SelectionPopup.ActionListener() {
			@Override
			public String confirmSelection(int position, ArrayList<SelectionPopup.PopupItem> customItemList, EditText inputView) {
				if (customItemList != null && customItemList.size() != 0) {
					ArrayList<SelectionPopup.PopupItem> storageItems = customItemList;
					// Only the first popup item in the list is read to choose the route.
					final String type = storageItems.get(0).getValue();
					switch (type) {
						case "EXTERNAL_APPLICATION": {
							final ArrayList<File> fileList = new ArrayList();
							// Archive rows already have local paths and are shared directly; rows
							// with an empty path are left out.
							if (isArchive) {
								for (DZWeDriveFileItem selectedItem : selectedList) {
									Logger.info("파일 경로 확인합니다.[" + selectedItem.path + "]");
									if (!TextUtils.isEmpty(selectedItem.path)) {
										fileList.add(new File(selectedItem.path));
									}
								}
								shareFiles(fileList);
							} else {
								// Server files must be downloaded before sharing, so the user
								// confirms first and downloadForExternal runs on OK.
								dialog = new InputDialog(DZCommonEditActivity.this, DZCommonEditActivity.this.getString(R.string.send_external_application), getString(R.string.storage_file_download_external_application), "", 0,
										cancelListener, view -> downloadForExternal(selectedList, fileList, view), false);
								dialog.show();
							}
							break;
						}
						default: {
							if (isArchive) {
								// Archive files are uploaded first so the external app gets server
								// keys; the counter restarts for this batch.
								completedCount = 0;
								showLoadingDialog(DZCommonEditActivity.this, String.format(getString(R.string.send_file_upload), selectedList.size() + "개 "));
								final ArrayList<AttachmentFile> fileList = new ArrayList();
								for (DZWeDriveFileItem item : selectedList) {
									AttachmentFile attachmentFile = new AttachmentFile();
									attachmentFile.FileURI = item.path;
									attachmentFile.ID = item.fileUniqueKey;
									fileList.add(attachmentFile);
								}
								final ArrayList<String> items = new ArrayList();
								new AttachmentUploader(DZCommonEditActivity.this, 0, fileList,
										CompanyStateStore.getSessionId(),
										CompanyStateStore.getClientId(),
										new AttachmentListener() {
											@Override
											public void onFileAttached(String uuid, AttachmentFile attachmentFile, String complete, String success, File localFile) {
												completedCount++;
												DZWeDriveFileItem addItem = new DZWeDriveFileItem();
												addItem.fileName = attachmentFile.org_file_name;
												addItem.fileUniqueKey = attachmentFile.new_file_name;
												if (!TextUtils.isEmpty(attachmentFile.file_size)) {
													addItem.size = attachmentFile.file_size;
												}
												// Only uploaded files are sent on. Every file that
												// ends counts, so with 3 files the app opens on the
												// third callback, with the files that uploaded.
												if (success.equals("T")) {
													items.add(toJsonString(addItem));
												}
												// After the last callback the app is opened with
												// only the files that uploaded; if none did, items
												// is empty and the send method returns without
												// launching.
												if (fileList.size() == completedCount) {
													hideLoading();
													openWeHagoApp(type, items);
												}
											}

											@Override
											public void onRemoved(String message) {
												// A file that never uploaded ends as a failed one.
												onFileAttached(message, new AttachmentFile(), "T", "F", null);
											}

											@Override
											public void onSubmitted(String key, String code, String message) {}

											@Override
											public void onProgress(String key, int progress) {}
										}, false);
							} else {
								// Server rows already have keys and are sent at once, each turned
								// into JSON.
								ArrayList<String> items = new ArrayList();
								for (DZWeDriveFileItem item : selectedList) {
									items.add(toJsonString(item));
								}
								openWeHagoApp(type, items);
							}
							break;
						}
					}
				}
				return null;
			}

			@Override
			public void cancelSelection(int position) {}

			// Downloads each selected file by its unique key and, once the completion count
			// reaches the batch size, shares the local files. The dialog is dismissed and the
			// selection cleared as soon as the download starts; the batch list is already built by
			// then, so clearing does not change it.
			private void downloadForExternal(ArrayList<DZWeDriveFileItem> selectedList, ArrayList<File> fileList, View view) {
				try {
					completedCount = 0;
					final ArrayList<AttachmentFile> items = new ArrayList();
					for (DZWeDriveFileItem item : selectedList) {
						AttachmentFile attachmentFile = new AttachmentFile();
						attachmentFile.ID = item.fileUniqueKey;
						attachmentFile.org_file_name = item.fileName;
						attachmentFile.new_file_name = item.fileUniqueKey;
						items.add(attachmentFile);
					}
					showLoadingDialog(DZCommonEditActivity.this, String.format(getString(R.string.storage_file_download_status), items.size() + "개"));
					new AttachmentDownloader(DZCommonEditActivity.this, 0, items, new AttachmentListener() {
						@Override
						public void onFileAttached(String itemId, AttachmentFile attachmentFile, String complete, String success, File localFile) {
							completedCount++;
							fileList.add(localFile);
							if (items.size() == completedCount) {
								hideLoading();
								shareFiles(fileList);
							}
						}

						@Override
						public void onRemoved(String message) {}

						@Override
						public void onSubmitted(String key, String code, String message) {}

						@Override
						public void onProgress(String key, int progress) {}
					});
					dialog.dismiss();
					clearSelection();
				} catch (NullPointerException ne) {
					Logger.info("NullPointerException");
					hideLoading();
				} catch (Exception e) {
					Logger.info("Exception");
					hideLoading();
				}
			}
		});
		sortSelectionLayout.showCentered();
	}

	/**
	 * Serialises the four fields the external app receives; a JSONException gives an empty string,
	 * which is still added to the list.
	 */
	private String toJsonString(DZWeDriveFileItem item) {
		final JSONObject driveItemObject = new JSONObject();
		try {
			driveItemObject.put("fileUniqueKey", item.fileUniqueKey);
			driveItemObject.put("fileName", item.fileName);
			driveItemObject.put("size", item.size);
			driveItemObject.put("bizId", item.bizId);
			return driveItemObject.toString();
		} catch (JSONException e) {
			Logger.info("JSONException");
		}
		return "";
	}

	/**
	 * Marks the screen as changed, clears the selection, and reruns the loader for editName, with
	 * the current folder key for the main list and latestType for the latest list. A name with no
	 * branch reloads nothing.
	 */
	private void onRefresh() {
		editUpdated = true;
		clearSelection();
		if (editName.equals(getString(R.string.drawer_storage_list_we_drive))) {
			loadStorageList(directoryKey, sortMode);
		} else if (editName.equals(getString(R.string.drawer_storage_list_share))) {
			loadSharedList(sortMode);
		} else if (editName.equals(getString(R.string.drawer_storage_list_favorite))) {
			loadFavoriteList(sortMode);
		} else if (editName.equals(getString(R.string.drawer_storage_list_latest))) {
			loadLatestList(latestType, sortMode);
		} else if (editName.equals(getString(R.string.drawer_storage_list_archive))) {
			loadArchiveFiles();
		} else if (editName.equals(getString(R.string.drawer_storage_list_waste_basket))) {
			loadWasteBasketList(sortMode);
		}
	}

	/**
	 * Collects unique keys and sends them as one bracketed list, as "[a, b]".
	 */
	private void moveSelectedToWasteBasket(ArrayList<DZWeDriveFileItem> selectedList) {
		final ArrayList<String> moveKeys = new ArrayList();
		for (DZWeDriveFileItem item : selectedList) {
			moveKeys.add(item.fileUniqueKey);
		}
		requestWasteBasketMove(String.valueOf(moveKeys));
	}

	/**
	 * With no rows, the box is forced off and a toast shown. Otherwise, while selectionListening
	 * is on, the selection becomes every row or none, the adapter checks match it, and the count
	 * shows the adapter's checked keys.
	 */
	private void onAllChecked(CompoundButton checkBox, boolean checked) {
		if (items == null || items.size() < 1) {
			allCheckBox.setChecked(false);
			Toast.makeText(this, getText(R.string.message_edit_list_not_file), Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectionListening) {
			if (selectedItems != null) {
				selectedItems.clear();
			}
			if (checked) {
				if (selectedItems != null) {
					selectedItems.addAll(items);
				}
			}
			if (adapter != null && selectedCountText != null) {
				adapter.setAllChecked(checked);
				selectedCountText.setText(String.valueOf(adapter.getCheckedFileKeys().size()));
			}
		}
	}

	/**
	 * Checking adds the item; once the selection size equals the row count, the all box is
	 * checked, and its listener rebuilds the selection as all rows. Unchecking removes the first
	 * selected item with the same fileName and unchecks the all box with listening off, so the
	 * rest stay selected: unchecking one of 3 leaves 2.
	 */
	private void onItemChecked(View view, DZWeDriveFileItem item, int position, boolean checked) {
		if (item == null) {
			return;
		}
		if (checked) {
			selectedItems.add(item);
			if (selectedItems.size() == items.size()) {
				allCheckBox.setChecked(true);
			}
		} else {
			for (int i = 0; i < selectedItems.size(); i++) {
				if (selectedItems.get(i).fileName.equals(item.fileName)) {
					selectedItems.remove(i);
					if (selectedItems.size() < items.size()) {
						selectionListening = false;
						allCheckBox.setChecked(false);
						selectionListening = true;
					}
					break;
				}
			}
		}
		// The adapter row is updated and the count is read back from the adapter's checked keys.
		if (adapter != null && selectedCountText != null) {
			adapter.setItemChecked(position, checked);
			selectedCountText.setText(String.valueOf(adapter.getCheckedFileKeys().size()));
		}
	}

	/**
	 * Non-OK results are ignored. Code 1008 uploads the selected archive files to the folder the
	 * picker returned. Codes 1009 and 1010 read back the item list given to the picker and move or
	 * copy those keys into the chosen folder. Other codes, such as the transfer screens' 1001 and
	 * 1002, do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("COMMON EDIT ACTIVITY REQUEST CODE[" + requestCode + "], RESULT CODE[" + resultCode + "], DATA[" + data + "]");
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1008:
				if (data == null) {
					return;
				}
				final ArrayList<AttachmentFile> uploadItems = new ArrayList<>();
				for (DZWeDriveFileItem item : selectedItems) {
					AttachmentFile attachmentFile = new AttachmentFile();
					attachmentFile.org_file_name = item.fileName;
					attachmentFile.FileURI = item.path;
					attachmentFile.file_size = String.valueOf(item.size);
					uploadItems.add(attachmentFile);
				}
				final DZWeDriveFileItem uploadDirectoryItem = data.getParcelableExtra("DIRECTORY_ITEM");
				final Intent uploadIntent = new Intent(this, DZFileTransmitActivity.class);
				uploadIntent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");
				uploadIntent.putExtra("WE_DRIVE_FILE_ADD", true);
				uploadIntent.putExtra("WE_DRIVE_FILE_LIST", uploadItems);
				// Only the picked folder's unique key is passed to the transfer screen as the
				// target.
				uploadIntent.putExtra("DIRECTORY_KEY", uploadDirectoryItem.fileUniqueKey);
				startActivityForResult(uploadIntent, 1001);
				clearSelection();
				break;
			case 1009:
				if (data == null) {
					return;
				}
				if (data.getParcelableArrayListExtra("WE_DRIVE_ITEM_LIST") == null) {
					return;
				}
				final ArrayList<DZWeDriveFileItem> moveItems = data.getParcelableArrayListExtra("WE_DRIVE_ITEM_LIST");
				final ArrayList<String> moveKeys = new ArrayList<>();
				for (DZWeDriveFileItem item : moveItems) {
					moveKeys.add(item.fileUniqueKey);
				}
				final DZWeDriveFileItem moveDirectoryItem = data.getParcelableExtra("DIRECTORY_ITEM");
				// The key list goes as "[a, b]" text and the folder's key as the target; the
				// loaders refresh afterwards through the move callbacks.
				moveFile(String.valueOf(moveKeys), moveDirectoryItem.fileUniqueKey);
				break;
			case 1010:
				if (data == null) {
					return;
				}
				if (data.getParcelableArrayListExtra("WE_DRIVE_ITEM_LIST") == null) {
					return;
				}
				final ArrayList<DZWeDriveFileItem> copyItems = data.getParcelableArrayListExtra("WE_DRIVE_ITEM_LIST");
				final ArrayList<String> copyKeys = new ArrayList<>();
				for (DZWeDriveFileItem item : copyItems) {
					copyKeys.add(item.fileUniqueKey);
				}
				final DZWeDriveFileItem copyDirectoryItem = data.getParcelableExtra("DIRECTORY_ITEM");
				copyFile(String.valueOf(copyKeys), copyDirectoryItem.fileUniqueKey);
				break;
		}
	}

	/**
	 * Same exit as the title-bar back button, so both report EDIT_UPDATE.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		intent.putExtra("EDIT_UPDATE", editUpdated);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Reads the extras, wires the title bar, the all box, the count text and the adapter, and then
	 * sets up the buttons. A missing EDIT_LIST extra gives an empty list, and the adapter gets the
	 * same items object the loaders later fill.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);
		setContentView(R.layout.activity_common_edit);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			editName = extras.getString("EDIT_NAME");
			listType = (ListType) extras.getSerializable("EDIT_LIST_TYPE");
			directoryKey = extras.getString("DIRECTORY_KEY");
			items = extras.getParcelableArrayList("EDIT_LIST");
			latestType = extras.getString("LATEST_TYPE");
			if (extras.containsKey("SORT_MODE")) {
				sortMode = extras.getString("SORT_MODE");
			}
			if (extras.containsKey("SHARED_ACCESS_TYPE")) {
				sharedAccessType = extras.getString("SHARED_ACCESS_TYPE");
			}
		}

		DzCommonTitleBar topView = findViewById(R.id.common_edit_list_title_bar);
		View backButton = topView.findViewById(R.id.btn_left);
		backButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("EDIT_UPDATE", editUpdated);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		allCheckBox = findViewById(R.id.common_edit_list_all_selected);
		allCheckBox.setOnCheckedChangeListener((checkBox, checked) -> onAllChecked(checkBox, checked));
		selectedCountText = findViewById(R.id.common_edit_list_selected_text);
		selectedCountText.setText("0");
		recyclerView = findViewById(R.id.common_edit_list_recycler_view);
		final DZWeDriveFileItem driveFileItem = new DZWeDriveFileItem();
		if (items == null) {
			items = new ArrayList<>();
		}
		selectedItems = new ArrayList<>();
		labelMap = new HashMap<>();
		adapter = new EditFileListAdapter(this, items, sortMode, listType);
		recyclerView.setAdapter(adapter);
		// A user id without "@" has one added, so user1 becomes user1@ before it is stored as the
		// local item's key.
		String email = CompanyStateStore.getCachedUserId();
		if(!email.contains("@")) {
			email += "@";
		}
		adapter.setLayoutClickListener((view, item, position, checked) -> onItemChecked(view, item, position, checked));
		driveFileItem.fileUniqueKey = email;
		setupButtons(editName);
	}

	/**
	 * Empties items and drops the adapter, view and map references after the activity is
	 * destroyed; clearing items also empties the list the adapter was built on.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (items != null) {
			items.clear();
			items = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (recyclerView != null) {
			recyclerView = null;
		}
		if (labelMap != null) {
			labelMap.clear();
			labelMap = null;
		}
	}
}
