/*
 * Holds a preview result: a list of resource strings, a status and a conversion time as strings,
 * and a full-preview flag. It can be passed as a Serializable or a Parcelable, and the parcel
 * order matches declaration order.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class DZPreviewFile implements Serializable, Parcelable
{
	private static final long serialVersionUID = 7735000374505217100L;

	public ArrayList< String > resources;
	public String status;
	public String conversionTime;
	public boolean isFullPreview;


	public static final Parcelable.Creator< DZPreviewFile > CREATOR = new Creator< DZPreviewFile >()
	{
		@Override
		public DZPreviewFile createFromParcel( Parcel in )
		{
			return new DZPreviewFile( in );
		}

		@Override
		public DZPreviewFile[] newArray( int size )
		{
			return new DZPreviewFile[ size ];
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
		// writeStringList writes the count and then each string, with a null list written as count
		// -1.
		dest.writeStringList(resources);
		dest.writeString( status );
		dest.writeString( conversionTime );
		dest.writeByte( ( byte ) ( isFullPreview ? 1 : 0 ) );
	}

	protected DZPreviewFile( Parcel in )
	{
		// Builds a new ArrayList from the written strings; a list written as null reads back as
		// null.
		resources = in.createStringArrayList();
		status = in.readString();
		conversionTime = in.readString();
		// One byte per flag: 1 is written for true, and any nonzero byte reads back as true.
		isFullPreview = in.readByte() != 0;
	}
}
