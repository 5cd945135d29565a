/*
 * Holds a storage API code, a share flag, a storage path and a share type string. It can be passed
 * as a Serializable or a Parcelable, with the flag parcelled as one byte between the first two
 * strings.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DZShareType implements Serializable, Parcelable
{
	private static final long serialVersionUID = -8985705571248012888L;

	public String storageApiCode;
	public boolean share;
	public String storagePath;
	public String shareType;

	public DZShareType()
	{

	}

	public static final Parcelable.Creator< DZShareType > CREATOR = new Parcelable.Creator< DZShareType >()
	{
		@Override
		public DZShareType createFromParcel( Parcel in )
		{
			return new DZShareType( in );
		}

		@Override
		public DZShareType[] newArray( int size )
		{
			return new DZShareType[ size ];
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
		dest.writeString( storageApiCode );
		// 1 for true and 0 for false; the reader treats any nonzero byte as true.
		dest.writeByte( ( byte ) ( share ? 1 : 0 ) );
		dest.writeString( storagePath );
		dest.writeString( shareType );
	}

	protected DZShareType( Parcel in )
	{
		// Read order mirrors writeToParcel exactly.
		storageApiCode = in.readString();
		share = in.readByte() != 0;
		storagePath = in.readString();
		shareType = in.readString();
	}
}
