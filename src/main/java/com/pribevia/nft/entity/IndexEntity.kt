/*
 * Holds one product entry (images, creator and issuer, price, stock counts, status, tags and limit
 * flags) and lets it move between Android components as a Parcelable. The secondary constructor
 * and writeToParcel form a matched pair that must stay in step, and CREATOR sends all unparcelling
 * through that constructor.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

data class IndexEntity(
    val cover_img: String? = "",
    val creator: CreatorEntity? = CreatorEntity(),
    val desc: String? = "",
    val ann_title: String? = "",
    val announcement: String? = "",
    val detail_title: String? = "",
    val details: String? = "",
    val id: Int,
    val issuer: CreatorEntity? = CreatorEntity(),
    val list_cover_img: String? = "",
    val media_link: String? = "",
    val open_on: Long,
    val reward_on: Long,
    val person_limit_num: Int,
    var price: Number,
    var price_s: String? = "",
    val product_status: String? = "",
    val product_type: Int,
    val remain_num: Int,
    val tags: List<TagEntity> = emptyList(),
    val target_link: String? = "",
    val title: String? = "",
    val total_num: Int,
    val is_reward_instance:Int,
    val exceed_limit:Boolean,
    val is_subscribe:Boolean,
) : Parcelable {

    /**
     * Reads each value in the exact order writeToParcel writes it, so adding, removing or
     * reordering a field on one side only shifts every later read onto the wrong data. A null
     * string, creator or issuer comes back as null, not as the empty default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(CreatorEntity::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(CreatorEntity::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(TagEntity.CREATOR)!!.toList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover_img)
        parcel.writeParcelable(creator, flags)
        parcel.writeString(desc)
        parcel.writeString(ann_title)
        parcel.writeString(announcement)
        parcel.writeString(detail_title)
        parcel.writeString(details)
        parcel.writeInt(id)
        parcel.writeParcelable(issuer, flags)
        parcel.writeString(list_cover_img)
        parcel.writeString(media_link)
        parcel.writeLong(open_on)
        parcel.writeLong(reward_on)
        parcel.writeInt(person_limit_num)
        // The price is always stored as a double, whatever Number it holds: an Int price of 5
        // comes back as the Double 5.0 after a round trip.
        parcel.writeDouble(price.toDouble())
        parcel.writeString(price_s)
        parcel.writeString(product_status)
        parcel.writeInt(product_type)
        parcel.writeInt(remain_num)
        parcel.writeTypedList(tags)
        parcel.writeString(target_link)
        parcel.writeString(title)
        parcel.writeInt(total_num)
        parcel.writeInt(is_reward_instance)
        // Each boolean travels as one byte, 1 for true and 0 for false; the constructor reads any
        // nonzero byte as true.
        parcel.writeByte(if (exceed_limit) 1 else 0)
        parcel.writeByte(if (is_subscribe) 1 else 0)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild the class.
     */
    companion object CREATOR : Parcelable.Creator<IndexEntity> {
        override fun createFromParcel(parcel: Parcel): IndexEntity {
            return IndexEntity(parcel)
        }

        override fun newArray(size: Int): Array<IndexEntity?> {
            return arrayOfNulls(size)
        }
    }

}
