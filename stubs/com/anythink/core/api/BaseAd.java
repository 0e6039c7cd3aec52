/* Stand-in for the TopOn (Anythink) ad SDK: an ad that a custom network adapter loads. */
package com.anythink.core.api;

public abstract class BaseAd {
}
