/*
 * Wraps one nullable NftEntity so it can be passed between Android components in a Parcel; CREATOR
 * rebuilds it through the parcel constructor.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

data class CollectionDetailEntity(val nft: NftEntity?):Parcelable{
    /**
     * Needs NftEntity's class loader to rebuild the nested object; a null written earlier reads
     * back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<NftEntity>(NftEntity::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(nft, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollectionDetailEntity> {
        override fun createFromParcel(parcel: Parcel): CollectionDetailEntity {
            return CollectionDetailEntity(parcel)
        }

        override fun newArray(size: Int): Array<CollectionDetailEntity?> {
            return arrayOfNulls(size)
        }
    }
}
