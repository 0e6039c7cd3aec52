/* Stand-in for the GY one-click sign-in SDK: the outcome of a call. */
package com.g.gysdk;

public abstract class GyCallBack {
    public abstract void onSuccess(GYResponse response);

    public abstract void onFailed(GYResponse response);
}
