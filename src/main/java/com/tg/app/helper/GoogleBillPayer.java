/*
 * Stand-in for the Google Play billing that the app's web pages start purchases with: the store
 * is not rebuilt here, so no product is ever found and every purchase answers unpaid.
 */
package com.tg.app.helper;

import android.app.Activity;

import com.tg.appcommon.android.TGLog;

public class GoogleBillPayer {
    private static final String TAG = "GoogleBillPayer";
    private Activity activity;

    public void createClient(Activity activity) {
        this.activity = activity;
    }

    /** Looks up the product to buy; with no store, it is not found and nothing is bought. */
    public void onQuerySkuDetailsAsync(String productId, String merchantNumber, String basePlanId) {
        TGLog.i(TAG, "product " + productId + " (" + basePlanId + ") not found: unpaid, merchant " + merchantNumber);
    }

    public void endConn() {
        activity = null;
    }
}
