/*
 * Groups the enums shared by attachment code: request codes that carry explicit integer values,
 * and plain constants for file kinds and for upload and download menu entries.
 */
package com.jalvenix.android.wedrive.storage.model;

public interface AttachmentEnum
{
	enum AttachmentRequestCode
	{
		REQUEST_ATTACHMENT_GALLERY_VIDEO( 1001 ),
		REQUEST_ATTACHMENT_CAMERA( 1002 ),
		REQUEST_ATTACHMENT_EXTERNAL_APPLICATION( 1005 );

		private final int code;

		AttachmentRequestCode( int code )
		{
			this.code = code;
		}

		/**
		 * Returns the number fixed in the constant's declaration, e.g. 1002 for
		 * REQUEST_ATTACHMENT_CAMERA.
		 */
		public int code()
		{
			return code;
		}
	}

	enum AttachmentFileType
	{
		ATTACHMENT_IMAGE_TYPE,
		ATTACHMENT_VIDEO_TYPE,
		ATTACHMENT_FILE_TYPE
	}

	enum AttachmentUploadMenu
	{
		ATTACHMENT_GALLERY_PHOTO,
		ATTACHMENT_CAMERA,
		ATTACHMENT_ALL_FILE,
		ATTACHMENT_STORAGE
	}

	enum AttachmentDownloadMenu
	{
		ATTACHMENT_SEND_MESSAGE,
		ATTACHMENT_SEND_ANOTHER_APP
	}
}
