/*
 * Describes one stored file by index, title, URI, size and kind, and can be passed only as a
 * Parcelable. Implementing AttachmentEnum lets AttachmentFileType be named without qualification.
 * The file kind is parcelled as its constant name and restored by that name.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DZObjectStorageItem implements Parcelable, AttachmentEnum
{
	public int Index;
	public String Title;
	public String FileURI;
	public String FileSize;
	public AttachmentFileType FileType;

	public static final Parcelable.Creator< DZObjectStorageItem > CREATOR = new Parcelable.Creator< DZObjectStorageItem >()
	{
		@Override
		public DZObjectStorageItem createFromParcel( Parcel in )
		{
			return new DZObjectStorageItem( in );
		}

		@Override
		public DZObjectStorageItem[] newArray( int size )
		{
			return new DZObjectStorageItem[ size ];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( Index );
		dest.writeString( Title );
		dest.writeString( FileURI );
		dest.writeString( FileSize );
		// Stores the enum as its constant name, e.g. ATTACHMENT_VIDEO_TYPE.
		dest.writeString( FileType.name() );
	}

	public DZObjectStorageItem()
	{
	}

	public DZObjectStorageItem( Parcel in )
	{
		Index = in.readInt();
		Title = in.readString();
		FileURI = in.readString();
		FileSize = in.readString();
		// valueOf maps the stored name back to the constant and throws IllegalArgumentException
		// when no constant has that name.
		FileType = AttachmentFileType.valueOf( in.readString() );
	}
}
