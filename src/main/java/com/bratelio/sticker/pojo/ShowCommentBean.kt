/*
 * Carries one comment's data; only userId and createTime are non-null.
 */
package com.bratelio.sticker.pojo

data class ShowCommentBean(
    val id: String?, val postId: String?, val stickerId: String?,
    val userId: String, val text: String?, val createTime: Long
)
