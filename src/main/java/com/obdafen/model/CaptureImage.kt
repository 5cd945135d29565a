/*
 * Holds one captured or attached file's path, date, flags, keys and name. It can travel between
 * Android components as a Parcelable, and through Moshi via a generated JSON adapter.
 * writeToParcel and createFromParcel must keep the same field order, with the two booleans carried
 * as ints. equals, hashCode and toString all cover the same seven fields.
 */
package com.obdafen.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CaptureImage
constructor(
    var imagePath: String = "",
    var takeDate: String = "",
    var isImage: Boolean = true,
    val isPreExisting: Boolean = false,
    val fileUniqueKey: String = "",
    val bizId:String? = "",
    var fileName: String = ""
) : Parcelable {

    // Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them; each
    // !! read throws if a non-null field comes back null, while bizId may stay null.
    class ImageParcelCreator : Parcelable.Creator<CaptureImage> {
        override fun createFromParcel(parcel: Parcel): CaptureImage {
            return CaptureImage(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CaptureImage?> {
            return arrayOfNulls(size)
        }

    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imagePath)
        out.writeString(takeDate)
        // Each boolean is written as 1 for true and 0 for false, and the creator maps any nonzero
        // int back to true.
        out.writeInt((if (isImage) 1 else 0))
        out.writeInt((if (isPreExisting) 1 else 0))
        out.writeString(fileUniqueKey)
        out.writeString(bizId)
        out.writeString(fileName)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptureImage> = ImageParcelCreator()
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureImage) return false

        if (imagePath != other.imagePath) return false
        if (takeDate != other.takeDate) return false
        if (isImage != other.isImage) return false
        if (isPreExisting != other.isPreExisting) return false
        if (fileUniqueKey != other.fileUniqueKey) return false
        if (bizId != other.bizId) return false
        if (fileName != other.fileName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imagePath.hashCode()
        result = 31 * result + takeDate.hashCode()
        result = 31 * result + (if (isImage) 1 else 0)
        result = 31 * result + (if (isPreExisting) 1 else 0)
        result = 31 * result + fileUniqueKey.hashCode()
        // A null bizId adds 0, so it hashes like a string whose hash is 0, though equals still
        // tells the two apart.
        result = 31 * result + (bizId?.hashCode() ?: 0)
        result = 31 * result + fileName.hashCode()
        return result
    }

    override fun toString(): String {
        return "CaptureImage(imagePath=$imagePath, takeDate=$takeDate, isImage=$isImage, isPreExisting=$isPreExisting, fileUniqueKey=$fileUniqueKey, bizId=$bizId, fileName=$fileName)"
    }
}
