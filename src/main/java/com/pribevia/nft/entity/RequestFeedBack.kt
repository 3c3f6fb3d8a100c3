package com.pribevia.nft.entity

/**
 * Body of misc/feedback. report_type "0" is feedback or a report of reported_user_id, "1" an
 * account deletion request; imgs are the uploaded photo URLs.
 */
data class RequestFeedBack(
    val reported_user_id: String? = null,
    val report_type: String = "0",
    val desc: String = "",
    val imgs: List<String> = emptyList(),
    val contact: String? = null
)
