/*
 * Holds a tag's bg, color and text strings and a bold flag, and implements Parcelable:
 * writeToParcel writes the three strings and then one byte, and the Parcel constructor, called
 * from CREATOR.createFromParcel, reads them back in that same order.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

data class TagEntity(
    var bg: String? = "",
    var color: String? = "",
    var text: String? = "",
    var bold: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bg)
        parcel.writeString(color)
        parcel.writeString(text)
        // bold is stored as 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (bold) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagEntity> {
        override fun createFromParcel(parcel: Parcel): TagEntity {
            return TagEntity(parcel)
        }

        override fun newArray(size: Int): Array<TagEntity?> {
            return arrayOfNulls(size)
        }
    }
}
