package cn.evvitra.ad.topon.adapter;

import com.anythink.core.api.ATBiddingNotice;

/** The bid notice of a native ad: its win is told to the SDK on load already. */
final class NativeBiddingExtra implements ATBiddingNotice {
}
