/*
 * Lets the vertical-position enum travel in a Parcel: writeToParcel stores the constant's name as
 * a string, and the CREATOR field rebuilds the constant from that name with valueOf.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * 수직 위치를 나타낸다.
 */
enum class VerticalPosition : Parcelable {
    /**
     * 상단에 위치한다.
     */
    TOP,

    /**
     * 하단에 위치한다.
     */
    BOTTOM;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerticalPosition> = VerticalPositionCreator()
    }

    class VerticalPositionCreator : Parcelable.Creator<VerticalPosition> {
        override fun createFromParcel(parcel: Parcel): VerticalPosition {
            // A null string throws NullPointerException and a name matching no constant throws
            // IllegalArgumentException, so written and read names must match.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<VerticalPosition?> {
            return arrayOfNulls(size)
        }
    }
}
