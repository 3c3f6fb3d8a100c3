/*
 * Holds the display and provenance fields of an NFT class and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

data class NftClass(
	val name: String?,
	val media_type: Int?,
	val media_link: String?,
	val issuer: CreatorEntity? = CreatorEntity(),
	val creator: CreatorEntity? = CreatorEntity(),
	val hash_code: String?,
	val details: String?,
	val detail_title: String?,
	val desc: String?,
	val cover_img: String?,
	val list_cover_img: String?,
	val build_on: Long?,
	val announcement: String?,
	val ann_title: String?,
) : Parcelable {
	/**
	 * Each read must match writeToParcel's order field for field; moving one line shifts every
	 * later value into the wrong property. The issuer and creator defaults do not apply here, so
	 * they come back null whenever null was written.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.readString(),
		parcel.readParcelable(CreatorEntity::class.java.classLoader),
		parcel.readParcelable(CreatorEntity::class.java.classLoader),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readValue(Long::class.java.classLoader) as? Long,
		parcel.readString(),
		parcel.readString()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		// writeValue tags the type, so a null media_type or build_on survives the round trip.
		parcel.writeValue(media_type)
		parcel.writeString(media_link)
		parcel.writeParcelable(issuer, flags)
		parcel.writeParcelable(creator, flags)
		parcel.writeString(hash_code)
		parcel.writeString(details)
		parcel.writeString(detail_title)
		parcel.writeString(desc)
		parcel.writeString(cover_img)
		parcel.writeString(list_cover_img)
		parcel.writeValue(build_on)
		parcel.writeString(announcement)
		parcel.writeString(ann_title)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<NftClass> {
		override fun createFromParcel(parcel: Parcel): NftClass {
			return NftClass(parcel)
		}

		override fun newArray(size: Int): Array<NftClass?> {
			return arrayOfNulls(size)
		}
	}
}
