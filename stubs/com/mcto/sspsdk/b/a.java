/* Stand-in for the iQiyi ad SDK's ad event types, the ones its reward-video card reports. */
package com.mcto.sspsdk.b;

public enum a {
    AD_EVENT_START, AD_EVENT_CLICK, AD_EVENT_TRUEVIEW, AD_EVENT_COMPLETE, AD_EVENT_STOP, AD_EVENT_INCENTIVETASK, AD_EVENT_DEEPLINK
}
