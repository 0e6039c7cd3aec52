/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): told of the adverts a load got, or
 * of its error.
 */
package com.bytedance.sdk.openadsdk.api.ads.load.callback;

import com.bytedance.sdk.openadsdk.loader.data.model.CacheItem;

import java.util.List;

public interface LoadCallback {
    void onLoad(List<CacheItem> items);

    void onError(int errorCode, String errorMsg);
}
