/*
 * Shows two server-backed lists of shared directories: the ones received from others and the ones
 * the user shared. Two tabs switch between them, and each switch resets the sort order and
 * reloads. Each load first checks for a stored session id; when it is empty, a login request
 * stores one for the current company code and then repeats the load. Rows open the directory in
 * the main drive screen, or open a bottom sheet whose labels drive rename, delete, favorite, move,
 * copy, share-setting and info requests that reload or patch the list. The sharedMode and sortMode
 * fields are shared by every handler and decide which request, menus and messages apply.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZStorageActivity;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.intro.SplashActivity;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.jalvenix.android.wedrive.organize.activity.DZOrganizationListActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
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

import app.file.FileUtils;
import app.helper.DateFormatter;
import app.helper.DebouncedClickListener;
import format.FileSizeFormatter;
import app.cache.FileSorter;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.filelist.WeDriveFileAdapter;
import app.net.request.FileShareRequest;
import app.popup.CheckListPopup;
import app.popup.FileActionSheet;
import app.popup.TalkDialog;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.ui2.InputDialog;

/**
 * 공유된 디렉토리 리스트 Activity
 */
public class DZSharedListActivity extends DZStorageActivity
{
	/**
	 * Holds the rows of the current tab; each load response replaces them wholesale, and onDestroy
	 * clears and nulls the reference.
	 */
	private WeDriveFileAdapter listAdapter;								//목록 adapter
	private String title;												//title
	/**
	 * Current tab key. The sort-button and empty-view messages also know SHARED_LINK, but
	 * loadSharedList starts a request only for SHARED_RECEIVED and SHARED_WITH_OTHER.
	 */
	private String sharedMode = "SHARED_RECEIVED";		//공유된 디렉토리 리스트 모드
	/**
	 * Sort key passed to FileSorter and the adapter; selectTab overwrites it with each tab's
	 * default, and the sort popup changes it only within the current tab.
	 */
	private String sortMode = "SHARED_RECEIVED_LATEST_DATE";			//리스트 정렬 모드
	
	/**
	 * Tab label and underline pairs; selectTab recolors the labels and shows only the active tab's
	 * line.
	 */
	private DzTextView receivedText;
	private View receivedLine;
	private DzTextView withOtherText;
	private View withOtherLine;
	/**
	 * Shown with a tab-specific message by refreshEmptyView when the adapter has no rows.
	 */
	private LinearLayout emptyLayout;				//empty layout
	private DzTextView emptyText;
	
	/**
	 * Kept as fields so onDestroy can dismiss whichever dialog is still open; each new dialog
	 * replaces the previous reference.
	 */
	private TalkDialog infoDialog;					//information dialog
	private InputDialog inputDialog;				//input dialog
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		// Runs before the inherited views such as contentLayout, floatingMenu and titleText are
		// touched below.
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_share_list, null);
		contentLayout.addView(view);
		if (floatingMenu != null)
			floatingMenu.setVisibility(View.GONE);
		// Extras may set the title and the starting tab; without SHARED_MODE the field default
		// opens the received tab.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("WE_DRIVE_TITLE"))
				title = bundle.getString("WE_DRIVE_TITLE");
			if( bundle.containsKey( "SHARED_MODE" ) )
				sharedMode = bundle.getString( "SHARED_MODE" );
		}
		// The title is set only when the view exists; a missing WE_DRIVE_TITLE extra leaves the
		// title null.
		if (titleText != null) titleText.setText(title);
		if (sortButton != null)
		{
			//sort button(정렬)
			sortButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v)
				{
					// With no rows there is nothing to sort, so a tab-specific toast is shown
					// instead; for a mode outside the three cases the toast text stays empty.
					if (listAdapter.getItemCount() < 1)
					{
						String msg = "";
						switch( sharedMode )
						{
							case "SHARED_RECEIVED":	//내가 받은 공유 디렉토리
								msg = getString(R.string.shared_directory_received_empty);
								break;
							case "SHARED_WITH_OTHER":	//내가 공유한 디렉토리
								msg = getString(R.string.shared_directory_with_other_empty);
								break;
							case "SHARED_LINK":	//받은 링크 공유 디렉토리
								msg = getString(R.string.shared_not_link_list_empty);
								break;
						}
						Toast.makeText( DZSharedListActivity.this, msg, Toast.LENGTH_SHORT ).show();
					}
					else
						showSortMenu();
				}
			});
		}
		// The edit button is hidden here, but its listener is still wired: it opens the edit
		// screen under request code 1016, whose EDIT_UPDATE result triggers a reload.
		if (editButton != null) {
			//edit button (편집)
			editButton.setVisibility(View.GONE);
			editButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					// Editing is refused with a toast when the adapter holds no rows.
					if( listAdapter.getItems().size() < 1 )
						Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_empty_shared_directory ), Toast.LENGTH_SHORT ).show();
					else
					{
						Intent intent = new Intent( DZSharedListActivity.this, DZCommonEditActivity.class );
						intent.putExtra( "EDIT_NAME", getString(R.string.drawer_storage_list_share) );
						intent.putExtra( "EDIT_LIST_TYPE", ListType.SHARE );
						intent.putExtra( "DIRECTORY_KEY", directoryKey );
						// The current adapter list goes out as a parcelable array list, together
						// with the current sortMode and this screen's directoryKey.
						intent.putParcelableArrayListExtra( "EDIT_LIST", listAdapter.getItems() );
						intent.putExtra( "SORT_MODE", sortMode );
						startActivityForResult( intent, 1016 );
					}
				}
			});
		}

		//list adapter
		RecyclerView recyclerView = findViewById(R.id.shared_list_view);
		// The adapter starts empty and is filled by the first load response; sortMode is handed to
		// it again with every updateItems call.
		listAdapter = new WeDriveFileAdapter( this, new ArrayList<DZWeDriveFileItem>(), sortMode, ListType.SHARE );
		recyclerView.setAdapter(listAdapter);

		//list item click listener, menu click listener
		bindAdapterListeners();

		RelativeLayout rLayout = findViewById(R.id.shared_directory_received_layout);
		receivedText = findViewById(R.id.shared_directory_received_text);
		receivedLine = findViewById(R.id.shared_directory_received_line);
		rLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v)
			{
				// Setting sortMode here is repeated by selectTab, which forces the tab's default
				// order, so any order picked earlier in the popup is dropped for the fresh
				// request.
				sortMode = "SHARED_RECEIVED_LATEST_DATE";	//정렬 최신 수정일.
				selectTab( "SHARED_RECEIVED" );

				// A tap on the tab that is already active also refetches and resets the sort.
				loadSharedList( "SHARED_RECEIVED" );
			}
		});

		rLayout = findViewById(R.id.shared_directory_with_other_layout);
		withOtherText = findViewById(R.id.shared_directory_with_other_text);
		withOtherLine = findViewById(R.id.shared_directory_with_other_line);
		rLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v)
			{
				sortMode = "UPDATE_LATEST_DATE";	//정렬 최신 수정일.
				selectTab( "SHARED_WITH_OTHER" );

				loadSharedList( "SHARED_WITH_OTHER" );
			}
		});

		// These must be found before selectTab below, because selectTab calls refreshEmptyView,
		// which writes to them.
		emptyLayout = findViewById(R.id.shared_list_empty_layout);
		emptyText = findViewById(R.id.shared_list_empty_text);
		
		//tab 초기값 설정
		selectTab( sharedMode );
		//list load
		loadSharedList( sharedMode );	//리스트 호출.
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Items are cleared and the reference dropped; refreshEmptyView handles the null adapter
		// by hiding the empty layout.
		if (listAdapter != null) {
			listAdapter.clearItems();
			listAdapter = null;
		}
		if (inputDialog != null)
		{
			inputDialog.dismiss();
			inputDialog = null;
		}
		if (infoDialog != null)
		{
			infoDialog.dismiss();
			infoDialog = null;
		}
	}

	/**
	 * Only delegates; a new intent's extras are not read, so the title and tab stay as onCreate
	 * set them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The raw result is logged for every request code before the OK check.
		Logger.info("SHARED ACTIVITY REQUEST CODE[" + requestCode + "], RESULT CODE[" + resultCode + "], DATA[" + data + "]");
		// Cancelled or failed results are ignored for every request code, so the refresh flag in
		// the 1022 branch is only set on RESULT_OK.
		if (resultCode != RESULT_OK)
			return;
		
		switch (requestCode)
		{
			// Result of the share-setting screen that handleMenuAction opens with 1022.
			case 1022:	//공유 설정
				{
					if (data == null)
						return;
					
					//공유 설정 에서 "공유해제"를 선택 했을 경우 리스트를 새로고침 한다.
					if (data.getBooleanExtra("SHARED_RELEASE", false))
					{
						onRefresh();
					}
					
					 // Set on every OK result from share settings, whether or not sharing was
					 // released, so the stored flag is raised even when this list is not reloaded.
					 AppPrefs.setRefresh( this, true );
				}
				break;
				
			// The source keys were stored in copyTargetKeys by the copy menu before
			// DZDirectoryListActivity opened, so this step relies on that list still holding them;
			// the picked directory's key becomes the destination.
			case 1010:	//디렉토리 복사 선택
				{
					if (data == null)
						return;
					// The picker returns the chosen directory as a parcelable DIRECTORY_ITEM; a
					// missing item ends the branch without a request.
					final DZWeDriveFileItem dirItem = data.getParcelableExtra( "DIRECTORY_ITEM" );
					if (dirItem != null)
					{
						//파일 복사 실행(서버 호출)
						copyFile( String.valueOf( copyTargetKeys ), dirItem.fileUniqueKey );
					}
				}
				break;
				
			// Same two-step flow as copy, using moveTargetKeys as filled by the move menu.
			case 1009:	//디렉토리 이동 선택
				{
					if (data == null)
						return;
					final DZWeDriveFileItem dirItem = data.getParcelableExtra("DIRECTORY_ITEM");
					if (dirItem != null) {
						//파일 이동실행(서버 호출)
						moveFile(String.valueOf( moveTargetKeys ), dirItem.fileUniqueKey);
					}
				}
				break;
			// Edit screen result; the list reloads only when the result reports EDIT_UPDATE,
			// otherwise the current rows stay.
			case 1016:
				{
					if (data == null)
						return;
					if( data.getBooleanExtra( "EDIT_UPDATE", false ) )
					{
						//리스트 새로고침
						onRefresh();
					}
				}
				break;
		}
	}

	/**
	 * Reloads the current tab with the current sortMode, so an order picked in the popup survives
	 * every reload that goes through this method.
	 */
	@Override
	public void onRefresh()
	{
		//리스트 호출
		loadSharedList( sharedMode );
	}

	/**
	 * 공유된 디렉토리 리스트를 호출한다.
	 * 
	 * @param listMode
	 * @return void
	 */
	private void loadSharedList(String listMode)
	{
		// sharedMode is updated before the request, so menus, the sort popup and onRefresh follow
		// the new tab while the response is pending.
		sharedMode = listMode;

		// Only the two tab modes start a request; any other value, such as SHARED_LINK, leaves the
		// adapter unchanged.
		switch( listMode )
		{
			case "SHARED_RECEIVED":	//내가 받은 디렉토리
				loadReceivedList( listMode, sortMode );
				break;

			case "SHARED_WITH_OTHER":	//내가 공유한 디렉토리
				loadSharedWithOtherList( listMode, sortMode );
				break;
		}
	}

	/**
	 * Adapter Listener
	 */
	private void bindAdapterListeners()
	{
		//디렉토리 아이템 선택 했을 경우
		listAdapter.setItemClickListener( ( view, item, position, showCheckView ) -> openSharedDirectory( view, item, position, showCheckView ) );
		//디렉토리 아이템 menu 선택 했을 경우
		listAdapter.setMoreClickListener( ( position, item ) -> showItemMenu( position, item ) );
	}

	/**
	 * 공유된 디렉토리를 오픈한다.
	 * 
	 * @param position view position
	 * @param showCheckView check view show
	 * @return void
	 */
	private void openSharedDirectory(final View view, final DZWeDriveFileItem item, final int position, final boolean showCheckView )
	{
		// Opens the directory in the main drive screen as the root of a shared view, passing its
		// key, name and the parcelled item.
		Intent intent = new Intent( DZSharedListActivity.this, DZWeDriveActivity.class );
		intent.putExtra( "SHARED_DIRECTORY", true );
		intent.putExtra( "SHARED_ROOT_KEY", item.fileUniqueKey );
		intent.putExtra( "SHARED_ROOT_NAME", item.fileName );
		intent.putExtra( "WE_DRIVE_FILE", (Parcelable) item );
		switch( sharedMode )
		{
			// Received items carry their own rights: a non-null accessType with write set maps to
			// ACCESS_TYPE_WRITE, and anything else, including a null accessType, maps to
			// ACCESS_TYPE_READ.
			case "SHARED_RECEIVED":	//내가 받은 디렉토리
				//공유권한(읽기 or 쓰기) 값 전달.
				String accessType = "ACCESS_TYPE_READ";
				if( item.accessType != null && item.accessType.write )
					accessType = "ACCESS_TYPE_WRITE";
				intent.putExtra( "SHARED_ACCESS_TYPE", accessType );
				break;

			// With-other items get ACCESS_TYPE_NORMAL; an unknown mode adds no access-type extra
			// at all.
			case "SHARED_WITH_OTHER":	//내가 공유한 디렉토리
				intent.putExtra( "SHARED_ACCESS_TYPE", "ACCESS_TYPE_NORMAL" );
				break;
		}
		startActivity( intent );
		// This instance is finished right after launching, so it is not kept beneath the drive
		// screen.
		finish();
	}
	
	/**
	 * 디렉토리 아이템 menu를 선택 했을 경우
	 * 
	 * @param position
	 * @return void
	 */
	private void showItemMenu(final int position, final DZWeDriveFileItem item)
	{
		// Icons and labels are added in pairs, so each label has its icon at the same index.
		ArrayList<Integer> icons = new ArrayList<Integer>();
		ArrayList<String> menus = new ArrayList<String>();
		
		// Share setting comes first and directory info last in every branch. The middle depends on
		// tab and rights: five entries for a writable received item, three for a read-only one,
		// and seven in the with-other tab.
		icons.add(R.drawable.ic_setting_sec_b_1);
		menus.add(getString(R.string.swipe_sliding_menu_name_share_setting));

		if( sharedMode.equals( "SHARED_RECEIVED" ) )
		{
			//권한이 "쓰기" 인 아이템인지 체크 한다.
			boolean hasWriteAuth = false;
			// A null accessType counts as read-only, so such an item only gets the favorite entry
			// between the fixed ones.
			if (item.accessType != null)	//권한이 있는지 체크
				hasWriteAuth = item.accessType.write;	//권한이(write) 있는 경로인지 체크
			if (hasWriteAuth)	//권한이 있을 경우(쓰기)
			{
				//이름변경 menu
				icons.add(R.drawable.ic_pencil_line_sec_b_1);
				menus.add(getString(R.string.swipe_sliding_menu_name_rename));
				
				// 즐겨찾기 menu
				if (item.favorite)
					icons.add(R.drawable.ic_star_on);
				else
					icons.add(R.drawable.ic_star_off);
				// The star icon shows the current favorite state while the label stays the same;
				// handleMenuAction then picks register or release from item.favorite.
				menus.add(getString(R.string.swipe_sliding_menu_name_favorite));
				
				//복사 menu
				icons.add(R.drawable.ic_copy_sec_b_1);
				menus.add(getString(R.string.swipe_sliding_menu_name_copy));

			}
			else
			{
				// 즐겨찾기 menu
				if (item.favorite)
					icons.add(R.drawable.ic_star_on);
				else
					icons.add(R.drawable.ic_star_off);
				menus.add(getString(R.string.swipe_sliding_menu_name_favorite));
			}
		}
		else
		{
			//이름변경 menu
			icons.add(R.drawable.ic_pencil_line_sec_b_1);
			// The with-other tab makes no rights check, and only this branch offers delete and
			// move.
			menus.add(getString(R.string.swipe_sliding_menu_name_rename));
			// 디렉토리 삭제 menu
			icons.add(R.drawable.ic_delete_sec_b_1);
			menus.add(getString(R.string.swipe_sliding_menu_name_delete));
			// 즐겨찾기 menu
			if (item.favorite)
				icons.add(R.drawable.ic_star_on);
			else
				icons.add(R.drawable.ic_star_off);
			menus.add(getString(R.string.swipe_sliding_menu_name_favorite));
			//이동 menu
			icons.add(R.drawable.ic_folder_right_sec_b_1);
			menus.add(getString(R.string.swipe_sliding_menu_name_move));
			//복사 menu
			icons.add(R.drawable.ic_copy_sec_b_1);
			menus.add(getString(R.string.swipe_sliding_menu_name_copy));
		}
		//디렉토리 정보 menu
		icons.add(R.drawable.ic_circle_info_sec_b_1);
		menus.add(getString(R.string.swipe_sliding_menu_name_directory_info));
		// The sheet is shown before its listener is set; a selection passes the label to
		// handleMenuAction and then closes the sheet.
		FileActionSheet fragment = new FileActionSheet( DZSharedListActivity.this, item, icons, menus );
		fragment.show(getSupportFragmentManager(), "BOTTOM_SHEET");
		fragment.setItemListener( menu_name -> 
		{
			handleMenuAction(position, menu_name, item);
			
			fragment.dismiss();
		});
	}

	/**
	 * Actions are matched by comparing the tapped label with string resources, so two resources
	 * with identical text would always route to the earlier branch.
	 */
	private void handleMenuAction( int position, String menuName, DZWeDriveFileItem item )
	{
		// A null label from the sheet does nothing.
		if( menuName == null )
			return;

		if( menuName.equals( getString(R.string.swipe_sliding_menu_name_share_directory) ) )
		{
			//공유하기
			Intent intent = new Intent( DZSharedListActivity.this, DZOrganizationListActivity.class );
			intent.putExtra( "WE_DRIVE_FILE", (Parcelable) item );
			// Opens the organization list with the parcelled item under request code 1100.
			startActivityForResult(intent, 1100);
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_share_setting) ) )
		{
			//공유 설정
			Intent intent = new Intent( DZSharedListActivity.this, DZSharedSettingActivity.class );
			intent.putExtra( "SHARED_MODE", sharedMode );	//공유 설정 모드
			intent.putExtra( "SHARED_SETTING_TYPE", "SETTING_TYPE_MODIFY" );
			intent.putExtra( "WE_DRIVE_TITLE", menuName );
			intent.putExtra( "WE_DRIVE_FILE", (Parcelable) item );
			// An OK result returns to the 1022 branch of onActivityResult, which reloads only when
			// sharing was released.
			startActivityForResult( intent, 1022 );
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_send) ) )
		{
			//전송 파일 선택
			showShareChooser( item, false );
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_download) ) )
		{
			//다운로드
			ArrayList<AttachmentFile> fileList = new ArrayList<AttachmentFile>();
			// A download is described by one AttachmentFile whose original name is the item name
			// and whose new name is the item key, handed to the transfer screen in download mode.
			AttachmentFile aFile = new AttachmentFile();
			aFile.org_file_name = item.fileName;
			aFile.new_file_name = item.fileUniqueKey;
			fileList.add( aFile );
			Intent intent = new Intent( DZSharedListActivity.this, DZFileTransmitActivity.class );
			intent.putExtra( "FILE_TRANSFER_MODE", "DOWNLOAD" );	//전송 모드(다운로드)
			intent.putExtra( "WE_DRIVE_FILE_ADD", true );
			intent.putExtra( "WE_DRIVE_FILE_LIST", fileList );
			startActivityForResult( intent, 1002 );
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_rename) ) )	//이름변경
		{
			// The dialog lambdas read the inputDialog field when a button is tapped, which is
			// after this assignment has completed.
			inputDialog = new InputDialog(DZSharedListActivity.this,
					getString(R.string.storage_menu_rename),
					"", "", 200,
					// NO Event
					eventNo -> {
						inputDialog.dismiss();
					},
					// OK Event
					eventOk -> {
						try
						{
							// The name is trimmed before validation. When isInvalidName returns
							// false, the rename starts with this screen's directoryKey as parent
							// and the dialog closes; otherwise the info popup appears and the
							// dialog stays open for another try.
							String newName = inputDialog.getInputText().trim();
							//이름 형식 체크
							if (!isInvalidName(newName))
							{
								renameItem(position, directoryKey, item.fileUniqueKey, newName, item.directory );
								inputDialog.dismiss();
							}
							else
							{
								showInfoPopup(getString(R.string.storage_file_info_name_validate));
							}
						}
						catch (NullPointerException e) {
							Logger.info( "NullPointerException" );
						} catch (Exception e) {
							Logger.info( "Exception" );
						}
					},
					true, true, true, "", item.fileName);
			inputDialog.show();
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_delete) ) )
		{
			// Delete asks for confirmation, with the item name inserted into the message.
			inputDialog = new InputDialog( DZSharedListActivity.this,
										getString( R.string.shared_directory_delete_title ),
										String.format( getString( R.string.storage_file_delete_message ), item.fileName ),
										"", 0,
										// NO Event
										eventNo -> {
											inputDialog.dismiss();
										},
										// OK Event
										eventOk -> {
											ArrayList<String> fileKeys = new ArrayList<String>();
											fileKeys.add( item.fileUniqueKey );
											// String.valueOf on the one-key list gives its
											// bracketed toString form, so a key abc is sent as
											// [abc].
											moveToWasteBasket( String.valueOf( fileKeys ) );
											inputDialog.dismiss();
										},
										false );
			inputDialog.show();
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_favorite) ) )	//즐겨찾기
		{
			// A non-favorite item is registered and a favorite one released; both calls reload the
			// list 500 ms after success.
			ArrayList<String> fileKeys = new ArrayList<String>();
			fileKeys.add( item.fileUniqueKey );
			//즐겨찾기 등록 또는 해제
			if (!item.favorite)
				registerFavorite(String.valueOf( fileKeys ));
			else
				releaseFavorite(String.valueOf( fileKeys ));
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_move) ) )	//이동
		{
			//디렉토리 이동 선택
			if( moveTargetKeys != null )
			{
				// The list is cleared so only this item is moved; if moveTargetKeys is null, the
				// picker still opens.
				moveTargetKeys.clear();
				moveTargetKeys.add( item.fileUniqueKey );
			}
			Intent intent = new Intent( this, DZDirectoryListActivity.class );
			// The chosen destination comes back to the 1009 branch of onActivityResult, which
			// calls moveFile.
			startActivityForResult(intent, 1009);
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_copy) ) )	//복사
		{
			//디렉토리복사 선택
			if( copyTargetKeys != null )
			{
				// Same as move: only this item's key is kept, and the picker result comes back
				// through 1010 to copyFile.
				copyTargetKeys.clear();
				copyTargetKeys.add( item.fileUniqueKey );
			}
			Intent intent = new Intent( this, DZDirectoryListActivity.class );
			startActivityForResult(intent, 1010);
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_file_info) ) )	//파일 정보
		{
			//파일 정보 호출
			showFileInfo( item.fileUniqueKey );
		}
		else if( menuName.equals( getString(R.string.swipe_sliding_menu_name_directory_info) ) )	//디렉토리 정보
		{
			//디렉토리 정보 호출
			showDirectoryInfo( item );
		}
	}

	/**
	 * 디렉토리 정보를 호출한다.(서버 호출)
	 * 
	 * @param item
	 * @return void
	 */
	private void showDirectoryInfo( DZWeDriveFileItem item )
	{
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			// Item actions authenticate with the inherited objectToken, while the list loads use
			// the stored session id.
			mDriveRequest.setTokenId( objectToken );
			mDriveRequest.setFileUniqueKey( item.fileUniqueKey );
			// Every request in this class goes through send with the OBJECT_STORAGE target,
			// AppConfig.loginPath, the request's own values, a callback and an operation name;
			// results arrive in onSuccess or error.
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback()
			{
				@Override
				public void onSuccess(@Nullable Object response)
				{
					Logger.info("DIRECTORY SIZE SUCCESS RESPONSE[" + response + "]");
					// A null body ends the handler silently.
					if (response == null)
						return;

					try
					{
						JSONObject json = new JSONObject( response.toString() );
						// The response only has to contain a first element in resultList;
						// otherwise getJSONArray or getJSONObject throws and the catch just logs.
						// The dialog text itself comes from the list item's own fields.
						JSONObject innerJson = json.getJSONArray("resultList").getJSONObject(0);
						if( innerJson == null )
							return;

						// 파일 이름, 경로, MimeType,
						StringBuilder message = new StringBuilder();
						message.append( getString(R.string.storage_file_info_name) ).append( " : " ).append( item.fileName ).append( "\n\n" );
						message.append( getString(R.string.storage_file_info_path)).append(" : ");
						String path = item.path;
						// Keeps the path from its first slash on, so root/docs/a becomes /docs/a.
						// A path with no slash makes indexOf return -1, substring throws, and the
						// catch only logs, so no dialog appears.
						message.append( path.substring(path.indexOf("/")) ).append("\n\n");
						message.append( getString(R.string.storage_file_info_mime_type)).append(" : ").append(item.mimeType).append("\n\n");
						// Dates are converted by DateFormatter from the yyyyMMddHHmmss form to
						// yyyy.MM.dd HH:mm.
						message.append( getString(R.string.storage_file_info_create_date)).append(" : ").append( DateFormatter.convertDateFormat( item.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm" ) ).append( "\n\n" );
						message.append( getString(R.string.storage_file_info_upload_date)).append(" : ").append( DateFormatter.convertDateFormat( item.uploadDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm" ) ).append( "\n\n" );
						message.append( getString(R.string.storage_file_info_modify_date)).append(" : ").append( DateFormatter.convertDateFormat( item.lastModifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm" ) ).append( "\n\n" );
						// An empty user field prints as blank; otherwise every @ is removed, so
						// user@ becomes user.
						message.append( getString(R.string.storage_file_info_upload_user)).append(" : ").append(TextUtils.isEmpty(item.uploadUser) ? "" : item.uploadUser.replace("@", "")).append("\n\n");
						message.append( getString(R.string.storage_file_info_modify_user)).append(" : ").append(TextUtils.isEmpty(item.lastModifyUser) ? "" : item.lastModifyUser.replace("@", ""));

						// Replacing the infoDialog reference lets onDestroy dismiss the latest
						// dialog.
						infoDialog = new TalkDialog(DZSharedListActivity.this, getString(R.string.storage_directory_info), message.toString(), "DIALOG_TYPE_FILE_INFO");
						infoDialog.show();
					}
					catch( JSONException e )
					{
						Logger.info( "JSONException" );
					}
					catch( NullPointerException e ) {
						Logger.info( "NullPointerException" );
					} catch( Exception e ) {
						Logger.info( "Exception" );
					}
				}

				@Override
				public void error(@Nullable Object response)
				{
					Logger.info("DIRECTORY SIZE ERROR RESPONSE[" + response + "]");
					// The error path only toasts; this call showed no loading, so none is hidden.
					Toast.makeText(DZSharedListActivity.this, getString( R.string.storage_directory_info_fail ), Toast.LENGTH_SHORT).show();
				}
			}, "DIRECTORY_SIZE", "");
		}
		catch( IOException e )
		{
			Logger.info( "IOException" );
		}
		catch( JSONException e )
		{
			Logger.info( "JSONException" );
		}
		catch( NullPointerException e ) {
			Logger.info( "NullPointerException" );
		} catch( Exception e ) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 리스트 정렬
	 * 
	 * @return void
	 */
	private void showSortMenu()
	{
		try
		{
			CheckListPopup popup = new CheckListPopup( 1001, this );
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

			// Both resource ids stay 0 for any mode other than the two tabs; getStringArray(0)
			// then throws, the catch below logs it, and no popup opens.
			int menuNameRes = 0;
			int valueRes = 0;
			switch( sharedMode )
			{
				case "SHARED_RECEIVED":	//내가 받은 공유 디렉토리
					menuNameRes = R.array.shared_received_sort_menu_name;
					valueRes = R.array.shared_received_sort_menu_value;
					break;

				case "SHARED_WITH_OTHER":	//내가 공유한 디렉토리
					menuNameRes = R.array.shared_with_other_sort_menu_name;
					valueRes = R.array.shared_with_other_sort_menu_value;
					break;
			}
			List<String> menuNameList = Arrays.asList(getResources().getStringArray( menuNameRes ));	//menu name
			List<String> menuValueList = Arrays.asList(getResources().getStringArray( valueRes ));	//menu value
			// Names and values are paired by index, so arrays of different length abort silently
			// without a popup.
			if( menuNameList.size() != menuValueList.size() )
				return;

			for( int i = 0; i < menuNameList.size(); i++ )
			{
				HashMap<String, String> menu = new HashMap<String, String>();
				menu.put( "POPUP_MENU_NAME", menuNameList.get( i ) );
				menu.put( "POPUP_MENU_VALUE", menuValueList.get( i ) );
				//기존에 임시로 저장되어 있는 정렬 값과 지금 체크한 값이 같으면
				menu.put("POPUP_MENU_CHECK", String.valueOf( sortMode.equals( menuValueList.get( i ) ) ));
				items.add(menu);
			}
			popup.setItems(items);
			popup.setSelectListener(new CheckListPopup.SelectListener() {
				@Override
				public void onItemSelected(int position, ArrayList<CheckListPopup.CheckItem> filterMenu, EditText inputText)
				{
					// Only the first checked item is used, and choosing the order that is already
					// active does nothing.
					if (filterMenu == null || filterMenu.size() == 0)
						return;

					String sort = filterMenu.get(0).getValue();
					if (sortMode != null && sort != null && sortMode.equals(sort))
						return;

					// Re-sorting is local: the adapter's current items go through FileSorter and
					// back into the adapter, with no server request.
					sortMode = sort;	//정렬 모드 임시로 저장.
					ArrayList<DZWeDriveFileItem> items = listAdapter.getItems();
					//리스트 정렬
					FileSorter.getInstance().sortFiles(sort, items);
					//리스트 정렬 새로고침
					listAdapter.updateItems( items, sortMode );
				}
			});
			// The popup opens centered only after its items and listener are in place.
			popup.showCentered();
		}
		catch (NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 파일정보를 호출한다.(서버 호출)
	 * @param key
	 * @return void
	 */
	private void showFileInfo( String key )
	{
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( objectToken );
			mDriveRequest.setFileUniqueKey( key );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info( "FILE INFO SUCCESS RESPONSE[" + response + "]" );
					if( response == null )
						return;

					try
					{
						// The response is parsed with Gson; a null or empty resultList shows
						// nothing.
						DZWeDriveFileList fList = new Gson().fromJson( response.toString(), DZWeDriveFileList.class);
						if ( fList.resultList == null )
							return;

						// Only the first result is shown, even when several come back.
						if( fList.resultList.size() > 0 )
						{
							DZWeDriveFileItem fileItem = fList.resultList.get( 0 );
							// 파일 이름, 파일 크기, MimeType,
							StringBuilder message = new StringBuilder();
							message.append( getString(R.string.storage_file_info_name) ).append( " : " ).append( fileItem.fileName ).append( "\n\n" );
							message.append( getString(R.string.storage_file_info_path)).append(" : ");
							String path = fileItem.path;
							// Same slash rule as the directory dialog, so a/b.txt shows /b.txt;
							// the size is formatted and the extension is taken from the file name.
							message.append( path.substring(path.indexOf("/")) ).append("\n\n");
							message.append( getString(R.string.storage_file_info_size)).append(" : ").append(FileSizeFormatter.format(fileItem.size)).append("\n\n");
							message.append( getString(R.string.storage_file_info_mime_type)).append(" : ").append(fileItem.mimeType).append(" ").append(getString(R.string.storage_file)).append("(.").append(FileUtils.getExtension(fileItem.fileName)).append(")").append("\n\n");
							message.append( getString(R.string.storage_file_info_create_date)).append(" : ").append( DateFormatter.convertDateFormat( fileItem.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm" ) ).append( "\n\n" );
							message.append( getString(R.string.storage_file_info_upload_date)).append(" : ").append( DateFormatter.convertDateFormat( fileItem.uploadDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm" ) ).append( "\n\n" );
							message.append( getString(R.string.storage_file_info_modify_date)).append(" : ").append( DateFormatter.convertDateFormat( fileItem.lastModifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm" ) ).append( "\n\n" );
							message.append( getString(R.string.storage_file_info_upload_user)).append(" : ").append(TextUtils.isEmpty(fileItem.uploadUser) ? "" : fileItem.uploadUser.replace("@", "")).append("\n\n");
							message.append( getString(R.string.storage_file_info_modify_user)).append(" : ").append(TextUtils.isEmpty(fileItem.lastModifyUser) ? "" : fileItem.lastModifyUser.replace("@", ""));

							infoDialog = new TalkDialog(DZSharedListActivity.this, getString(R.string.storage_file_info), message.toString(), "DIALOG_TYPE_FILE_INFO");
							infoDialog.show();
						}
					}
					catch(NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					}
				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info( "FILE INFO ERROR RESPONSE[" + response + "]" );
					Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_file_info_fail ), Toast.LENGTH_SHORT ).show();
				}
			}, "FILE_INFO", "");
		}
		catch (IOException e) {
			Logger.info( "IOException" );
		} catch (JSONException e) {
			Logger.info( "JSONException" );
		} catch(NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 디렉토리를 이동한다.(서버 호출)
	 * @param key
	 * @return void
	 */
	private void moveFile( String key, String moveKey )
	{
		// Loading is shown here, but the success path does not hide it itself; it relies on the
		// reload from onRefresh, whose response handler hides loading in its finally block.
		showLoading( DZSharedListActivity.this );	//loading bar 보여주기
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( objectToken );
			// The source is the text form of moveTargetKeys, and the target is the destination
			// directory key.
			mDriveRequest.setFromFileUniqueKey( key );
			mDriveRequest.setToFileUniqueKey( moveKey );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info( "FILE MOVE SUCCESS RESPONSE[" + response + "]" );
					if( response == null )
						return;

					try
					{
						onRefresh();	//목록 새로고침
					}
					catch (NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					}
				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info( "FILE MOVE ERROR RESPONSE[" + response + "]" );
					// Loading is hidden before the null check, so a failed move does not leave the
					// bar showing.
					hideLoading();
					if( response == null )
						return;

					try
					{
						JSONObject jsonObject = new JSONObject( response.toString() );
						String code = jsonObject.getString( "resultCode" );
						String msg = getString( R.string.storage_file_move_fail );
						// Only E7005 gets its own message and other codes get the generic move
						// failure; a body without resultCode throws JSONException, which is logged
						// without a toast.
						switch( code )
						{
							case "E7005":	//잠겨있는 아이템(즐겨찾기 파일 이동 불가)
								msg = getString( R.string.storage_favorite_file_move_fail );
								break;
						}
						Toast.makeText( DZSharedListActivity.this, msg, Toast.LENGTH_SHORT ).show();
					}
					catch( JSONException e )
					{
						Logger.info( "JSONException" );
					}
					catch( NullPointerException e ) {
						Logger.info( "NullPointerException" );
					} catch( Exception e ) {
						Logger.info( "Exception" );
					}
				}
			}, "FILE_MOVE", "");
		}
		catch (IOException e) {
			Logger.info( "IOException" );
		} catch (JSONException e) {
			Logger.info( "JSONException" );
		} catch(NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 디렉토리를 복사한다.(서버 호출)
	 * @param key
	 * @return void
	 */
	private void copyFile( String key, String copyKey )
	{
		// Same loading and reload flow as moveFile, using the text form of copyTargetKeys as
		// source and the picked directory as target.
		showLoading( DZSharedListActivity.this );	//loading bar 보여주기
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( objectToken );
			mDriveRequest.setFromFileUniqueKey( key );
			mDriveRequest.setToFileUniqueKey( copyKey );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info( "FILE COPY SUCCESS RESPONSE[" + response + "]" );
					if( response == null )
						return;

					try
					{
						onRefresh();	//목록 새로고침
					}
					catch (NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					}

				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info( "FILE COPY ERROR RESPONSE[" + response + "]" );
					hideLoading();
					if( response == null )
						return;

					try
					{
						JSONObject jsonObject = new JSONObject( response.toString() );
						String code = jsonObject.getString( "resultCode" );
						// The server message is read first. For E3032 it is shown as is; for other
						// codes an empty one falls back to the generic copy failure. A missing
						// serverMsg key throws before the switch, so no toast appears.
						String msg = jsonObject.getString( "serverMsg" );
						//에러 코드에 따른 알림 메세지 처리
						switch( code )
						{
							case "E3032":		//서버 메세지 그대로 사용
								break;
							default:
								if( TextUtils.isEmpty( msg ) )
									msg = getString( R.string.storage_file_copy_fail );
								break;
						}
						Toast.makeText( DZSharedListActivity.this, msg, Toast.LENGTH_SHORT ).show();
					}
					catch( JSONException e )
					{
						Logger.info( "JSONException" );
					}
					catch( NullPointerException e ) {
						Logger.info( "NullPointerException" );
					} catch( Exception e ) {
						Logger.info( "Exception" );
					}
				}
			}, "FILE_COPY", "");
		}
		catch (IOException e)
		{
			Logger.info( "IOException" );
		}
		catch( JSONException e )
		{
			Logger.info( "JSONException" );
		}
		catch (NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 디렉토리명을 변경한다.(서버 호출)
	 *
	 * @param fromFileUniqueKey
	 * @param newFileName
	 * @param isDir
	 * @return void
	 */
	private void renameItem( final int position, String dirKey, String fromFileUniqueKey, final String newFileName, boolean isDir )
	{
		showLoading( DZSharedListActivity.this );	//loading bar 보여주기
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( objectToken );
			// The parent key is the directoryKey passed by handleMenuAction, and the source is the
			// item key.
			mDriveRequest.setFromParentFileUniqueKey( dirKey );	//-- 원본 파일부모 폴더 키
			mDriveRequest.setSourceFileUniqueKey( fromFileUniqueKey );
			// Directories and files set different target fields, and the operation name below is
			// likewise RENAME_DIRECTORY or RENAME_FILE.
			if( isDir )
				mDriveRequest.setToFolderName( newFileName );
			else
				mDriveRequest.setToFileName( newFileName );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info( "DIRECTORY RENAME SUCCESS RESPONSE[" + response + "]" );
					// Success hides loading at once and patches the row locally instead of
					// reloading the list.
					hideLoading();
					if( response == null )
						return;

					try
					{
						// Both keys are read with getString, so a success body missing either one
						// throws JSONException before the patch, and the row keeps its old name.
						JSONObject jsonObject = new JSONObject( response.toString() );
						String serverMsg = jsonObject.getString( "serverMsg" );
						String code = jsonObject.getString( "resultCode" );
						//리스트 화면의 변경된 이름 바로 적용 처리
						ArrayList<DZWeDriveFileItem> list = listAdapter.getItems();
						// The position was captured when the menu opened; the bounds check skips
						// the patch if the list has since become shorter.
						if( list.size() > position )
						{
							DZWeDriveFileItem item = list.get( position );
							item.fileName = newFileName;
							// notifyItemChanged redraws only that row with the new name.
							listAdapter.notifyItemChanged( position );
						}
					}
					catch( JSONException e ) {
						Logger.info( "JSONException" );
					}
					catch (NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					}
				}

				@Override
				public void error(@Nullable Object response) throws JSONException {
					Logger.info( "DIRECTORY RENAME ERROR RESPONSE[" + response + "]" );
					hideLoading();
					if( response == null )
						return;

					JSONObject jsonObject = new JSONObject( response.toString() );
					String msg = jsonObject.getString( "serverMsg" );
					String code = jsonObject.getString( "resultCode" );
					// E4015 keeps the server text; any other code replaces it with a directory or
					// file failure message, depending on isDir.
					switch( code )
					{
						case "E4015":	//서버 메세지 그대로 사용
							break;
						default:
							if( isDir )
								msg = getString( R.string.storage_directory_rename_fail );
							else
								msg = getString( R.string.storage_file_rename_fail );
					}
					Toast.makeText( DZSharedListActivity.this, msg, Toast.LENGTH_SHORT ).show();
				}
			}, ( isDir ) ? "RENAME_DIRECTORY" : "RENAME_FILE", "");
		}
		catch (IOException e) {
			Logger.info( "IOException" );
		} catch (JSONException e) {
			Logger.info( "JSONException" );
		} catch (NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 즐겨찾기 등록
	 *
	 * @param jsonArray
	 * @return void
	 */
	private void registerFavorite( String jsonArray )
	{
		// On success loading is left to the delayed reload, whose response handler hides it; on
		// error it is hidden at once.
		showLoading( this );
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( objectToken );
			mDriveRequest.setFileUniqueKeyAlt( jsonArray );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info("FAVORITE REGISTRATION SUCCESS RESPONSE[" + response + "]");
					if (response == null)
						return;

					try {
						// 500ms 후 리스트 새로고침
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								onRefresh();
							}
						}, 500);
						showSnackbar(getString(R.string.storage_favorite_registration));
					} catch (NullPointerException e) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info("FAVORITE REGISTRATION ERROR RESPONSE[" + response + "]");
					hideLoading();
					if (response == null)
						return;

					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						String code = jsonObject.getString("resultCode");
						String msg = getString(R.string.storage_favorite_registration_fail);
						// E7005 gets the locked-item message; other codes get the generic
						// registration failure.
						switch (code) {
							case "E7005":    //잠겨있는 아이템(즐겨찾기 등록 불가)
								msg = getString(R.string.storage_lock_favorite_fail);
								break;
						}
						Toast.makeText(DZSharedListActivity.this, msg, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						Logger.info("JSONException");
					} catch (NullPointerException e) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}
			}, "FAVORITE_REGISTRATION", "");
		}
		catch (IOException e) {
			Logger.info( "IOException" );
		} catch (JSONException e) {
			Logger.info( "JSONException" );
		} catch (NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 즐겨찾기 해제
	 * @param jsonArray
	 * @return void
	 */
	private void releaseFavorite( String jsonArray )
	{
		// Same delayed reload as registration but without a snackbar; the error path toasts and
		// then hides loading.
		showLoading( this );
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( objectToken );
			mDriveRequest.setFileUniqueKeyAlt( jsonArray );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback()
			{
				@Override
				public void onSuccess(@Nullable Object response)
				{
					Logger.info( "FAVORITE RELEASE RESPONSE SUCCESS[" + response + "]" );
					if( response == null )
						return;

					try
					{
						// 500ms 후 리스트 새로고침
						new Handler().postDelayed(() -> {
                            //리스트 새로고침
                            onRefresh();
                        }, 500);
					}
					catch (NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					}
				}

				@Override
				public void error(@Nullable Object response)
				{
					Logger.info( "FAVORITE RELEASE RESPONSE ERROR[" + response + "]" );
					Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_favorite_release_fail ), Toast.LENGTH_SHORT ).show();
					hideLoading();
				}
			}, "FAVORITE_RELEASE", "");
		}
		catch (IOException e) {
			Logger.info( "IOException" );
		} catch (JSONException e) {
			Logger.info( "JSONException" );
		} catch (NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 받은 공유 디렉토리 list를 호출한다.(서버 호출)
	 * 
	 * @param listMode list mode
	 * @return void
	 */
	private void loadReceivedList( final String listMode, final String sort )
	{
		// An empty stored session id diverts to fetchLoginToken, which repeats this mode's load
		// after storing one; no loading dialog is shown for that detour.
		if( TextUtils.isEmpty( CompanyStateStore.getSessionId() ) )
		{
			fetchLoginToken( listMode );
			return;
		}

		showLoadingDialog( this, getString(R.string.shared_received_list_loading) );	//loading dialog show
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( CompanyStateStore.getSessionId() );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info("SHARED DIRECTORY RECEIVED SUCCESS RESPONSE[" + response + "]");

					if (response == null)
						return;

					try {
						// Only resultList is kept from the parsed response; a null list leaves the
						// adapter as it was.
						ArrayList<DZWeDriveFileItem> items = new Gson().fromJson(response.toString(), DZWeDriveFileList.class).resultList;
						if (items == null)
							return;

						// Items are sorted with the sort value captured when the request was made,
						// while the adapter receives the sortMode field as it stands when the
						// response arrives.
						if( !TextUtils.isEmpty( sort ) )
						{
							//리스트 정렬
							FileSorter.getInstance().sortFiles( sort, items );
						}
						//리스트 갱신
						listAdapter.updateItems( items, sortMode );
						//list item count check(only empty view visibility)
						refreshEmptyView( listMode );
						}
					catch(NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					} finally {
						// Runs for every outcome inside the try, including the null-items return,
						// but not for the null-response return above it.
						refreshLayout.setRefreshing( false );
						//loading dialog hide
						hideLoading();
					}
				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info( "SHARED DIRECTORY RECEIVED ERROR RESPONSE[" + response + "]" );
					Toast.makeText(DZSharedListActivity.this, getString(R.string.shared_received_list_loading_fail), Toast.LENGTH_SHORT).show();
					// A failed load stops the refresh indicator and hides loading but keeps the
					// previous rows and empty view.
					refreshLayout.setRefreshing( false );
					//영역 클릭 방지 풀기
					hideLoading();
				}
			}, "SHARED_DIRECTORY", "");
		}
		catch (IOException e) {
			Logger.info( "IOException" );
		} catch (JSONException e) {
			Logger.info( "JSONException" );
		} catch (NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 공유된 디렉토리 list를 호출한다.(서버 호출)
	 *
	 * @param listMode list mode
	 * @return void
	 */
	private void loadSharedWithOtherList( final String listMode, final String sort )
	{
		// Same flow as loadReceivedList, with the with-other loading and failure texts and the
		// SHARE_DIRECTORY operation name.
		if( TextUtils.isEmpty( CompanyStateStore.getSessionId() ) )
		{
			fetchLoginToken( listMode );
			return;
		}
		showLoadingDialog( this, getString(R.string.shared_with_other_list_loading) );	//loading dialog show
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( CompanyStateStore.getSessionId() );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info("SHARED DIRECTORY WITH OTHER SUCCESS RESPONSE[" + response + "]");

					if (response == null)
						return;

					try {
						ArrayList<DZWeDriveFileItem> items = new Gson().fromJson(response.toString(), DZWeDriveFileList.class).resultList;
						if (items == null)
							return;

						if( !TextUtils.isEmpty( sort ) )
						{
							//리스트 정렬
							FileSorter.getInstance().sortFiles( sort, items );
						}
						//리스트 갱신
						listAdapter.updateItems( items, sortMode );
						// The empty view is refreshed only after the adapter holds the new rows.
						refreshEmptyView( listMode );
						}
					catch(NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					} finally {
						refreshLayout.setRefreshing( false );
						//loading dialog hide
						hideLoading();
					}
				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info( "SHARED DIRECTORY WITH OTHER ERROR RESPONSE[" + response + "]" );
					Toast.makeText(DZSharedListActivity.this, getString(R.string.shared_with_other_list_loading_fail), Toast.LENGTH_SHORT).show();
					refreshLayout.setRefreshing( false );
					//영역 클릭 방지 풀기
					hideLoading();
				}
			}, "SHARE_DIRECTORY", "");
		}
		catch (IOException e) {
			Logger.info( "IOException" );
		} catch (JSONException e) {
			Logger.info( "JSONException" );
		} catch (NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch (Exception e) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 로그인 호출(토큰 획득)
	 * @return void
	 */
	private void fetchLoginToken( final String mode)
	{
		//로그인을 통해 토큰ID를 얻어 저장한다.
		try
		{
			// The login request uses the stored auth token and the cached user id rather than a
			// session id.
			FileShareRequest mDriveRequest = new FileShareRequest( this );	//login
			mDriveRequest.setTokenId( CompanyStateStore.getAuthRToken() );
			mDriveRequest.setPortalId( CompanyStateStore.getCachedUserId() );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info( "LOGIN TOKEN SUCCESS RESPONSE" );
					if( response == null )
						return;

					try
					{
						JSONObject json = new JSONObject( response.toString() );
						JSONArray array = json.getJSONArray( "resultList" );
						// An empty resultList returns without a toast and without stopping the
						// refresh indicator.
						if( array == null || array.length() < 1 )
							return;

						JSONObject item = array.getJSONObject( 0 );
						// resultList[0] is an object keyed by company code. For example, with keys
						// C1 and C2, current company code C2 and auth token r, an entry under C2
						// whose objectTokenId is t2 yields the session id t2@@r.
						Iterator<String> iterator = item.keys();
						// Each key in resultList[0] is compared with the current company code, and
						// only the first match is stored. The list is reloaded after the loop
						// only when a session id has been stored.
						while( iterator.hasNext() )	//회사코드에 맞는 토큰을 얻어와 저장한다.
						{
							String key = iterator.next();
							// The current company code is read on each pass; an empty code never
							// matches and leaves the session id unset.
							String authCompanyCode = CompanyStateStore.getCurrentCompanyCode();
							if( !TextUtils.isEmpty( authCompanyCode ) && authCompanyCode.equals(key))
							{
								JSONObject token = item.getJSONObject( key );
								// optString gives an empty string for a missing objectTokenId, so
								// the stored id becomes @@ plus the auth token, which is not empty
								// and lets the load proceed.
								String sessionID = token.optString( "objectTokenId" ) + "@@" + CompanyStateStore.getAuthRToken();
								Logger.info( "KEY[" + key + "]" );
								CompanyStateStore.setSessionId(sessionID);
								break;
							}
						}
						// Without a match nothing is stored, so the toast shows, the indicator
						// stops and loadSharedList is not re-entered. With a match, loadSharedList
						// runs again and now passes the session check.
						if( TextUtils.isEmpty( CompanyStateStore.getSessionId() ) )
						{
							Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_auth_token_fail ), Toast.LENGTH_SHORT ).show();
							refreshLayout.setRefreshing( false );
							return;
						}
						//공유 디렉토리 리스트 호출
						loadSharedList( mode );
					}
					catch (JSONException e) {
						Logger.info( "JSONException" );
						// Any parse failure shows the same token failure toast.
						Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_auth_token_fail ), Toast.LENGTH_SHORT ).show();
					} catch (NullPointerException e) {
						Logger.info( "NullPointerException" );
						Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_auth_token_fail ), Toast.LENGTH_SHORT ).show();
					} catch (Exception e) {
						Logger.info( "Exception" );
						Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_auth_token_fail ), Toast.LENGTH_SHORT ).show();
					}
				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info( "LOGIN TOKEN ERROR RESPONSE[" + response + "]" );
					Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_auth_token_fail ), Toast.LENGTH_SHORT ).show();
					refreshLayout.setRefreshing( false );		//새로고침 종료

					// A failed login request sends the user to SplashActivity, clearing activities
					// above it, and closes this screen.
					Intent intent = new Intent( DZSharedListActivity.this, SplashActivity.class );
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
					startActivity( intent );
					finish();
				}
			}, "LOGIN", "");
		}
		catch( IOException e ) {
			Logger.info( "IOException" );
		} catch( JSONException e ) {
			Logger.info( "JSONException" );
		} catch(NullPointerException e) {
			Logger.info( "NullPointerException" );
		} catch( Exception e ) {
			Logger.info( "Exception" );
		}
	}

	/**
	 * 받은 공유 디렉토리 삭제
	 *
	 * @return void
	 */
	private void moveToWasteBasket( String jsonArray )
	{
		// Unlike the other actions, every failure path here, including exceptions thrown while
		// building the request, hides loading and shows the waste-basket failure toast.
		showLoading( this );	//영역 클릭 방지
		try
		{
			FileShareRequest mDriveRequest = new FileShareRequest( this );
			mDriveRequest.setTokenId( objectToken );
			mDriveRequest.setFileUniqueKeyAlt( jsonArray );
			mDriveRequest.send( "OBJECT_STORAGE", AppConfig.loginPath, mDriveRequest.getValues(), new ApiCallback() {
				@Override
				public void onSuccess(@Nullable Object response) {
					Logger.info("MOVE WASTE BASKET SUCCESS RESPONSE[" + response + "]");
					// A null success body only hides loading, without reloading.
					if (response == null) {
						hideLoading();
						return;
					}

					try {
						//리스트 새로고침
						onRefresh();
						}
					catch(NullPointerException e) {
						Logger.info( "NullPointerException" );
					} catch (Exception e) {
						Logger.info( "Exception" );
					} finally {
						//영역 클릭 방지 풀기
						hideLoading();
					}
				}

				@Override
				public void error(@Nullable Object response) {
					Logger.info( "MOVE WASTE BASKET ERROR RESPONSE[" + response + "]" );
					Toast.makeText( DZSharedListActivity.this, getString( R.string.storage_waste_basket_move_fail ), Toast.LENGTH_SHORT ).show();
					//영역 클릭 방지 풀기
					hideLoading();
				}
			}, "WASTE_BASKET_MOVE", "");
		}
		catch (IOException e) {
			// Failures raised before the request goes out are handled the same way as a server
			// error.
			Logger.info( "IOException" );
			hideLoading();
			Toast.makeText( this, getString( R.string.storage_waste_basket_move_fail ), Toast.LENGTH_SHORT ).show();
		} catch (JSONException e) {
			Logger.info( "JSONException" );
			hideLoading();
			Toast.makeText( this, getString( R.string.storage_waste_basket_move_fail ), Toast.LENGTH_SHORT ).show();
		} catch(NullPointerException e) {
			Logger.info( "NullPointerException" );
			hideLoading();
			Toast.makeText( this, getString( R.string.storage_waste_basket_move_fail ), Toast.LENGTH_SHORT ).show();
		} catch (Exception e) {
			Logger.info( "Exception" );
			hideLoading();
			Toast.makeText( this, getString( R.string.storage_waste_basket_move_fail ), Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * select tab
	 *
	 */
	private void selectTab( String tab )
	{
		// Both tabs are reset to the secondary color with hidden lines before one is highlighted,
		// so one tab looks active for the two known keys and none for any other value.
		receivedText.setTextColor( ContextCompat.getColor( this, R.color.common_list_secondary ) );
		withOtherText.setTextColor( ContextCompat.getColor( this, R.color.common_list_secondary ) );
		receivedLine.setVisibility( View.GONE );
		withOtherLine.setVisibility( View.GONE );

		switch( tab )
		{
			case "SHARED_RECEIVED":
				// Forces the tab's default sort, discarding any order picked in the popup.
				sortMode = "SHARED_RECEIVED_LATEST_DATE";
				receivedText.setTextColor( ContextCompat.getColor( this, R.color.common_blue ) );
				receivedLine.setVisibility( View.VISIBLE );
				break;

			case "SHARED_WITH_OTHER":
				sortMode = "UPDATE_LATEST_DATE";
				withOtherText.setTextColor( ContextCompat.getColor( this, R.color.common_blue ) );
				withOtherLine.setVisibility( View.VISIBLE );
				break;
		}
		// The empty view uses the adapter's current rows, which still belong to the previous tab
		// until the new response arrives.
		refreshEmptyView( tab );
	}

	/**
	 * empty view refresh
	 * @param listMode
	 */
	private void refreshEmptyView( String listMode )
	{
		// With no adapter the empty layout is hidden; with zero rows it shows the tab's message,
		// which stays empty for an unknown mode.
		if( listAdapter != null )
		{
			if (listAdapter.getItemCount() < 1)
			{
				String msg = "";
				switch( listMode )
				{
					case "SHARED_RECEIVED":	//내가 받은 공유 디렉토리
						msg = getString(R.string.shared_directory_received_empty);
						break;
					case "SHARED_WITH_OTHER":	//내가 공유한 디렉토리
						msg = getString(R.string.shared_directory_with_other_empty);
						break;
					case "SHARED_LINK":	//받은 링크 공유 디렉토리
						msg = getString(R.string.shared_not_link_list_empty);
						break;
				}
				emptyText.setText(msg);
				emptyLayout.setVisibility(View.VISIBLE);
				// Returning here keeps the final line from hiding the layout just shown.
				return;
			}
		}
		// Reached when the adapter is null or has at least one row.
		emptyLayout.setVisibility(View.GONE);
	}
}
