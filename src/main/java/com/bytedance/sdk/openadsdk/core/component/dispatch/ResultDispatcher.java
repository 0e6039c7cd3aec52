/*
 * Forwards load outcomes to a LoadCallback through one shared instance: success hands the cached
 * item list to onLoad, failure hands the code and message to onError, and a null callback drops
 * either outcome without notice.
 */
package com.bytedance.sdk.openadsdk.core.component.dispatch;

import com.bytedance.sdk.openadsdk.core.result.ResultHandler;
import com.bytedance.sdk.openadsdk.loader.data.model.CacheItem;
import com.bytedance.sdk.openadsdk.api.ads.load.callback.LoadCallback;

import java.util.List;

public class ResultDispatcher
    extends ResultHandler<LoadCallback, List<CacheItem>> {


  /**
   * Private, so callers must go through getInstance.
   */
  private ResultDispatcher() {
  }

  /**
   * Built when the class loads, so getInstance needs no locking.
   */
  private static final ResultDispatcher instance = new ResultDispatcher();

  // Type id under which this handler is registered.
  @Override
  public int getType() {
    return 6;
  }

  @Override
  public void onSuccess(LoadCallback callback, List<CacheItem> data) {

    if (callback != null) {
      callback.onLoad(data);
    }
  }

  @Override
  public void onError(LoadCallback callback, int errorCode, String errorMsg) {
    if (callback != null) {
      callback.onError(errorCode, errorMsg);
    }
  }

  public static ResultDispatcher getInstance() {
    return instance;
  }
}
