/*
 * Carries one attachment's metadata as public strings plus an int progress value, and can be
 * passed between screens either as a Serializable or as a Parcelable. For the Parcelable path,
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR rebuilds instances through that constructor. The video preview screen reads
 * org_file_name as its title and FileURI as the playback source.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttachmentFile implements Serializable, Parcelable
{
	private static final long serialVersionUID = 7935000374505209990L;

	public String ID;
	public String upload_user_no;
	public String is_deleted;
	public String new_file_name;
	public String update_timestamp;
	public String bucket_type;
	public String file_extsn;
	public String insert_timestamp;
	public String attach_no;
	public String org_file_name;
	public String msg_id;
	public String thumbnail_url;
	public String fileKey;
	public String file_size;
	public int progressStatus;
	public String encrypt_service_key;
	public String FileURI;             // 실제 저장된 url
	public String ObjectStorage;
	public String UploadComplete;

	/**
	 * Android rebuilds instances from a Parcel through this static field; newArray only allocates
	 * an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator< AttachmentFile > CREATOR = new Parcelable.Creator< AttachmentFile >()
	{
		@Override
		public AttachmentFile createFromParcel( Parcel in )
		{
			return new AttachmentFile( in );
		}

		@Override
		public AttachmentFile[] newArray( int size )
		{
			return new AttachmentFile[ size ];
		}
	};

	@Override
	public int describeContents()
	{
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( ID );
		dest.writeString( upload_user_no );
		dest.writeString( is_deleted );
		dest.writeString( new_file_name );
		dest.writeString( update_timestamp );
		dest.writeString( bucket_type );
		dest.writeString( file_extsn );
		dest.writeString( insert_timestamp );
		dest.writeString( attach_no );
		dest.writeString( org_file_name );
		dest.writeString( msg_id );
		dest.writeString( thumbnail_url );
		dest.writeString( fileKey );
		dest.writeString( file_size );
		dest.writeString( FileURI );// 실제 저장된 url
		// progressStatus goes between FileURI and ObjectStorage here, not in declaration order;
		// the constructor reads it at the same position, and both sides must change together.
		dest.writeInt( progressStatus );
		dest.writeString( ObjectStorage );
		dest.writeString( UploadComplete );
	}

	/**
	 * Leaves every string null and progressStatus at 0.
	 */
	public AttachmentFile()
	{

	}

	/**
	 * Reads each value in exactly the order writeToParcel wrote it; a mismatch would shift every
	 * later field.
	 */
	protected AttachmentFile( Parcel in )
	{
		ID = in.readString();
		upload_user_no = in.readString();
		is_deleted = in.readString();
		new_file_name = in.readString();
		update_timestamp = in.readString();
		bucket_type = in.readString();
		file_extsn = in.readString();
		insert_timestamp = in.readString();
		attach_no = in.readString();
		org_file_name = in.readString();
		msg_id = in.readString();
		thumbnail_url = in.readString();
		fileKey = in.readString();
		file_size = in.readString();
		FileURI = in.readString();// 실제 저장된 url
		progressStatus = in.readInt();
		ObjectStorage = in.readString();
		UploadComplete = in.readString();
	}
}
