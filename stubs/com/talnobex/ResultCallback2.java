/* Stand-in for the iQiyi ad SDK's result callback. */
package com.talnobex;

public interface ResultCallback2<T> {
    void onResult(T result);
}
