/* Stand-in for the iQiyi ad SDK's ad info as its overlays see it: the ad's extras. */
package com.talnobex;

import org.json.JSONObject;

public interface AdInfo2 {
    JSONObject getExtras();
}
