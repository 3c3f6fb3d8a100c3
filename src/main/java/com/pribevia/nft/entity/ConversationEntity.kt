/*
 * Holds one chat conversation's display data, unread count, draft and the last Tencent IM message,
 * if any.
 */
package com.pribevia.nft.entity

import com.tencent.imsdk.v2.V2TIMMessage

data class ConversationEntity(
    val conversationID: String = "",
    val userID: String = "",
    val faceUrl: String = "",
    val showName: String = "",
    var unreadCount: Int = 0,
    var draftText: String = "",
    val draftTimestamp: Long = 0,
    val lastMessage: V2TIMMessage?
)
