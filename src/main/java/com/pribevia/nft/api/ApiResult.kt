/*
 * Wraps data with Meta; isOk needs code 0 and success.
 */
package com.pribevia.nft.api

data class ApiResult<T>(
    val data: T,
    val meta: Meta = Meta()
) {
    fun isOk(): Boolean {
        return meta.code == 0 && meta.success
    }
}
