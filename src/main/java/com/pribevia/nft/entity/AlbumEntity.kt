/*
 * Album item that is parcelled field by field and shown in a multi-type list. Identity rests on id
 * alone, and url_type decides whether it is private or a video.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

data class AlbumEntity(
    val cover_img: String = "",
    val id: Long = 0L,
    val left_tip: String? = "",
    val url: String = "",
    /** 2、5 为私密，3、5 为视频 */
    var url_type: Int = 0,
    var state: Int = 0
) : Parcelable, MultiItemEntity {
    /**
     * Reads fields in the same order writeToParcel writes them; a null string from the parcel
     * becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Only id is compared, so two items with the same id but a different url or state are equal;
     * this matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlbumEntity

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /** 200 图片，201 视频，202 添加项（id 为 0） */
    override val itemType: Int get() {
        // Example: id 7 with url_type 5 gives 201; id 0 gives 202 whatever url_type is.
        return if (id != 0L) {
            if (isVideo()) 201 else 200
        } else {
            202
        }
    }

    fun isPrivate(): Boolean {
        return url_type == 2 || url_type == 5
    }

    fun isVideo(): Boolean {
        return url_type == 3
                || url_type == 5
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover_img)
        parcel.writeLong(id)
        parcel.writeString(left_tip)
        parcel.writeString(url)
        parcel.writeInt(url_type)
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumEntity> {
        override fun createFromParcel(parcel: Parcel): AlbumEntity {
            return AlbumEntity(parcel)
        }

        override fun newArray(size: Int): Array<AlbumEntity?> {
            return arrayOfNulls(size)
        }
    }
}
