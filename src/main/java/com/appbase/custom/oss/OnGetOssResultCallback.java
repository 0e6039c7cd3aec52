package com.appbase.custom.oss;

/** What an OSS download reports: the storage client ready, a file's bytes, or a failure. */
public interface OnGetOssResultCallback {
    void onOssInitSuccess();

    void onOssSuccess(byte[] data, long time);

    void onOssFailed(String msg, int code);

    void onOssOtherError(String msg);
}
