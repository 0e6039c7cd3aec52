/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): one loaded advert kept for showing.
 */
package com.bytedance.sdk.openadsdk.loader.data.model;

public class CacheItem {
}
