/*
 * Holds five permission flags and carries them either as a Serializable or as a Parcelable. Each
 * flag is parcelled as one byte, and DZMemberAccessInfo nests an instance inside its own parcel.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DZAccessType implements Serializable, Parcelable
{
	private static final long serialVersionUID = -9183371021639881998L;

	public boolean read;
	public boolean write;
	public boolean upload;
	public boolean download;
	public boolean delete;

	public DZAccessType()
	{

	}

	@Override
	public String toString()
	{
		// Lists all five flags by name with their current values.
		return "DZAccessType{" +
				"read=" + read +
				", write=" + write +
				", upload=" + upload +
				", download=" + download +
				", delete=" + delete +
				'}';
	}

	public static final Parcelable.Creator< DZAccessType > CREATOR = new Parcelable.Creator< DZAccessType >()
	{
		@Override
		public DZAccessType createFromParcel( Parcel in )
		{
			return new DZAccessType( in );
		}

		@Override
		public DZAccessType[] newArray( int size )
		{
			return new DZAccessType[ size ];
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
		// Each flag takes one byte: 1 for true, 0 for false.
		dest.writeByte( ( byte ) ( read ? 1 : 0 ) );
		dest.writeByte( ( byte ) ( write ? 1 : 0 ) );
		dest.writeByte( ( byte ) ( upload ? 1 : 0 ) );
		dest.writeByte( ( byte ) ( download ? 1 : 0 ) );
		dest.writeByte( ( byte ) ( delete ? 1 : 0 ) );
	}

	protected DZAccessType( Parcel in )
	{
		// Any nonzero byte reads back as true; the order must match writeToParcel.
		read = in.readByte() != 0;
		write = in.readByte() != 0;
		upload = in.readByte() != 0;
		download = in.readByte() != 0;
		delete = in.readByte() != 0;
	}
}
