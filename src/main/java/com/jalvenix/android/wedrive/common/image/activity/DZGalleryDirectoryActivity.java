/*
 * Shows the device gallery as a list of folders and opens the grid screen for the folder the user
 * picks. createDirectoryList builds the entries: index 0 is an "all images/videos" entry and the
 * rest are one entry per bucket name. loadItemCounts then queries MediaUtils for each entry,
 * caches the item lists by name, and sets each entry's count and thumbnail. It must run after
 * createDirectoryList, which allocates the collections. A tap forwards the attachment extras to
 * DZGalleryGridActivity with request 1005. When that screen returns RESULT_OK with UPLOAD_COMPLETE
 * true, this screen passes the flag to its own caller and finishes.
 */
package com.jalvenix.android.wedrive.common.image.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.storage.model.AttachmentEnum;

import app.media.MediaUtils;
import gallery.ImageDirectory;
import gallery.ImageItem;
import adapter.DirectoryAdapter;
import app.config.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 갤러리 목록화면 Activity
 */
public class DZGalleryDirectoryActivity extends DZBaseActivity implements AttachmentEnum {

	/**
	 * Item lists keyed by directory name and filled by loadItemCounts. The click handler only
	 * opens a folder that has an entry here. If two entries share a name, the later put replaces
	 * the earlier list.
	 */
	private Map<String, ArrayList<ImageItem>> directoryItems;
	/**
	 * Index 0 is always the whole-gallery entry; bucket entries follow in the order MediaUtils
	 * returns their names.
	 */
	private List<ImageDirectory> directories;
	private DirectoryAdapter adapter;
	
	private RecyclerView recyclerView;
	private String title;
	private int attachmentCount = 10;
	private int limitSize = 398458880;
	private String directoryKey;
	private String directoryName;
	
	/**
	 * Read from the VIDEO_LIST extra; selects the video queries instead of the image queries
	 * everywhere in this screen.
	 */
	private boolean videoList = false;

	/**
	 * 갤러리 이미지 및 동영상 파일목록 로딩
	 */
	private void loadItemCounts() {
		ArrayList<ImageItem> items;
		
		// 전체 이미지목록 표시용
		if(directories.size() > 0) {
			// The whole-gallery entry uses the unfiltered query, because its name is a localized
			// label and not a real bucket name.
			ImageDirectory allDirectory = directories.get(0);
			if(videoList) {
				items = MediaUtils.getVideos(this);
			}
			else {
				items = MediaUtils.getImages(this);
			}
			
			this.directoryItems.put(allDirectory.name, items);
			
			// The thumbnail is the path of the first returned item; an empty folder keeps count 0
			// and leaves thumbnailPath unset.
			allDirectory.itemCount = items.size();
			if(items.size() > 0) {
				allDirectory.thumbnailPath = items.get(0).path;
			}
		}

		// 디렉토리별 이미지목록 표시용
		for(int i = 1 ; i < directories.size() ; i++) {
			ImageDirectory directory = directories.get(i);
			
			if(videoList) {
				items = MediaUtils.getVideosInFolder(this, directory.name);
			}
			else {
				items = MediaUtils.getImagesInFolder(this, directory.name);
			}
			
			this.directoryItems.put(directory.name, items);
			
			directory.itemCount = items.size();
			if(items.size() > 0) {
				directory.thumbnailPath = items.get(0).path;
			}
		}
	}
	
	/**
	 * 이미지 분류정보 생성함
	 */
	private List<ImageDirectory> createDirectoryList() {
		
		// Recreated on every call, so any cached lists are discarded until loadItemCounts runs
		// again.
		this.directoryItems = new HashMap<>();
		this.directories = new ArrayList<>();

		// 전체 이미지화면 표시용
		ImageDirectory directory = new ImageDirectory();
		List<String> directoryNames;

		if(videoList) {
			directory.name = getString(R.string.gallery_all_video);
			// The "VIDEO"/"IMAGE" marker is forwarded to the grid screen, which then loads the
			// whole gallery; bucket entries leave it unset, so the grid falls back to a folder
			// query.
			directory.mainDirectory = "VIDEO";
			directoryNames = MediaUtils.getVideoBucketNames(this);
		}
		else {
			directory.name = getString(R.string.gallery_all_image);
			directory.mainDirectory = "IMAGE";
			directoryNames = MediaUtils.getImageBucketNames(this);
		}
		this.directories.add(directory);
		
		// 디렉토리별 화면 표시용 
		for(int i = 0 ; i < directoryNames.size() ; i++) {
			String directoryName = directoryNames.get(i);

			ImageDirectory imageDirectory = new ImageDirectory();
			imageDirectory.name = directoryName;
			this.directories.add(imageDirectory);
		}

		return this.directories;
	}

	private void onBackClicked(View view) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("ON ACTIVITY RESULT REQUEST CODE[" + requestCode + "] RESULT CODE[" + resultCode + "] DATA[" + data + "]");

		// Only RESULT_OK for request 1005, the grid screen started from the item click, is acted
		// on; every other result is just logged.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 1005:
						if (data == null) {
							return;
						}

						boolean uploadComplete = data.getBooleanExtra("UPLOAD_COMPLETE", false);

						if (uploadComplete) {
							// Reuses the launching intent, so the caller receives its own extras
							// back together with the UPLOAD_COMPLETE flag.
							Intent intent = this.getIntent();
							intent.putExtra("UPLOAD_COMPLETE", uploadComplete);

							this.setResult(RESULT_OK, intent);
							this.finish();
						}
						break;
				}
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_gallery_directory_list);

		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			this.title = bundle.getString("ATTACHMENT_TITLE");
			// The defaults match the field initializers, so a bundle that lacks these keys keeps
			// the same limits.
			this.attachmentCount = bundle.getInt("ATTACHMENT_COUNT", 10);
			this.limitSize = bundle.getInt("ATTACHMENT_LIMIT_SIZE", 398458880);
			this.directoryKey = bundle.getString("DIRECTORY_KEY");
			this.directoryName = bundle.getString("DIRECTORY_NAME");
			
			this.videoList = bundle.getBoolean("VIDEO_LIST", false);
		}
		
		DzCommonTitleBar titleBar = findViewById(R.id.gallery_directory_list_title_bar);
		
		titleBar.setTitle(this.title);

		titleBar.findViewById(R.id.btn_left).setOnClickListener(this::onBackClicked);
		
		this.recyclerView = findViewById(R.id.gallery_directory_list_recycle_view);
		// The adapter gets the list built here; loadItemCounts runs afterwards and fills counts
		// and thumbnails on these same ImageDirectory objects.
		this.adapter = new DirectoryAdapter(this, this.createDirectoryList(), this.limitSize);
		this.recyclerView.setAdapter(this.adapter);
		
		this.adapter.setOnItemClickListener(new DirectoryAdapter.OnItemClickListener(){
			@Override
			public void onItemClick(View view, ImageDirectory selectedDirectory, int position) {
				if(selectedDirectory == null) {
					return;
				}
				
				Intent intent = new Intent(DZGalleryDirectoryActivity.this, DZGalleryGridActivity.class);
				
				// Entries with no cached list are ignored, so nothing opens until loadItemCounts
				// has stored that name.
				if(directoryItems != null &&
				   directoryItems.get(selectedDirectory.name) != null) {
					
					intent.putExtra("ATTACHMENT_TITLE", selectedDirectory.name);
					intent.putExtra("ATTACHMENT_MAIN_DIRECTORY", selectedDirectory.mainDirectory);
					intent.putExtra("ATTACHMENT_COUNT", attachmentCount);
					intent.putExtra("ATTACHMENT_LIMIT_SIZE", limitSize);
					intent.putExtra("DIRECTORY_KEY", directoryKey);
					intent.putExtra("DIRECTORY_NAME", directoryName);
					
					intent.putExtra("VIDEO_LIST", videoList);
					
					DZGalleryDirectoryActivity.this.startActivityForResult(intent, 1005);
				}
			}
		});
		
		loadItemCounts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the cached lists and view references when the screen is destroyed.
		if(this.directoryItems != null) {
			this.directoryItems.clear();
			this.directoryItems = null;
		}
		
		if(this.directories != null) {
			this.directories.clear();
			this.directories = null;
		}
		
		
		if(this.adapter != null) {
			this.adapter = null;
		}

		if(this.recyclerView != null) {
			this.recyclerView = null;
		}
	}
}
