/*
 * Carries an NFT owner's name and avatar through Android parcels; the Parcel constructor reads the
 * two strings in the order writeToParcel writes them.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The owner of an NFT.
 */
data class OwnerEntity(
    val username: String? = "",
    val avatar_url: String? = ""
) : Parcelable {
    /**
     * A null string written to the parcel comes back as null here; the empty defaults apply only
     * when an argument is left out.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(avatar_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OwnerEntity> {
        override fun createFromParcel(parcel: Parcel): OwnerEntity {
            return OwnerEntity(parcel)
        }

        override fun newArray(size: Int): Array<OwnerEntity?> {
            return arrayOfNulls(size)
        }
    }
}
