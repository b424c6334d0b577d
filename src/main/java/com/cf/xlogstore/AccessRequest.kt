package com.cf.xlogstore

/**
 * 上传 Access 字段
 */
class AccessRequest(
    val url: String,
    val appId: String,
    val collectType: String,
    val device: String,
)
