/* Stand-in for the BeiZi ad SDK: a self-rendered native ad request; the stand-in serves none of these. */
package com.beizi.fusion;

public class NativeUnifiedAd {
    public void resume() {
    }

    public void destroy() {
    }
}
