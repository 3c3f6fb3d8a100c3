package com.pribevia.nft.entity

/**
 * @param upgrade 升级相关，
 * @param showInvisibleBtn 显示不可见按钮，
 * @param invisibleBtnTip 不可见按钮提示
 * @param helperAccount 用户帮助账号
 * @param me_query_link 查询链接
 * @param helperTip 帮助提示
 * @param banners banner
 */
data class GlobalConfigEntity(
    val upgrade: UpGradeEntity?,
    val showInvisibleBtn: Boolean,
    val invisibleBtnTip: String?,
    val helperAccount: String?,
    val me_query_link: String?,
    val helperTip: String?,
    val banners: List<BannerEntity> = emptyList(),
)
