/*
 * Holds one user's storage usage: identity strings, a version count, long counters per content
 * category, total and waste counters, date parts and a service flag. It can be passed as a
 * Serializable or a Parcelable. The parcel order equals declaration order, and each numeric field
 * keeps its Java width.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DZUserSpace implements Serializable, Parcelable
{
	private static final long serialVersionUID = 7935000374505217200L;

	public String userId;
	public String companyNo;
	public String serviceCode;
	/**
	 * Only numeric field stored as an int, so the parcel writes and reads it with writeInt and
	 * readInt rather than the long methods.
	 */
	public int versionUsed;
	public long used;
	public long officeUsed;
	public long imageUsed;
	public long videoUsed;
	public long audioUsed;
	public long etcUsed;
	/**
	 * Stored value only; nothing here sums the category counters into it.
	 */
	public long totalUsed;
	public long wasteUsed;
	public String date;
	public String year;
	public String month;
	public String day;
	/**
	 * Parcelled as one byte, 1 or 0.
	 */
	public boolean isService;


	public static final Parcelable.Creator< DZUserSpace > CREATOR = new Creator< DZUserSpace >()
	{
		@Override
		public DZUserSpace createFromParcel( Parcel in )
		{
			return new DZUserSpace( in );
		}

		@Override
		public DZUserSpace[] newArray( int size )
		{
			return new DZUserSpace[ size ];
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
		dest.writeString( userId );
		dest.writeString( companyNo );
		dest.writeString( serviceCode );
		dest.writeInt( versionUsed );
		dest.writeLong( used );
		dest.writeLong( officeUsed );
		dest.writeLong( imageUsed );
		dest.writeLong( videoUsed );
		dest.writeLong( audioUsed );
		dest.writeLong( etcUsed );
		dest.writeLong( totalUsed );
		dest.writeLong( wasteUsed );
		dest.writeString( date );
		dest.writeString( year );
		dest.writeString( month );
		dest.writeString( day );
		dest.writeByte( ( byte ) ( isService ? 1 : 0 ) );
	}

	/**
	 * Must read the int, the eight longs and the byte at exactly the positions writeToParcel wrote
	 * them; swapping a long for an int would misalign every later field.
	 */
	protected DZUserSpace( Parcel in )
	{
		userId = in.readString();
		companyNo = in.readString();
		serviceCode = in.readString();
		versionUsed = in.readInt();
		used = in.readLong();
		officeUsed = in.readLong();
		imageUsed = in.readLong();
		videoUsed = in.readLong();
		audioUsed = in.readLong();
		etcUsed = in.readLong();
		totalUsed = in.readLong();
		wasteUsed = in.readLong();
		date = in.readString();
		year = in.readString();
		month = in.readString();
		day = in.readString();
		isService = in.readByte() != 0;
	}
}
