/* Stand-in for the TopOn (Anythink) ad SDK: the currency a bid is given in. */
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        RMB
    }
}
