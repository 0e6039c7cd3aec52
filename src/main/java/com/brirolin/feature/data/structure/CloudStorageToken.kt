package com.brirolin.feature.data.structure

/** Temporary credentials of the cloud storage that the app's logs are uploaded to. */
class CloudStorageToken(
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val securityToken: String? = null,
    val endPoint: String? = null,
    val bucket: String? = null,
    val rootPath: String? = null,
)
