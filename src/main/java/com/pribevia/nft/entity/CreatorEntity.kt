/*
 * Holds a creator's avatar, description, id and title, and makes them Parcelable; the parcel
 * constructor must read fields in the same order writeToParcel writes them.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

data class CreatorEntity (
    var avatar_url: String? = "",
    var desc: String? = "",
    var id: Int = 0,
    var title: String? = ""
): Parcelable {
    /**
     * Reads two strings, an int, then a string, matching the write order; swapping any two reads
     * would shift every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar_url)
        parcel.writeString(desc)
        parcel.writeInt(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreatorEntity> {
        override fun createFromParcel(parcel: Parcel): CreatorEntity {
            return CreatorEntity(parcel)
        }

        override fun newArray(size: Int): Array<CreatorEntity?> {
            return arrayOfNulls(size)
        }
    }
}
