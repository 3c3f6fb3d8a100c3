/*
 * Moves one chain history entry through Android parcels: writeToParcel writes the title, build
 * time and transaction code, and the Parcel constructor must read them back in the same string,
 * long, string order.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of an NFT's chain history; build_on is in epoch seconds.
 */
data class Records(
    val title: String? = "",
    val build_on: Long = 0,
    val tx_code: String? = ""
) : Parcelable {
    /**
     * A null title or code read back stays null rather than becoming the empty default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeLong(build_on)
        parcel.writeString(tx_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Records> {
        override fun createFromParcel(parcel: Parcel): Records {
            return Records(parcel)
        }

        override fun newArray(size: Int): Array<Records?> {
            return arrayOfNulls(size)
        }
    }
}
