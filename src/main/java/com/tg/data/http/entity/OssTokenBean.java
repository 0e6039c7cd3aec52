/*
 * Serializable set of temporary object-store credentials with their bucket, endpoint and root
 * path. expiration is kept as raw text, and nothing here parses it or checks whether the
 * credentials have run out.
 */
package com.tg.data.http.entity;

/** Credentials for the cloud object store. */
public class OssTokenBean implements java.io.Serializable {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiration;
    public String bucket;
    public String endPoint;
    public String rootPath;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getRootPath() {
        return rootPath;
    }
}
