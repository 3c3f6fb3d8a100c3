package com.pribevia.nft.entity

/**
 * code is a String here, while Meta.code is an Int.
 */
data class CertEntity(
    /**  错误码*/
    val code: String,
    /** 业务流水号*/
    val faceId: String,
    /** 身份证 */
    val idNo: String,
    /** 临时参数*/
    val licence: String,
    /**  返回说明*/
    val msg: String,
    /** 姓名*/
    val name: String,
    /** 随机串*/
    val nonce: String,
    /**  核身流水号*/
    val orderNo: String,
    /** 签名*/
    val sign: String,
    /**  用户唯一标识*/
    val userId: String,
    /** 签名版本号*/
    val version: String,
    /**  云平台分配的 APPID*/
    val webankAppId: String,
)
