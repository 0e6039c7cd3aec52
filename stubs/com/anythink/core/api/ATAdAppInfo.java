/* Stand-in for the TopOn (Anythink) ad SDK: the app an app ad offers; the stand-in offers none. */
package com.anythink.core.api;

public class ATAdAppInfo {
}
