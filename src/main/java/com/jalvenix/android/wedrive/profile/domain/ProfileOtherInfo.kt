/*
 * Holds a profile's birth fields, skill text, live address, contact and email lists, and a removed
 * list for each of those three kinds. A generated Moshi adapter handles it as JSON, and a
 * hand-written Parcelable handles it between Android components. writeToParcel writes six strings,
 * then six count-prefixed lists, and Creator.createFromParcel reads them back in exactly that
 * order, so adding or reordering a field means changing both methods together.
 */
package com.jalvenix.android.wedrive.profile.domain

import android.os.Parcel
import android.os.Parcelable
import app.net.SkipNulls
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
@SkipNulls
data class ProfileOtherInfo(
    var birthDay: String = "",
    var year: String = "",
    var month: String = "",
    var day: String = "",
    var birthType: String = "1",
    var skill: String = "",
    var addressList: MutableList<ProfileAddress> = arrayListOf(),
    var contactList: MutableList<ProfileContact> = arrayListOf(),
    var emailList: MutableList<ProfileEmail> = arrayListOf(),
    var removedAddressList: MutableList<ProfileAddress> = arrayListOf(),
    var removedContactList: MutableList<ProfileContact> = arrayListOf(),
    var removedEmailList: MutableList<ProfileEmail> = arrayListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(birthDay)
        parcel.writeString(year)
        parcel.writeString(month)
        parcel.writeString(day)
        parcel.writeString(birthType)
        parcel.writeString(skill)
        // The count tells the reader how many entries follow; an empty list writes just 0, for
        // example, and reads back as an empty list.
        parcel.writeInt(addressList.size)
        addressList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(contactList.size)
        contactList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(emailList.size)
        emailList.forEach {
            it.writeToParcel(parcel, flags)
        }
        // The removed lists follow all the live lists, in the same address, contact, email order,
        // which the Creator mirrors.
        parcel.writeInt(removedAddressList.size)
        removedAddressList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(removedContactList.size)
        removedContactList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(removedEmailList.size)
        removedEmailList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileOtherInfo> = Creator()
    }

    class Creator : Parcelable.Creator<ProfileOtherInfo> {
        override fun createFromParcel(parcel: Parcel): ProfileOtherInfo {
            // Each readString()!! throws if the slot holds null; writeToParcel only ever writes
            // these non-null String properties.
            return ProfileOtherInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                arrayListOf<ProfileAddress>().apply {
                    // The loop reads exactly the written count: for two addresses the parcel holds
                    // 2 followed by two address blocks, and a count of 0 adds nothing.
                    repeat(parcel.readInt()) {
                        add(ProfileAddress.CREATOR.createFromParcel(parcel))
                    }
                },
                arrayListOf<ProfileContact>().apply {
                    repeat(parcel.readInt()) {
                        add(ProfileContact.CREATOR.createFromParcel(parcel))
                    }
                },
                arrayListOf<ProfileEmail>().apply {
                    repeat(parcel.readInt()) {
                        // ProfileEmail's creator comes from kotlinx.parcelize's parcelableCreator
                        // rather than a CREATOR field, and it must consume exactly what
                        // ProfileEmail.writeToParcel wrote.
                        add(parcelableCreator<ProfileEmail>().createFromParcel(parcel))
                    }
                },
                arrayListOf<ProfileAddress>().apply {
                    repeat(parcel.readInt()) {
                        add(ProfileAddress.CREATOR.createFromParcel(parcel))
                    }
                },
                arrayListOf<ProfileContact>().apply {
                    repeat(parcel.readInt()) {
                        add(ProfileContact.CREATOR.createFromParcel(parcel))
                    }
                },
                arrayListOf<ProfileEmail>().apply {
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<ProfileEmail>().createFromParcel(parcel))
                    }
                }
            )
        }

        /**
         * The framework uses this for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ProfileOtherInfo?> {
            return arrayOfNulls(size)
        }
    }

}
