package cn.evvitra.ad.topon.adapter;

import com.anythink.core.api.ATBiddingNotice;

/** The bid notice of a feed ad: its win is told to the SDK on load already. */
final class FeedBiddingExtra implements ATBiddingNotice {
}
