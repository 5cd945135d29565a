/*
 * Holds the login tokens and login-route flags, which can be turned into JSON through the Moshi
 * adapter generated for it and passed between Android components as a Parcelable. Every field has
 * a default, so a JSON object that lacks some keys still builds an instance. writeToParcel and the
 * Creator must keep the same field order.
 */
package com.jalvenix.android.wedrive.intro.data

import android.os.Parcel
import android.os.Parcelable
import app.net.SkipNulls
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class LoginInfo(
    var rToken: String = "",
    var aToken: String = "",
    var hashKey: String = "",
    var extraCno: String = "",
    var loginThroughWehago: Boolean = false,
    var loginThroughServiceCard: Boolean = false
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel exactly, or the values
     * will land in the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(rToken)
        out.writeString(aToken)
        out.writeString(hashKey)
        out.writeString(extraCno)
        // Booleans are written as 1 or 0 because they are stored in the parcel as ints.
        out.writeInt(if(loginThroughWehago) 1 else 0)
        out.writeInt(if(loginThroughServiceCard) 1 else 0)
    }

    class Creator: Parcelable.Creator<LoginInfo> {
        override fun createFromParcel(source: Parcel): LoginInfo {
            // Arguments are positional, so each readString fills the next String field in the
            // order written; any non-zero int is read back as true.
            return LoginInfo(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LoginInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginInfo> = Creator()
    }
}
