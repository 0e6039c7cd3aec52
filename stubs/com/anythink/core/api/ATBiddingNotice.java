/* Stand-in for the TopOn (Anythink) ad SDK: what a network is told of its bid's outcome; the stand-in holds no auction. */
package com.anythink.core.api;

public interface ATBiddingNotice {
}
