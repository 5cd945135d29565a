/*
 * Lets the selection-mode enum travel in a Parcel: writeToParcel stores the constant's name as a
 * string, and the CREATOR field rebuilds the constant from that name with valueOf.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * 항목 선택 모드를 나타낸다.
 */
enum class SelectionMode : Parcelable {
    /**
     * 단일 선택 모드를 나타낸다.
     */
    SINGLE,

    /**
     * 다중 선택 모드를 나타낸다.
     */
    MULTI;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectionMode> = SelectionModeCreator()
    }

    class SelectionModeCreator : Parcelable.Creator<SelectionMode> {
        override fun createFromParcel(parcel: Parcel): SelectionMode {
            // A null string throws NullPointerException and a name matching no constant throws
            // IllegalArgumentException, so written and read names must match.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SelectionMode?> {
            return arrayOfNulls(size)
        }
    }
}
