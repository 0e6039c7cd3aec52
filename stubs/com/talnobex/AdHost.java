/* Stand-in for the iQiyi ad SDK's host of its reward-video card (its activity). */
package com.talnobex;

public interface AdHost {
}
