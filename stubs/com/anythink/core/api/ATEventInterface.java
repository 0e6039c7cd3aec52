/* Stand-in for the TopOn (Anythink) ad SDK: download events of an app ad; the stand-in has none. */
package com.anythink.core.api;

public interface ATEventInterface {
}
