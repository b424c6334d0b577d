package com.cf.xlogstore

/**
 * 上传配置
 */
class UploadRequest(
    val accessKey: String,
    val accessSecret: String,
    val project: String,
    val store: String,
    val endpoint: String,
    val token: String,
)
