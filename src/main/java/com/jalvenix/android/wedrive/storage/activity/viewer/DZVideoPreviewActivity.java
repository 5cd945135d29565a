/*
 * Shows one attached video with a title bar and a media controller, and lets the user pick a
 * target directory and hand the file to DZFileTransmitActivity for upload. onCreate reads the
 * attachment and directory from the launching intent's extras, fills the views and wires the
 * buttons. onActivityResult then either replaces the shared directoryKey field with the picked
 * directory (request 1008) or, once the transfer screen returns OK (request 1001), reports
 * completion to the caller and closes. The upload always uses the directory chosen most recently.
 */
package com.jalvenix.android.wedrive.storage.activity.viewer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import app.config.Logger;
import app.helper.ActivityHelper;
import app.helper.DebouncedClickListener;
import app.prefs.CompanyStateStore;

import java.util.ArrayList;

/**
 * 1. 타이틀 바 (File Name)
 * 2. Video Preview
 * 3. Video Controller
 * 4. DZFileTransmitActivity 를 이용한 File Upload 작업
 */

public class DZVideoPreviewActivity extends DZBaseActivity
{
	/**
	 * Directory Key / Name Variable
	 */
	private String directoryKey;
	/**
	 * Directory label read only in onCreate; a picker result updates directoryNameView directly
	 * and leaves this field unchanged.
	 */
	private String directoryName;

	// we-drive 명
	private DzTextView directoryNameView;

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		ActivityHelper.init( this );

		setContentView( R.layout.activity_video_preview );

		/**
		 * bundle 키  [ ATTACHMENT_FILE ]
		 * bundle 키  [ DIRECTORY_KEY ]
		 * bundle 키  [ DIRECTORY_NAME ]
		 */

		AttachmentFile attachmentFile = null;
		// Title used when no attachment arrives in the extras.
		String fileName = getString( R.string.attachment_list_title );
		// Stays empty without an attachment, and setupVideoView then returns before touching the
		// player.
		String FileURI = "";

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		// Defaults kept when the intent carries no extras or lacks the key.
		directoryKey = CompanyStateStore.getClientId();
		directoryName = "WeDrive";

		if( bundle != null )
		{
			attachmentFile = (AttachmentFile) bundle.getParcelable( "ATTACHMENT_FILE" );
			// getString with a default returns the default when the key is absent or mapped to
			// null, so the client id and the fixed name set above survive.
			directoryKey = bundle.getString( "DIRECTORY_KEY", directoryKey );
			directoryName = bundle.getString( "DIRECTORY_NAME", directoryName );
		}

		if( attachmentFile != null )
		{
			fileName = attachmentFile.org_file_name;
			// A null FileURI counts as empty for TextUtils.isEmpty, so it is handled like a
			// missing attachment.
			FileURI = attachmentFile.FileURI;
		}

		Logger.info( "ATTACHMENT VIDEO PREVIEW URI[" + FileURI + "]" );

		// Title Bar 구성
		DzCommonTitleBar commonTitleBar = findViewById( R.id.video_preview_title_bar );
		commonTitleBar.setTitle( fileName );

		// back 버튼 Tap Listener 설정
		View backButton = commonTitleBar.findViewById( R.id.btn_left );
		backButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				finish();
			}
		} );

		// Video View 설정
		VideoView videoView = findViewById( R.id.video_preview );

		setupVideoView( videoView, FileURI );

		directoryNameView = findViewById( R.id.video_preview_directory_name );
		directoryNameView.setText( directoryName );

		findViewById( R.id.video_preview_directory_button ).setOnClickListener( new DebouncedClickListener()
		{
			@Override
			public void onDebouncedClick( View view )
			{
				// 디렉토리 목록 화면으로 이동
				Intent directoryActivityIntent = new Intent( DZVideoPreviewActivity.this, DZDirectoryListActivity.class );

				// Request code 1008 is matched in onActivityResult to take over the picked
				// directory.
				startActivityForResult( directoryActivityIntent, 1008 );

			}
		} );

		// The listener below needs an effectively final copy. It may be null, and the list built
		// from it then stays empty.
		final AttachmentFile attachment = attachmentFile;

		findViewById( R.id.video_preview_file_upload_button ).setOnClickListener( new DebouncedClickListener()
		{
			@Override
			public void onDebouncedClick( View view )
			{
				ArrayList<AttachmentFile> attachmentFileList = new ArrayList<>();
				// The list holds at most this one file; with no attachment it stays empty and the
				// tap does nothing.
				if( attachment != null ) attachmentFileList.add( attachment );

				if( attachmentFileList.size() > 0 )
				{
					Intent activityIntent = new Intent( DZVideoPreviewActivity.this, DZFileTransmitActivity.class );
					activityIntent.putExtra( "FILE_TRANSFER_MODE", "UPLOAD" );
					activityIntent.putExtra( "WE_DRIVE_FILE_ADD", true );
					// An ArrayList matches the Serializable overload of putExtra, so the list
					// travels as a Serializable extra.
					activityIntent.putExtra( "WE_DRIVE_FILE_LIST", attachmentFileList );
					// Current value, which may already have been replaced by a directory picked
					// via request 1008.
					activityIntent.putExtra( "DIRECTORY_KEY", directoryKey );

					// Request code 1001 lets onActivityResult close this screen after a successful
					// transfer.
					startActivityForResult( activityIntent, 1001 );
				}
			}
		} );

		findViewById( R.id.video_preview_revoke_button ).setOnClickListener( new DebouncedClickListener()
		{
			@Override
			public void onDebouncedClick( View view )
			{
				finish();
			}
		} );
	}

	private void setupVideoView( final VideoView videoView, String FileURI )
	{
		if( videoView == null ) return;

		// Without a URI the VideoView is left with no controller and no source.
		if( TextUtils.isEmpty( FileURI ) ) return;

		videoView.setMediaController( new MediaController( this ) );
		videoView.setVideoURI( Uri.parse( FileURI ) );
		videoView.requestFocus();
		// Playback starts automatically only after the player reports it is prepared; calling
		// start earlier could run before the source is ready.
		videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener()
		{
			// Play the video once it is prepared
			@Override
			public void onPrepared( MediaPlayer mp )
			{
				videoView.start();
			}
		} );

	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		// Canceled or failed results are ignored for both request codes.
		if( resultCode == Activity.RESULT_OK )
		{
			switch( requestCode )
			{
			case 1008:
			{
				if( data == null ) return;

				DZWeDriveFileItem directoryInfo = data.getParcelableExtra( "DIRECTORY_ITEM" );

				// A picked item without a name is labelled with its unique key instead.
				if( directoryInfo.fileName == null ) directoryInfo.fileName = directoryInfo.fileUniqueKey;

				directoryKey = directoryInfo.fileUniqueKey;
				directoryNameView.setText( directoryInfo.fileName );

			}
			break;

			case 1001:
			{
				// Reuses the intent this screen was started with, so the caller gets its own
				// extras back plus UPLOAD_COMPLETE set to true.
				Intent intent = getIntent();
				intent.putExtra( "UPLOAD_COMPLETE", true );
				setResult( Activity.RESULT_OK, intent );
				finish();

			}
			break;

			}
		}
	}
}
