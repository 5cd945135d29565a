/*
 * Describes one member's share role, identity and profile data, with a nested DZAccessType for
 * that member's permissions. The parcel order differs from declaration order: connectId,
 * accessType, userName, memberType, sharedType, companyNo, profileUrl. The Parcel constructor
 * reads back in that same order.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DZMemberAccessInfo implements Serializable, Parcelable
{
	private static final long serialVersionUID = -7373066428673053226L;

	/**
	 * Expected values of sharedType.
	 */
	public static final String SHARE_TYPE_MASTER = "MASTER";
	public static final String SHARE_TYPE_MEMBER = "MEMBER";

	public String connectId;
	public String sharedType; // shared type ( MASTER / MEMBER )
	public String memberType;

	public String companyNo;  // company no <== 회사번호
	public String userName;  // Member 이름
	public String profileUrl;  // profile image url

	public DZAccessType accessType;

	public DZMemberAccessInfo()
	{

	}

	public static final Parcelable.Creator< DZMemberAccessInfo > CREATOR = new Creator< DZMemberAccessInfo >()
	{
		@Override
		public DZMemberAccessInfo createFromParcel( Parcel in )
		{
			return new DZMemberAccessInfo( in );
		}

		@Override
		public DZMemberAccessInfo[] newArray( int size )
		{
			return new DZMemberAccessInfo[ size ];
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
		dest.writeString( connectId );
		// writeParcelable stores the class name along with the flags, so a null accessType is
		// written as a null marker and reads back as null.
		dest.writeParcelable( accessType, flags );
		dest.writeString( userName );
		dest.writeString( memberType );
		dest.writeString( sharedType );
		dest.writeString( companyNo );
		dest.writeString( profileUrl );
	}

	protected DZMemberAccessInfo( Parcel in )
	{
		connectId = in.readString();
		// The DZAccessType class loader lets readParcelable resolve the class name stored by
		// writeParcelable.
		accessType = in.readParcelable( DZAccessType.class.getClassLoader() );
		userName = in.readString();
		memberType = in.readString();
		sharedType = in.readString();
		companyNo = in.readString();
		profileUrl = in.readString();
	}
}
