/* Stand-in for the Evvitra (Menta) ad SDK: who won an auction the SDK's ad took part in. */
package cn.evvitra.ad.inland.base.adapter;

public enum EvvitraBidderSource {
    OtherReason
}
