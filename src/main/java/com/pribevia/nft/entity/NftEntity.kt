/*
 * Bundles one owned NFT token, with its owner, class and history records, as a Parcelable;
 * writeToParcel and the parcel constructor must walk the seven fields in the same order.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable

data class NftEntity(
	val can_transfer: Boolean = false,
	val hash_code: String?,
	val tx_code: String?,
	val serial_no: String?,
	val owner: OwnerEntity?,
	val nft_class: NftClass?,
	val records: List<Records> = listOf(),
) : Parcelable {
	/**
	 * can_transfer travels as one byte, 1 for true, and any nonzero byte reads back as true. The
	 * records list is rebuilt through Records.CREATOR and copied into a read-only List.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readByte() != 0.toByte(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readParcelable(OwnerEntity::class.java.classLoader),
		parcel.readParcelable(IndexEntity::class.java.classLoader),
		parcel.createTypedArrayList(Records.CREATOR)!!.toList()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeByte(if (can_transfer) 1 else 0)
		parcel.writeString(hash_code)
		parcel.writeString(tx_code)
		parcel.writeString(serial_no)
		parcel.writeParcelable(owner, flags)
		parcel.writeParcelable(nft_class, flags)
		parcel.writeTypedList(records)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<NftEntity> {
		override fun createFromParcel(parcel: Parcel): NftEntity {
			return NftEntity(parcel)
		}

		override fun newArray(size: Int): Array<NftEntity?> {
			return arrayOfNulls(size)
		}
	}
}
