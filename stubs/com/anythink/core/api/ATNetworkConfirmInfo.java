/* Stand-in for the TopOn (Anythink) ad SDK: a download confirmation; the stand-in asks none. */
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
