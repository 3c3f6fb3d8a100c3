/*
 * Holds response status; defaults (code -1, success false) make an unfilled Meta fail isOk.
 */
package com.pribevia.nft.api

data class Meta(
    /**错误码*/
    var code: Int = -1,
    /**host名称*/
    var hostname: String = "",
    /**错误信息*/
    var error_message: String = "",
    /**成功失败*/
    var success: Boolean = false,
    var count: Int = 0,
    var real_count: Int = 0,
    var next_url: String? = ""
)
