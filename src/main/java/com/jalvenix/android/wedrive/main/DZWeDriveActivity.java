package com.jalvenix.android.wedrive.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZStorageActivity;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.DZCommonEditActivity;
import com.jalvenix.android.wedrive.storage.activity.DZSharedListActivity;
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

import app.analytics.AnalyticsHelper;
import app.cache.FileSorter;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.ui2.InputDialog;
import app.file.FileUtils;
import app.filelist.WeDriveFileAdapter;
import app.helper.DebouncedClickListener;
import app.popup.FileActionSheet;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.net.request.FileShareRequest;
import ui.popup.SelectionPopup;

/**
 * [DZWeDriveActivity] 내부저장소 메인화면
 *
 */
public class DZWeDriveActivity extends DZStorageActivity {
	
	/** 리스트 뷰 어댑터 */
	private WeDriveFileAdapter adapter;
	
	/** 리스트 뷰 */
	private RecyclerView recyclerView;
	
	/** 경로 현재위치 레이아웃 */
	private LinearLayout pathLayout;
	
	/** 경로 현재위치 텍스트 뷰 */
	private DzTextView pathText;
	
	/** 빈 리스트 레이아웃 */
	private LinearLayout emptyLayout;
	
	/** 파일 목록 데이터 */
	private ArrayList<DZWeDriveFileItem> fileList;
	
	/** 디렉토리 타입 */
	private final String directoryType = "DIRECTORY";
	
	/** 정렬 조건 */
	private String sortMode = "UPDATE_LATEST_DATE";
	
	/** [TokenExpiredReceiver] 토큰 만료 브로드캐스트 수신기 (Runtime 등록) */
	private TokenExpiredReceiver tokenReceiver;
	
	/** 다른사람과 공유 디렉토리 ( 기본값 : false ) */
	private boolean sharedDirectory = false;
	
	/** 공유 접근 권한 타입 (기본값 : "ACCESS_TYPE_NORMAL") */
	private String sharedAccessType = "ACCESS_TYPE_NORMAL";
	
	/** 공유 파일 리스트의 상위 디렉토리 키값 (기본값 : null ) */
	private String sharedRootKey;
	
	/** 공유 파일 리스트의 상위 디렉토리명  (기본값 : null ) */
	private String sharedRootName;
	
	/**
	 * 폴더/파일목록 리스트 생성 및 디스플레이 처리 함수
	 */
	private void setupHeader() {
		
		// The list must exist before setupRecyclerView hands it to the adapter and before the sort
		// and edit listeners read its size.
		fileList = new ArrayList<>();
		
		/** 읽기 권한인 경우 플로팅 메뉴 숨김 */
		if (sharedAccessType.equals("ACCESS_TYPE_READ")) {
			if (floatingMenu != null) {
				floatingMenu.setVisibility(View.GONE);
			}
		}
		
		if (titleText != null) {
			String titleName = null;
			if (AppConfig.isWehagoV) {
				titleName = getString(R.string.web_storage_gov);
			} else {
				titleName = getString(R.string.drawer_storage_list_we_drive);
			}
			
			titleText.setText(titleName);
		}
		
		if (sortButton != null) {
			
			sortButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					
					// An empty list shows a message instead of the sort popup.
					if ( fileList.size() < 1 ) {
						
						Toast.makeText(DZWeDriveActivity.this
								, getString(R.string.storage_empty_message)
								, Toast.LENGTH_SHORT).show();
					} else {
						
						showSortMenu();
					}
				}
			});
		}
		
		/** 읽기 권한인 경우 편집 버튼 숨김 */
		if (sharedAccessType.equals("ACCESS_TYPE_READ")) {
			if (editButton != null) {
				editButton.setVisibility(View.GONE);
			}
		}
		// The listener is attached even when the button was hidden above for read access.
		if (editButton != null) {
			
			editButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					
					/** 편집 버튼 선택 시 처리 */
					if ( fileList.size() < 1 ) {
						
						Toast.makeText(DZWeDriveActivity.this
								, getString(R.string.storage_empty_message)
								, Toast.LENGTH_SHORT).show();
						return;
					}
					
					Intent intent = new Intent(
							DZWeDriveActivity.this,
							DZCommonEditActivity.class);
					
					// The edit screen receives the current list, sort mode and access type. Its
					// result comes back under request code 1016.
					intent.putExtra("EDIT_NAME", getString(R.string.drawer_storage_list_we_drive));
					intent.putExtra("EDIT_LIST_TYPE", ListType.MAIN);
					intent.putExtra("DIRECTORY_KEY", directoryKey);
					intent.putParcelableArrayListExtra("EDIT_LIST", fileList);
					intent.putExtra("SORT_MODE", sortMode);
					intent.putExtra("SHARED_ACCESS_TYPE", sharedAccessType);
					
					// onActivityResult refreshes for 1016 only when EDIT_UPDATE is true.
					startActivityForResult(intent, 1016);
				}
			});
		}
		
		setupRecyclerView();
	}
	
	/** 번들 값으로 목록 요청이 처리되었는지 여부 */
	private boolean rootRequested = false;
	
	
	/**
	 * 로그인 실패 시 로딩 숨김 및 메시지 표시
	 */
	private void onLoginFailed() {
		hideLoading();
		Toast.makeText(this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 로그인 요청 처리
	 */
	private void requestLoginToken() {
		
		// The loading dialog shown here is hidden by the following loadFileList, or by this
		// callback when the login fails.
		showLoadingDialog(this, getString(R.string.storage_list_loading));
		
		try {
			
			/** 파일공유 앱 API 요청 처리 객체 생성 */
			FileShareRequest request = new FileShareRequest(this);
			request.setTokenId( CompanyStateStore.getAuthRToken() );
			request.setPortalId( CompanyStateStore.getCachedUserId() );
			request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
				
				@Override
				public void onSuccess(Object result) {
					
					Logger.info("LOGIN TOKEN SUCCESS RESPONSE");
					
					// A null result ends silently: no list load, no message.
					if (result == null) {
						return;
					}
					
					try {
						
						/** 응답 값 JSON 객체화 */
						JSONObject response = new JSONObject(result.toString());
						JSONArray resultList = response.getJSONArray("resultList");
						
						if (resultList != null && resultList.length() > 0) {
							
							JSONObject list = resultList.getJSONObject(0);
							
							Iterator<String> keys = list.keys();
							
							while (keys.hasNext()) {
								
								String keyItem = keys.next();
								String companyCode = CompanyStateStore.getCurrentCompanyCode();
								// Only the entry whose key equals the current company code is
								// used, and the loop stops at the first match. If the company code
								// is empty, nothing is stored.
								if (!TextUtils.isEmpty(companyCode) && companyCode.equals(keyItem)) {
									
									JSONObject objectList = list.getJSONObject(keyItem);
									String tokenId = objectList.optString("objectTokenId");
									// The session id is the company's objectTokenId joined to the
									// auth token with "@@". For example, "X" and "Y" give "X@@Y".
									tokenId += "@@" + CompanyStateStore.getAuthRToken();
									
									Logger.info("KEY[" + keyItem + "]");
									
									// CompanyStateStore receives rootDirectoryKey as the client id
									// together with the new session id.
									CompanyStateStore.setSessionId( tokenId );
									CompanyStateStore.setClientId( rootDirectoryKey );
									break;
								}
							}
							
							// The list is requested when a session id is stored, whether or not a
							// company entry matched. Shared mode starts from the shared root,
							// otherwise from rootDirectoryKey.
							if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
								onLoginFailed();
								return;
							}
							String directoryKey = sharedDirectory
									? sharedRootKey : rootDirectoryKey;
							
							String directoryName = sharedDirectory
									? sharedRootName : DZWeDriveActivity.this.directoryName;
							
							loadFileList(directoryKey, directoryName, sortMode, true);
						} else {
							onLoginFailed();
						}
						
					} catch (JSONException e) { Logger.info("JSONException"); onLoginFailed(); }
						catch (NullPointerException e) { Logger.info("NullPointerException"); onLoginFailed(); }
						catch (Exception e) { Logger.info("Exception"); onLoginFailed(); }
				}
				
				@Override
				public void error(Object result) {
					
					Logger.info("LOGIN TOKEN ERROR RESPONSE[" + result + "]");
					
					hideLoading();
					
					Toast.makeText(DZWeDriveActivity.this
							, getString(R.string.storage_auth_token_fail)
							, Toast.LENGTH_SHORT).show();
				}
			}, "LOGIN", "");
			
		} catch (IOException e) { Logger.info("IOException"); }
			catch (JSONException e) { Logger.info("JSONException"); }
			catch (NullPointerException e) { Logger.info("NullPointerException"); }
			catch (Exception e) { Logger.info("Exception"); }
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		contentLayout.addView(contentView);
		
		// The initial sort mode comes from CompanyStateStore and replaces the field default.
		sortMode = CompanyStateStore.getUserKey();
		
		Bundle bundle = getIntent().getExtras();
		
		// Shared extras must be read before setupHeader, because setupHeader checks
		// sharedAccessType to hide the floating menu and the edit button.
		readSharedExtras(bundle);
		
		/** 리스트 재갱신 처리 콜백 */
		fileListCallback = this::onRefresh;
		
		/** 애널리틱스 초기화 */
		AnalyticsHelper.init(this);
		
		AnalyticsHelper.logVersion();
		
		// This must run before handleLaunchExtras: the list callbacks use adapter, pathLayout and
		// recyclerView, which setupRecyclerView creates here.
		setupHeader();
		
		/** [TokenExpiredReceiver] 토큰 만료 브로드캐스트 수신기 등록 */
		registerTokenReceiver();
		
		handleLaunchExtras( bundle );
		
		/** 번들로 목록 요청이 처리되지 않은 경우 로그인 요청 후 리스트 호출 */
		if (!rootRequested) {
			// Only WE_DRIVE_ROOT, or WE_DRIVE_FILE with a non-null item, sets rootRequested. Every
			// other case, including COMPANY_CHANGE, reaches this login request.
			requestLoginToken();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		/** [TokenExpiredReceiver] 토큰 만료 브로드캐스트 수신기 해제 */
		if (tokenReceiver != null) {
			// Pairs with the runtime registration in onCreate; the null assignment keeps this from
			// running twice.
			unregisterReceiver(tokenReceiver);
			tokenReceiver = null;
		}
		
		if (recyclerView != null) {
			recyclerView = null;
		}
		
		if (adapter != null) {
			adapter = null;
		}
		
		if (fileList != null) {
			fileList.clear();
			fileList = null;
		}
		
		if (inputDialog != null) {
			inputDialog.dismiss();
			inputDialog = null;
		}
		
		if (infoDialog != null) {
			infoDialog.dismiss();
			infoDialog = null;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		/** 공유 디렉토리 여부 초기화 후 전달된 번들 값 다시 읽기 */
		sharedDirectory = false;
		// readSharedExtras only overwrites keys that are present, so this reset returns to
		// non-shared mode when the new intent carries no SHARED_DIRECTORY. The other shared fields
		// keep their previous values.
		Bundle bundle = intent.getExtras();
		
		readSharedExtras(bundle);
		
		handleLaunchExtras(bundle);
	}
	
	/**
	 * 오브젝트 스토어 API 호출 리스트 데이터 갱신 시 처리 콜백 함수
	 */
	@Override
	public void onRefresh() {
		// A refresh reloads the current directory without scrolling to the top.
		loadFileList(directoryKey, directoryName, sortMode, false);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();

		if (AppPrefs.isRefresh(this)) {
			onRefresh();
			// The flag is cleared after use so the refresh happens once per setting.
			AppPrefs.setRefresh(this, false);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 전달된 번들 값에 따라 파일 목록 요청 처리 함수
	 *
	 * @param bundle 다른페이지에서 전달된 번들값
	 */
	private void handleLaunchExtras(Bundle bundle) {
		
		// Without extras, nothing is loaded here and rootRequested stays false.
		if (bundle == null) {
			return;
		}
		
		// Precedence is COMPANY_CHANGE, then WE_DRIVE_ROOT, then WE_DRIVE_FILE. COMPANY_CHANGE
		// returns even when false, so the other keys are ignored whenever it is present.
		if (bundle.containsKey("COMPANY_CHANGE")) {
			
			if (bundle.getBoolean("COMPANY_CHANGE")) {
				
				// After a company change the current directory becomes the stored root and the
				// login request reloads the list. rootRequested is not set here.
				directoryKey = rootDirectoryKey;
				directoryName = getString(R.string.app_name);
				
				requestLoginToken();
			}
			
			return;
			
		} else if (bundle.containsKey("WE_DRIVE_ROOT")) {
			rootRequested = true;
			loadFileList(rootDirectoryKey, getString(R.string.app_name), sortMode, true);
		}
		else if (bundle.containsKey("WE_DRIVE_FILE")) {
			
			DZWeDriveFileItem item = bundle.getParcelable("WE_DRIVE_FILE");
			
			// A null item leaves rootRequested false, so onCreate falls back to login.
			if (item != null) {
				rootRequested = true;
				loadFileList(item.fileUniqueKey, item.fileName, sortMode, true);
			}
		}
	}
	
	/**
	 * 파일 목록 리스트 클릭 시 인터페이스 처리 함수
	 */
	private void setupAdapterListeners() {
		// adapter must already be created; this is called only from setupRecyclerView after the
		// adapter is set.
		adapter.setItemClickListener(this::onItemClick);
		adapter.setMoreClickListener(this::showItemMenu);
	}
	
	/**
	 * 넘겨받은 번들 값을 읽어들여 변수 할당
	 *
	 * @param bundle model bundle
	 */
	private void readSharedExtras(Bundle bundle) {
		
		/** Extras 객체가 null 이면 처리 수행하지 않음 */
		if (bundle == null) {
			return;
		}
		
		/** 공유디렉토리 읽어오기 */
		if (bundle.containsKey("SHARED_DIRECTORY")) {
			// Absent keys keep the current values, so this method never resets shared state by
			// itself.
			sharedDirectory = bundle.getBoolean("SHARED_DIRECTORY", false);
		}
		
		/** 공유 접근 권한 타입 */
		if (bundle.containsKey("SHARED_ACCESS_TYPE")) {
			sharedAccessType = bundle.getString("SHARED_ACCESS_TYPE");
		}
		
		/** 상위 폴더 키값 */
		if (bundle.containsKey("SHARED_ROOT_KEY")) {
			sharedRootKey = bundle.getString("SHARED_ROOT_KEY");
		}
		
		/** 상위 폴더 이름 */
		if (bundle.containsKey("SHARED_ROOT_NAME")) {
			sharedRootName = bundle.getString("SHARED_ROOT_NAME");
		}
	}
	
	/**
	 * 리스트 디스플레이 레이아웃 뷰 초기화 처리
	 */
	private void setupRecyclerView() {
		
		recyclerView = findViewById(R.id.storage_recycler_view);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		
		pathLayout = findViewById(R.id.storage_path_layout);
		pathLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				
				if (sharedDirectory) {
					
					// At the shared root, going up leaves this screen for the shared list instead
					// of asking for a parent. The same rule is repeated in onBackPressed, so keep
					// both in step.
					if (directoryKey.equals(sharedRootKey)) {
						
						Intent intent = new Intent(DZWeDriveActivity.this, DZSharedListActivity.class);
						intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_share));
						
						// NORMAL access means folders this user shared with others. WRITE and READ
						// mean folders received from others. Any other value starts the shared
						// list without SHARED_MODE.
						switch (sharedAccessType) {
							
							case "ACCESS_TYPE_NORMAL":
								
								intent.putExtra("SHARED_MODE", "SHARED_WITH_OTHER");
								
								break;
							
							case "ACCESS_TYPE_WRITE":
							case "ACCESS_TYPE_READ":
								
								intent.putExtra("SHARED_MODE", "SHARED_RECEIVED");
								break;
						}
						
						startActivity(intent);
						
						// Finishing keeps the shared list and this screen from both staying on the
						// back stack.
						finish();
						
					} else {
						loadParentFileList(directoryKey, directoryName, sortMode);
					}
					
				} else {
					
					// Outside shared mode, a tap at the root does nothing. A back press at the
					// root falls through to super.onBackPressed.
					if (!rootDirectoryKey.equals(directoryKey)) {
						loadParentFileList(directoryKey, directoryName, sortMode);
					}
				}
			}
		});
		pathText = findViewById(R.id.storage_path_text);
		emptyLayout = findViewById(R.id.storage_empty_layout);
		
		// The adapter receives the same fileList object created in setupHeader.
		adapter = new WeDriveFileAdapter(this, fileList, sortMode, ListType.MAIN);
		
		recyclerView.setAdapter(adapter);
		setupAdapterListeners();
	}
	
	/**
	 * 리스트 빈 데이터 여부 처리 함수
	 *
	 * @param itemCount 리스트 사이즈
	 */
	private void updateEmptyView(int itemCount) {
		
		// Exactly one of the list and the empty layout is visible at a time.
		if (itemCount == 0) {
			recyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 아이템 선택 시 처리 함수
	 *
	 * @param v view
	 * @param item [DZWeDriveFileItem]
	 * @param position item position
	 * @param isClick click process
	 */
	private void onItemClick(View v, DZWeDriveFileItem item, int position, boolean isClick) {
		if (item.directory) {
			
			// A locked folder asks for a password first, with the DIRECTORY type so that success
			// opens it.
			if (item.lock) {
				
				showDirectoryPasswordDialog(position, directoryType, item);
				
			} else {
				
				loadFileList(item.fileUniqueKey, item.fileName, sortMode, true);
			}
			
		} else {
			
			/** 파일인 경우 파일 열기 처리 */
			openFile(item, sharedAccessType, false);
		}
	}
	
	
	
	/**
	 * 선택 메뉴 처리 함수
	 *
	 * @param item File item
	 * @param sheet FileActionSheet
	 * @param s key
	 */
	private void onMenuItemSelected(DZWeDriveFileItem item, FileActionSheet sheet, String s) {
		
		// The action runs before the sheet is dismissed.
		onBottomSheetMenuSelected(s, item);
		sheet.dismiss();
	}

	/**
	 * 반복 되는 BottomSheet 버튼을 클릭 시 동작 설정 함수
	 *
	 * @param position 아이템 위치
	 * @param item [DZWeDriveFileItem]
	 */
	private void showItemMenu(int position, DZWeDriveFileItem item) {
		
		// menuImage and menuName are parallel lists and must stay the same length and order.
		// FileActionSheet pairs them by index.
		ArrayList<Integer> menuImage = new ArrayList<>();
		ArrayList<String> menuName = new ArrayList<>();
		
		// An access type other than the three cases leaves both lists empty, and the sheet opens
		// with no entries.
		switch ( sharedAccessType ) {
			
			case "ACCESS_TYPE_NORMAL":

				/** 디렉토리 인경우 공유 및 공유설정 */
				if (item.directory) {
					
					if (item.shareFolder) {
						
						menuImage.add(R.drawable.ic_setting_sec_b_1);
						menuName.add(getString(R.string.swipe_sliding_menu_name_share_setting));
						
					} else {
						
						menuImage.add( R.drawable.ic_share_sec_b_1);
						menuName.add( getString(R.string.swipe_sliding_menu_name_share_directory));
					}
				}
				
				/** 파일인경우 import, 다운로드 */
				else {
					
					/** 노트 파일 비활성화 */
					if (!FileUtils.isOneNoteFile(item.fileName)) {
						
						menuImage.add(R.drawable.ic_import_sec_b_1);
						menuName.add(getString(R.string.swipe_sliding_menu_name_send));
						
						menuImage.add(R.drawable.ic_download_sec_b_1);
						menuName.add(getString(R.string.swipe_sliding_menu_name_download));
					}
				}
				
				/** 이름 변경 */
				menuImage.add( R.drawable.ic_pencil_line_sec_b_1);
				menuName.add( getString(R.string.swipe_sliding_menu_name_rename));
				
				/** 삭제 */
				menuImage.add( R.drawable.ic_delete_sec_b_1);
				menuName.add( getString(R.string.swipe_sliding_menu_name_delete));
				
				/** 즐겨찾기 */
				if (item.favorite) {
					
					menuImage.add(R.drawable.ic_star_on);
					
				} else {
					
					menuImage.add(R.drawable.ic_star_off);
				}
				
				// The favorite name is added once, after either star icon, so the two lists stay
				// aligned.
				menuName.add( getString(R.string.swipe_sliding_menu_name_favorite) );
				
				/** 이동 */
				menuImage.add( R.drawable.ic_folder_right_sec_b_1);
				menuName.add( getString(R.string.swipe_sliding_menu_name_move));
				
				/** 복사 */
				if (!FileUtils.isOneNoteFile(item.fileName)) {
					
					menuImage.add(R.drawable.ic_copy_sec_b_1);
					menuName.add(getString(R.string.swipe_sliding_menu_name_copy));
				}
				
				/** 정보 */
				menuImage.add( R.drawable.ic_circle_info_sec_b_1);
				
				if (item.directory) {
					
					menuName.add( getString(R.string.swipe_sliding_menu_name_directory_info));
					
				} else {
					
					menuName.add( getString(R.string.swipe_sliding_menu_name_file_info));
				}
				
				break;
				
			case "ACCESS_TYPE_WRITE":

				/** 노트 파일 비활성화 */
				if (!FileUtils.isOneNoteFile(item.fileName)) {
					
					/** import, 다운로드 */
					menuImage.add(R.drawable.ic_import_sec_b_1);
					menuName.add(getString(R.string.swipe_sliding_menu_name_send));
					
					menuImage.add(R.drawable.ic_download_sec_b_1);
					menuName.add(getString(R.string.swipe_sliding_menu_name_download));
				}
				
				/** 이름 변경 */
				menuImage.add( R.drawable.ic_pencil_line_sec_b_1);
				menuName.add( getString(R.string.swipe_sliding_menu_name_rename));
				
				/** 즐겨찾기 */
				if (item.favorite) {
					
					menuImage.add(R.drawable.ic_star_on);
					
				} else {
					
					menuImage.add(R.drawable.ic_star_off);
				}
				
				menuName.add( getString(R.string.swipe_sliding_menu_name_favorite) );
				
				/** 복사 */
				if (!FileUtils.isOneNoteFile(item.fileName)) {
					
					menuImage.add(R.drawable.ic_copy_sec_b_1);
					menuName.add(getString(R.string.swipe_sliding_menu_name_copy));
				}
				
				/** 정보 */
				menuImage.add( R.drawable.ic_circle_info_sec_b_1);
				// WRITE and READ always use the file-info label, even for a directory.
				menuName.add( getString(R.string.swipe_sliding_menu_name_file_info));
				
				break;
				
			case "ACCESS_TYPE_READ":
				
				/** 즐겨찾기 */
				if (item.favorite) {
					
					menuImage.add(R.drawable.ic_star_on);
					
				} else {
					
					menuImage.add(R.drawable.ic_star_off);
				}
				
				menuName.add( getString(R.string.swipe_sliding_menu_name_favorite) );
				
				/** 정보 */
				menuImage.add( R.drawable.ic_circle_info_sec_b_1);
				menuName.add( getString(R.string.swipe_sliding_menu_name_file_info));
				
				break;
		}
		
		FileActionSheet actionSheet = new FileActionSheet(this, item, menuImage, menuName);
		actionSheet.show(getSupportFragmentManager(), "BOTTOM_SHEET");
		actionSheet.setItemListener(s -> onMenuItemSelected(item, actionSheet, s));
	}
	
	/**
	 * 정렬 메뉴 선택 시 처리 함수
	 */
	private void showSortMenu() {
		
		try {
			
			/** 정렬 팝업 객체 생성 */
			SelectionPopup mPopup = new SelectionPopup(1001, this);
			
			/** 정렬 해당 항목 체크 표시 */
			ArrayList<HashMap<String, String>> checkList = new ArrayList<>();
			
			List<String> list = Arrays.asList( getResources().getStringArray(R.array.storage_sort_menu_name) );
			List<String> value = Arrays.asList( getResources().getStringArray(R.array.storage_sort_menu_value) );
			
			// Names and values are paired by index, so the two arrays must be the same length. If
			// they differ, no sort popup is shown.
			if (list.size() != value.size()) {
				return;
			}
			
			for (int i = 0; i < list.size(); i++) {
				
				HashMap<String, String> map = new HashMap<>();
				map.put("name", list.get(i));
				map.put("value", value.get(i));
				// Each row is marked "true" or "false" depending on whether its value equals the
				// current sortMode.
				map.put("check", String.valueOf(sortMode.equals( value.get(i) )));
				
				checkList.add(map);
			}
			
			mPopup.setCheckList(checkList);
			mPopup.setActionListener(new SelectionPopup.ActionListener() {
				
				@Override
				public String confirmSelection(int itemId, ArrayList<SelectionPopup.PopupItem> selections, EditText customInputView) {
					
					if (selections != null && selections.size() != 0) {
						
						String selectionValue = selections.get(0).getValue();
						
						/** 동일한 정렬 조건이면 처리하지 않음 */
						if (sortMode != null && !TextUtils.isEmpty(selectionValue)
								&& sortMode.equals(selectionValue)) {
							// Picking the current sort returns without re-sorting or saving.
							return null;
						}
						
						sortMode = selectionValue;
						
						CompanyStateStore.saveAccessKey(sortMode);
						
						// Sorting works on fileList in place, and the adapter is then given the
						// same list and mode.
						FileSorter.getInstance().sortFiles(selectionValue, fileList);

						if (adapter != null) {
							adapter.updateItems(fileList, sortMode);
						}
					}
					
					return null;
				}
				
				/**
				 * 취소 버튼 선택 시 처리 함수
				 *
				 * @param id 메뉴 id
				 */
				@Override
				public void cancelSelection(int id) { }
			});
			
			mPopup.showCentered();
			
		} catch (NullPointerException e) { Logger.info("NullPointerException");
		}catch (Exception e) { Logger.info("Exception"); }
	}
	
	/**
	 * [TokenExpiredReceiver] 토큰 만료 브로드캐스트 수신기 등록 (Runtime 등록 방식)
	 */
	private void registerTokenReceiver() {
		
		tokenReceiver = new TokenExpiredReceiver();
		IntentFilter intentFilter = new IntentFilter();
		
		/* 토큰 만료 액션값 */
		intentFilter.addAction("com.jalvenix.android.wedrive.BROADCAST_TOKEN_EXPIRED");
		
		// Registered at runtime for the token-expired action only, and unregistered in onDestroy.
		registerReceiver(tokenReceiver, intentFilter);
	}
	
	/**
	 * 잠금 디렉토리 비밀번호 확인 요청 처리 함수
	 */
	private void checkDirectoryPassword(int position, String type, DZWeDriveFileItem item, String password) {
		
		// Without a session id the password is dropped. A login is started instead and the user
		// must retry.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId() ) ) {
			
			Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
			requestLoginToken();
			return;
		}
		
		try {
			
			/** 파일공유 앱 API 요청 처리 객체 생성 */
			FileShareRequest request = new FileShareRequest(this);
			request.setTokenId(CompanyStateStore.getSessionId());
			request.setPassword(password);
			request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
				
				@Override
				public void onSuccess(Object result) {
					
					Logger.info("DIRECTORY LOCK PASSWORD SUCCESS RESPONSE[" + result + "]");
					
					if (result == null) {
						return;
					}
					
					try {
						
						JSONObject response = new JSONObject(result.toString());
						String code = response.getString("resultCode");
						String message = response.getString("serverMsg");
						
						Logger.info("code[" + code + "], message[" + message + "]");
						
						if (inputDialog != null) {
							inputDialog.dismiss();
						}
						
						// On success the dialog closes. A DIRECTORY type opens the folder; any
						// other type is passed on as the bottom-sheet menu key that needed the
						// password.
						if (type.equals(directoryType)) {
							
							loadFileList(item.fileUniqueKey, item.fileName, sortMode, true);
							
						} else {
							
							onBottomSheetMenuSelected(type, item);
						}
						
					} catch (JSONException e) { Logger.info("JSONException"); }
					catch (NullPointerException e) { Logger.info("NullPointerException"); }
					catch (Exception e) { Logger.info("Exception"); }
				}
				
				@Override
				public void error(Object result) {
					
					Logger.info("DIRECTORY LOCK PASSWORD ERROR RESPONSE[" + result + "]");
					
					if (result == null) {
						return;
					}
					
					try {
						
						/** 응답 값 JSON 객체화 */
						JSONObject response = new JSONObject(result.toString());
						String resultCode = response.getString("resultCode");
						String serverMsg = response.getString("serverMsg");
						
						/** 에러 표시 */
						if (resultCode.equals("E7300")) {
							
							// Only result code E7300 shows the server message inside the dialog.
							// Other error codes leave the dialog unchanged.
							if (inputDialog != null) {
								inputDialog.showError(serverMsg);
							}
						}
						
					} catch (JSONException e) { Logger.info("JSONException"); }
						catch (NullPointerException e) { Logger.info("NullPointerException"); }
						catch (Exception e) { Logger.info("Exception"); }
				}
			}, "CHECK_LOCK_PASSWORD", "");
			
		} catch (IOException e) { Logger.info("IOException"); }
			catch (JSONException e) { Logger.info("JSONException"); }
			catch (NullPointerException e) { Logger.info("NullPointerException"); }
			catch (Exception e) { Logger.info("Exception"); }
	}
	
	/**
	 * 상위 디렉토리 리스트 호출 처리 함수
	 *
	 * @param fileKey 파일 키값
	 * @param fileName 파일 이름
	 * @param sortMode 정렬 변경
	 */
	private void loadParentFileList(String fileKey, String fileName, String sortMode) {
		
		// A missing session id triggers login, which then reloads from the start directory rather
		// than the parent.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			
			Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
			requestLoginToken();
			return;
		}
		
		showLoadingDialog(this, getString(R.string.storage_list_loading));
		
		try {
			
			/** 파일공유 앱 API 요청 처리 객체 생성 */
			FileShareRequest request = new FileShareRequest(this);
			request.setTokenId(CompanyStateStore.getSessionId());
			request.setFileUniqueKey(fileKey);
			request.setFileName(fileName);
			request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
				
				@Override
				public void onSuccess(Object result) {
					
					Logger.info("PARENT FILE LIST SUCCESS RESPONSE[" + result + "]");
					
					hideLoading();
					
					if (result == null) {
						return;
					}
					
					try {
						
						/** 기존 리스트 데이터 초기화 */
						fileList.clear();
						
						/** 정렬 조건 */
						DZWeDriveActivity.this.sortMode = sortMode;
						
						/** GSON 변환 처리 및 리스트 데이터 적용 */
						Gson gson = new Gson();
						// Unlike loadFileList, this path clears and refills the existing fileList
						// object instead of replacing it.
						DZWeDriveFileList storageList = gson.fromJson(result.toString(), DZWeDriveFileList.class);
						
						if (storageList.resultList != null) {
							
							fileList.addAll(storageList.resultList);
							
							if (!TextUtils.isEmpty(sortMode)) {
								FileSorter.getInstance().sortFiles(sortMode, fileList);
							}
							
							if (fileList.size() > 0) {
								
								/** 현재 디렉토리 키값 및 현재 디렉토리 경로 데이터 초기화 및 업데이트 */
								DZWeDriveFileItem item = fileList.get(0);
								// The new current directory comes from the first item's parent
								// key, so an empty result leaves directoryKey unchanged.
								directoryKey = item.parentFileUniqueKey;
								
								if (!TextUtils.isEmpty(item.path)) {
									
									String[] pathArray = item.path.split("/");
									if (pathArray.length > 0) {
										
										// The folder name is the second-to-last path segment. For
										// example, "a/b/c" splits into ["a", "b", "c"], length 3,
										// so pathNum is 1 and the name is "b".
										int pathNum = pathArray.length - 2;
										directoryName = pathArray[pathArray.length <= pathNum ? 0 : pathNum];
										// A segment equal to rootDirectoryKey is shown with the
										// app_name label, which also makes the path bar hide
										// below.
										directoryName = directoryName.equals(rootDirectoryKey)
												? getString(R.string.app_name) : directoryName;
									}
								}
							}
							
							if (!TextUtils.isEmpty(directoryName)) {
								
								// The same root-label rule as in loadFileList decides whether the
								// path bar is shown.
								if (directoryName.equals( getString(R.string.app_name) )) {
									
									pathLayout.setVisibility(View.GONE);
									
								} else {
									
									pathLayout.setVisibility(View.VISIBLE);
									pathText.setText(directoryName);
								}
							}
							
							updateEmptyView(fileList.size());
							
							adapter.updateItems(fileList, sortMode);
							
							reloadUserSpace();
						}
						
					} catch (NullPointerException e) { Logger.info("NullPointerException");
					}catch (Exception e) { Logger.info("Exception");
					}finally {
						
						// The pull-to-refresh spinner is stopped even when parsing throws.
						refreshLayout.setRefreshing(false);
					}
				}
				
				/**
				 * [상위 디렉토리 목록 가져오기 실패 처리 함수]
				 * <p>상위 디렉토리 목록을 가져오는 데 실패하면 오류 메시지를 표시합니다.
				 * 그 후, 루트 디렉토리의 파일 목록을 로드하여 화면을 갱신합니다.</p>
				 *
				 * @param result 오류 응답
				 */
				@Override
				public void error(Object result) {
					
					Logger.info("PARENT FILE LIST ERROR RESPONSE[" + result + "]");
					
					/** 사용자에게 오류 메시지 표시 */
					Toast.makeText(DZWeDriveActivity.this
							, getString(R.string.storage_file_list_fail)
							, Toast.LENGTH_SHORT).show();
					
					// After a failed parent request, the root list is loaded so the screen does
					// not stay in an unknown directory.
					refreshLayout.setRefreshing(false);
					
					hideLoading();
					
					/** 루트 디렉토리 목록 조회 후 화면 갱신 */
					loadFileList(rootDirectoryKey, getString(R.string.app_name), DZWeDriveActivity.this.sortMode, true);
				}
			}, "PARENT_FILE_LIST", "");
			
		} catch (IOException e) { Logger.info("IOException");
		}catch (JSONException e) { Logger.info("JSONException");
		}catch (NullPointerException e) { Logger.info("NullPointerException");
		}catch (Exception e) { Logger.info("Exception"); }
	}
	
	/**
	 * [입력된 디렉토리 키를 기반으로 파일 목록 로드]
	 * <p>지정된 디렉토리 키, 디렉토리 이름, 정렬 모드를 사용하여 서버에서 파일 목록을 로드합니다.
	 * 로드된 데이터는 파일 목록에 저장되고, 새로운 파일 목록을 화면에 업데이트합니다.</p>
	 *
	 * <ol>
	 *   <li>파일 목록이 로드될 때 로딩 대화상자를 표시합니다.</li>
	 *   <li>서버 API 호출에 필요한 세션 ID 및 디렉토리 키 정보를 포함한 요청 객체를 생성합니다.</li>
	 *   <li>성공적으로 데이터가 반환되면 파일 목록 데이터를 갱신하고, 필요한 경우 정렬 작업을 수행합니다.</li>
	 *   <li>현재 디렉토리 키와 이름을 업데이트하고, 목록이 비어 있을 경우 빈 상태 뷰를 표시합니다.</li>
	 * </ol>
	 *
	 * @param key 로드할 디렉토리의 고유 키
	 * @param dir 표시할 디렉토리 이름
	 * @param sort 정렬 기준 (예: 생성일, 이름순 등)
	 * @param clear 리사이클러 뷰를 최상단으로 스크롤할지 여부
	 */
	private void loadFileList(String key, String dir, String sort, boolean clear) {
		
		// Every list load needs a session id. If it is empty, login is requested, and login
		// reloads from the root or shared root, not from key.
		if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
			
			Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
			requestLoginToken();
			return;
		}
		
		showLoadingDialog(this, getString(R.string.storage_list_loading));
		
		try {
			
			/** 파일공유 앱 API 요청 처리 객체 생성 */
			FileShareRequest request = new FileShareRequest(this);
			
			/** 세션 ID 설정 */
			request.setTokenId(CompanyStateStore.getSessionId());
			
			/** 디렉토리 키 설정 */
			request.setFileUniqueKey(key);
			
			/** API 호출 */
			request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
				
				/**
				 * [파일 목록 로드 성공 처리]
				 * <p>서버에서 파일 목록 데이터를 성공적으로 반환받았을 때 호출됩니다.
				 * JSON 데이터를 파싱하여 파일 목록을 업데이트하고, 디렉토리 정보를 새로 설정하며,
				 * 빈 상태 여부를 체크하여 화면 뷰를 갱신합니다.</p>
				 *
				 * @param result 서버에서 반환된 파일 목록 데이터 (JSON 형식)
				 */
				@Override
				public void onSuccess(Object result) {
					
					Logger.info("STORAGE FILE LIST SUCCESS RESPONSE[" + result + "]");
					
					hideLoading();
					
					if (result == null) return;
					
					try {
						
						/** 현재 정렬 모드 저장 */
						DZWeDriveActivity.this.sortMode = sort;
						
						/** JSON 데이터를 객체로 변환 */
						Gson gson = new Gson();
						DZWeDriveFileList storageList = gson.fromJson(result.toString(), DZWeDriveFileList.class);
						
						ArrayList<DZWeDriveFileItem> listItemObject  = storageList.resultList;
						
						if (listItemObject != null) {
							
							// The field is replaced by the parsed list, not refilled. Any holder
							// of the old list keeps the old contents, so the adapter gets the new
							// list through updateItems below.
							fileList = listItemObject;
							
							if (!TextUtils.isEmpty(sort)) {
								FileSorter.getInstance().sortFiles(sort, fileList);
							}
							
							/** 디렉토리 키와 이름 업데이트 */
							directoryKey = key;
							// The current directory changes only after a non-null result. On error
							// or a null list, directoryKey and directoryName stay as they were.
							directoryName = dir;
							
							Logger.info("DIRECTORY KEY[" + key + "] DIRECTORY NAME[" + dir + "]");
							
							/** 디렉토리 이름에 따라 경로 레이아웃 표시 처리 */
							if (!TextUtils.isEmpty(dir)) {
								
								// app_name doubles as the root label. The path bar is hidden for
								// it and shown with the name for any other directory. An empty
								// name leaves the bar as it was.
								if (dir.equals(getString(R.string.app_name))) {
									pathLayout.setVisibility(View.GONE);
								} else {
									
									pathLayout.setVisibility(View.VISIBLE);
									pathText.setText(dir);
								}
							}
							
							/** 빈 상태 뷰 업데이트 */
							updateEmptyView(fileList.size());
							
							/** 어댑터를 통해 화면에 파일 목록 갱신 */
							adapter.updateItems(fileList, sort);
							
							// clear is true for navigation to a new directory. Refreshes pass
							// false so the scroll position is kept.
							if (clear) {
								recyclerView.scrollToPosition(0);
							}
							
							reloadUserSpace();
						}
						
					} catch (NullPointerException e) { Logger.info("NullPointerException");
					}catch (Exception e) { Logger.info("Exception");
					}finally {
						
						/** 새로 고침 종료 */
						refreshLayout.setRefreshing(false);
					}
				}
				
				/**
				 * [파일 목록 로드 실패 처리]
				 * <p>서버에서 파일 목록 데이터를 반환하지 못했을 때 호출됩니다.
				 * 이 메서드는 새로 고침 상태를 종료하고 로딩 대화상자를 숨깁니다.</p>
				 *
				 * @param result 서버 요청 실패 시 반환된 결과
				 */
				@Override
				public void error(Object result) {
					
					Logger.info("STORAGE FILE LIST ERROR RESPONSE[" + result + "]");
					
					/** 새로 고침 종료 */
					refreshLayout.setRefreshing(false);
					
					/** 로딩 대화상자 숨김 */
					hideLoading();
				}
			}, "FILE_LIST", "");
			
		} catch (IOException e) { Logger.info("IOException");
		}catch (JSONException e) { Logger.info("JSONException");
		}catch (NullPointerException e) { Logger.info("NullPointerException");
		}catch (Exception e) { Logger.info("Exception"); }
	}
	
	@Override
	public void onBackPressed() {
		
		if (drawerOpened) {
			closeDrawer();
			
		} else if (floatingMenu.isExpanded()) {
			
			setDimOverlay(false);
			floatingMenu.collapse();
			
		} else {
			
			// Back press order: close the drawer, then collapse the floating menu, and only then
			// move up a directory.
			if (sharedDirectory) {
				
				if (directoryKey.equals(sharedRootKey)) {
					
					Intent intent = new Intent(this, DZSharedListActivity.class);
					intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_share));
					
					switch (sharedAccessType) {
						
						case "ACCESS_TYPE_NORMAL":
							
							intent.putExtra("SHARED_MODE", "SHARED_WITH_OTHER");
							
							break;
						
						case "ACCESS_TYPE_WRITE":
						case "ACCESS_TYPE_READ":
							
							intent.putExtra("SHARED_MODE", "SHARED_RECEIVED");
							break;
					}
					
					startActivity(intent);
					
					finish();
					
				} else {
					
					loadParentFileList(directoryKey, directoryName, sortMode);
				}
				
			} else if (!rootDirectoryKey.equals(directoryKey)) {
				
				loadParentFileList(directoryKey, directoryName, sortMode);
				
			} else {
			
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.info("MAIN ACTIVITY REQUEST CODE[" + requestCode + "] RESULT CODE[" + resultCode + "] DATA[" + data + "]");
		
		if (resultCode == Activity.RESULT_OK) {
			
			// Both request codes are handled the same way: a refresh only when the result says
			// EDIT_UPDATE.
			if (requestCode == 1016
					|| requestCode == 1020) {
				
				if (data == null) {
					return;
				}
				
				boolean update = data.getBooleanExtra("EDIT_UPDATE", false);
				if (update) {
					
					onRefresh();
				}
			}
		}
	}
	
	/**
	 * [입력된 디렉토리 비밀번호를 확인하는 대화상자 표시]
	 * <p>지정된 디렉토리 보안 비밀번호 요청 입력을 처리하는 다이얼로그를 표시합니다.
	 * 다이얼로그는 입력 필드와 취소/확인 버튼을 포함하며, 확인 버튼은 {@link #checkDirectoryPassword}
	 * 메서드를 호출하여 비밀번호를 검증합니다.</p>
	 *
	 * @param position 선택된 파일 또는 디렉토리의 목록 내 위치
	 * @param type 선택된 항목의 타입
	 * @param item 선택된 [DZWeDriveFileItem] 객체
	 */
	public void showDirectoryPasswordDialog(final int position, final String type, final DZWeDriveFileItem item) {
		
		/** 입력 다이얼로그 생성 및 표시 */
		inputDialog = new InputDialog(
				this,
				getString(R.string.storage_directory_security_title),
				getString(R.string.directory_security_popup_content),
				"",
				20,
				this::onPasswordCancel,
				view -> onPasswordConfirm(position, type, item, view),
				true,
				true,
				"PASSWORD");
		
		// The dialog is kept in inputDialog so the password callbacks and onDestroy can reach it.
		inputDialog.show();
	}
	
	/**
	 * [취소 버튼 클릭 시 처리]
	 * <p>입력 다이얼로그를 닫아 사용자가 비밀번호 요청을 취소할 수 있도록 합니다.</p>
	 *
	 * @param v 현재 뷰 (취소 버튼)
	 */
	private void onPasswordCancel(View v) {
		inputDialog.dismiss();
	}
	
	/**
	 * [확인 버튼 클릭 시 처리]
	 * <p>입력된 비밀번호를 검증하기 위해 {@link #checkDirectoryPassword} 메서드를 호출합니다.</p>
	 *
	 * @param position 선택된 파일 또는 디렉토리의 목록 내 위치
	 * @param type 선택된 항목의 타입
	 * @param item 선택된 [DZWeDriveFileItem] 객체
	 * @param v 현재 뷰 (확인 버튼)
	 */
	private void onPasswordConfirm(final int position, final String type, final DZWeDriveFileItem item, View v) {
		
		// The password check uses the current text of the dialog; the position is passed along
		// unchanged.
		String inputText = inputDialog.getInputText();
		checkDirectoryPassword(position, type, item, inputText);
	}
}
