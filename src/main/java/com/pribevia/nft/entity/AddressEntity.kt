package com.pribevia.nft.entity

/**
 * Only user_id is non-null; the text fields may be null.
 */
data class AddressEntity(
    /**	详细地址	*/
    val detail: String?,
    /**	手机号	*/
    val phone: String?,
    /**	用户id	*/
    val user_id: Int,
    /**	用户名称	*/
    val username: String?
)
