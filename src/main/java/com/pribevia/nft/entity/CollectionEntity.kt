/*
 * Holds one owned NFT collection record with its source order, sender, product and optional extra
 * data rows.
 */
package com.pribevia.nft.entity

data class CollectionEntity(
    val collection_status: String,
    var from_order: ProductOrderEntity?,
    val from_type: Int,
    val from_user: CreatorEntity,
    val id: Int,
    val nft_code: String,
    val nft_serial_no: String?,
    var product: NftClass?,
    var status: Int,
    var data_list: List<DataListEntity>? = emptyList()
)
