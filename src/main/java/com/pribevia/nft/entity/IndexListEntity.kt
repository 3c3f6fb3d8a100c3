/*
 * Wraps a list of IndexEntity items so the whole list can be passed as a single Parcelable.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

data class IndexListEntity(var products: List<IndexEntity> = arrayListOf()) : Parcelable {
    /**
     * readArrayList rebuilds each element through IndexEntity's CREATOR, found with this class
     * loader, to match writeList; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readArrayList(IndexEntity::class.java.classLoader) as MutableList<IndexEntity>
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeList tags each item with its type, which readArrayList relies on.
        parcel.writeList(products)
    }

    companion object CREATOR : Parcelable.Creator<IndexListEntity> {
        override fun createFromParcel(parcel: Parcel): IndexListEntity {
            return IndexListEntity(parcel)
        }

        override fun newArray(size: Int): Array<IndexListEntity?> {
            return arrayOfNulls(size)
        }
    }

}
