/*
 * Shows the media of one folder, or of the whole gallery, as a checkable grid and starts an upload
 * of the checked files. onCreate reads the extras, loads files through loadFiles, and hands the
 * list to GridAdapter with a maximum count and size limit. The check listener toggles items and
 * keeps a running count in the title. The directory button starts DZDirectoryListActivity (request
 * 1008), whose result replaces the target directoryKey and the shown folder name. The upload
 * button collects checked items, converts them to AttachmentFile and rejects names with forbidden
 * characters. It then starts DZFileTransmitActivity with the key, returns UPLOAD_COMPLETE true to
 * the caller and finishes.
 */
package com.jalvenix.android.wedrive.common.image.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentEnum;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import app.helper.DebouncedClickListener;
import app.media.MediaUtils;
import app.popup.TalkDialog;
import app.prefs.CompanyStateStore;
import adapter.GridAdapter;
import gallery.ImageItem;
import app.config.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 갤러리 목록 리스트 화면 Activity
 */
public class DZGalleryGridActivity extends DZBaseActivity implements AttachmentEnum {

	private GridAdapter adapter;
	private GridView gridView;
	/**
	 * Kept as a field so the dialog's own button listener can dismiss it.
	 */
	protected TalkDialog dialog;

	/**
	 * The same list is given to the adapter; collectSelectedFiles reads the selected flags on
	 * these items.
	 */
	private List<ImageItem> files;
	private String title;
	/**
	 * "IMAGE" or "VIDEO" when opened from the whole-gallery entry; otherwise null, and title is
	 * used as the folder name.
	 */
	private String mainDirectory;

	private int attachmentCount = 10;
	private int limitSize = 398458880;
	private String directoryKey;
	private String directoryName;

	private boolean videoList;
	private DzTextView directoryNameView;

	/**
	 * 첨부파일 목록 포맷변경
	 */
	private ArrayList<AttachmentFile> toAttachmentFiles(ArrayList<ImageItem> files) {
		ArrayList<AttachmentFile> attachmentFiles = new ArrayList<>();

		for (ImageItem imageItem : files) {
			AttachmentFile attachmentFile = new AttachmentFile();

			String path = imageItem.path;
			// Takes the text after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path
			// with no '/' gives lastIndexOf -1, so the whole path is used.
			attachmentFile.org_file_name = path.substring(path.lastIndexOf("/") + 1);
			attachmentFile.FileURI = imageItem.path;
			attachmentFile.file_size = imageItem.fileSize;
			// Every converted file gets the same "F" value.
			attachmentFile.ObjectStorage = "F";

			attachmentFiles.add(attachmentFile);
		}

		return attachmentFiles;
	}

	/**
	 * 이미지 및 동영상 파일정보 취합
	 *
	 * @return
	 *  - mainDirectory가 지정된 경우에는 전체 갤러리 반환.
	 *  - 그 외에는 title 디렉토리의 이미지 또는 동영상 목록 반환.
	 */
	private ArrayList<ImageItem> loadFiles(String title) {

		ArrayList<ImageItem> items = new ArrayList<>();

		// mainDirectory takes precedence over videoList; a value other than "IMAGE" or "VIDEO"
		// leaves the list empty.
		if(!TextUtils.isEmpty(this.mainDirectory)) {
			if		(this.mainDirectory.equals("IMAGE"))	items = MediaUtils.getImages(this);
			else if	(this.mainDirectory.equals("VIDEO"))	items = MediaUtils.getVideos(this);
		}
		else {
			if		(this.videoList) 						items = MediaUtils.getVideosInFolder(this, title);
			else											items = MediaUtils.getImagesInFolder(this, title);
		}
		return items;
	}

	/**
	 * 체크된 파일목록 취합
	 */
	private ArrayList<ImageItem> collectSelectedFiles(boolean descending) {
		ArrayList<ImageItem> select = new ArrayList<>();

		if (this.files != null && this.files.size() > 0) {
			for (ImageItem item : this.files) {
				if (item.selected ) {
					// Selected items whose id is -1 are left out.
					if (item.id != -1) {
						select.add(item);
					}
				}
			}
		}
		// The upload button passes true, so the ordering is descending.
		MediaUtils.sortByCount(select, descending);

		return select;
	}

	/**
	 * Toolbar 상단 갱신
	 */
	private void updateTitle(DzCommonTitleBar titleBar,String title, int count) {
		// For example, title "Camera" with count 3 gives "Camera 3", and count 0 gives just
		// "Camera".
		String _count = " "+count;
		titleBar.setTitle(title+(count==0?"":_count));

	}

	public void showDialog(String message) {
		this.dialog = new TalkDialog(this,getString(R.string.message_popup_information),message,"",0,null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				},false,"DIALOG_TYPE_NORMAL");

		dialog.show();
	}

	public boolean hasInvalidChars(String text) {
		// Compiled on every call; matches when the text contains any of \ / : * ? " < > | @ # % &,
		// or +. For example, "a#b.jpg" matches and "photo_1.jpg" does not.
		Pattern EN_PATTERN = Pattern.compile(".*[\\\\/:*?\"<>|@#%&+]+.*");

		return EN_PATTERN.matcher(text).find();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("ON ACTIVITY RESULT REQUEST CODE[" + requestCode + "] RESULT CODE[" + resultCode + "] DATA[" + data + "]");

		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {

					// The result of the directory button: the chosen item's key becomes the upload
					// target and its name is shown.
					case 1008:
						if (data == null) {
							return;
						}

						// 디렉토리 키값, 이름 변경
						DZWeDriveFileItem item = data.getParcelableExtra("DIRECTORY_ITEM");
						this.directoryKey = item.fileUniqueKey;
						this.directoryNameView.setText(item.fileName);

						break;
				}
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_gallery_grid_view);
		this.files = new ArrayList<>();

		// This default is used only when no extras bundle exists; otherwise the DIRECTORY_KEY
		// extra replaces it, and is null if the key is missing.
		this.directoryKey = CompanyStateStore.getClientId();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.title = bundle.getString("ATTACHMENT_TITLE");
			this.mainDirectory = bundle.getString("ATTACHMENT_MAIN_DIRECTORY");
			this.attachmentCount = bundle.getInt("ATTACHMENT_COUNT", 10);
			this.limitSize = bundle.getInt("ATTACHMENT_LIMIT_SIZE", 398458880);
			this.directoryKey = bundle.getString("DIRECTORY_KEY");
			this.directoryName = bundle.getString("DIRECTORY_NAME");

			this.videoList = bundle.getBoolean("VIDEO_LIST", false);
		}

		DzCommonTitleBar titleBar = findViewById(R.id.gallery_grid_title_bar);
		
		updateTitle(titleBar, this.title, 0);

		titleBar.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DZGalleryGridActivity.this.finish();
			}
		});

		this.gridView = findViewById(R.id.gallery_grid_view);
		this.files = this.loadFiles(this.title);

		this.adapter = new GridAdapter(this, this.files);
		this.adapter.setMaxCount(this.attachmentCount);
		this.adapter.setLimitSize(this.limitSize);
		this.adapter.setOnCheckChangedListener(new GridAdapter.OnCheckChangedListener(){       // 동영상, 이미지 선택시

			// 선택된 카운트
			private int checkedCount;
			
			@Override
			public void onItemChecked(View view, int index, boolean checked) {
				
				// checked is the state before the tap, so !checked means the user is checking an
				// item. At the limit, the check is refused with a toast; unchecking is always
				// passed through.
				if(!checked &&
						adapter.getCheckedCount() >= attachmentCount ){

					String string = getString(R.string.image_max_count);
					if (videoList)
						string = getString(R.string.video_max_count);

					// The message is formatted with the limit, e.g. 10 when no ATTACHMENT_COUNT
					// extra was given.
					Toast.makeText(DZGalleryGridActivity.this.getApplicationContext(), String.format(string, attachmentCount), Toast.LENGTH_SHORT).show();
					return;
				}
				else if(adapter == null ||
						!adapter.toggleItem(index, !checked)) {
					return;
				}

				// The listener's own counter follows only the toggles that succeeded and drives
				// the title number.
				if(!checked) {   				// 체크하면...
					this.checkedCount++;		// 선택파일 카운트 추가
				}
				else {
					this.checkedCount--;
				}
				updateTitle(titleBar, title, checkedCount);
			}
		});

		this.gridView.setAdapter(this.adapter);

		this.directoryNameView = findViewById(R.id.gallery_grid_directory_name);
		// When the forwarded name equals the client id, the app name is shown instead.
		if (directoryName != null && directoryName.equals(CompanyStateStore.getClientId()))
			directoryName = getString(R.string.app_name);
		this.directoryNameView.setText(this.directoryName);

		findViewById(R.id.gallery_grid_directory_button).setOnClickListener(new DebouncedClickListener() {  //디렉토리 선택 버튼
			@Override
			public void onDebouncedClick(View v) {

				Intent intent = new Intent(DZGalleryGridActivity.this, DZDirectoryListActivity.class);
				DZGalleryGridActivity.this.startActivityForResult(intent, 1008);
			}
		});

		findViewById(R.id.gallery_grid_file_upload_button).setOnClickListener(new DebouncedClickListener() {   //파일 업로드 버튼
			@Override
			public void onDebouncedClick(View v) {

				// Selected items are sorted descending, then converted; an empty selection only
				// shows a toast.
				ArrayList<AttachmentFile> selectedFiles = toAttachmentFiles(collectSelectedFiles(true));


				if (selectedFiles.size() == 0) {
					Toast.makeText(DZGalleryGridActivity.this, getString(R.string.storage_file_not_selected), Toast.LENGTH_SHORT).show();
				}
				else {
					for (AttachmentFile attachmentFile : selectedFiles) {
						// The first invalid name aborts the whole upload with a dialog, so no file
						// is sent.
						if(hasInvalidChars(attachmentFile.org_file_name)){
							showDialog(getString(R.string.storage_file_info_name_validate));
							return;
						}
					}

					Intent intent = new Intent(DZGalleryGridActivity.this, DZFileTransmitActivity.class);
					intent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");

					intent.putExtra("WE_DRIVE_FILE_ADD", true);
					intent.putExtra("WE_DRIVE_FILE_LIST", selectedFiles);
					intent.putExtra("DIRECTORY_KEY", directoryKey);

					// Right after starting the transfer, this screen returns UPLOAD_COMPLETE true
					// to its caller and finishes; the directory screen reacts by finishing as
					// well.
					DZGalleryGridActivity.this.startActivityForResult(intent, 1001);

					Intent callerIntent = DZGalleryGridActivity.this.getIntent();
					callerIntent.putExtra("UPLOAD_COMPLETE", true);

					//화면 이동
					DZGalleryGridActivity.this.setResult(RESULT_OK, callerIntent);
					DZGalleryGridActivity.this.finish();
				}

			}
		});

		findViewById(R.id.gallery_grid_revoke_button).setOnClickListener(new DebouncedClickListener() {  //취소 버튼
			@Override
			public void onDebouncedClick(View v) {
				DZGalleryGridActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the adapter and file list references on destroy.
		if (this.adapter != null) {
			this.adapter = null;
		}

		if (this.files != null) {
			this.files = null;
		}
	}

}
