/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): hands the result of an ad load, of
 * type D, to a callback of type C; each handler says which kind of load it serves.
 */
package com.bytedance.sdk.openadsdk.core.result;

public abstract class ResultHandler<C, D> {
    public abstract int getType();

    public abstract void onSuccess(C callback, D data);

    public abstract void onError(C callback, int errorCode, String errorMsg);
}
