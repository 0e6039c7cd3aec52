/*
 * Holds a shared timeout for waiting on an ad's show callback.
 */
package com.tg.icam.core.feat.advert

class AdTimeoutConfig {
    companion object {
        const val SHOW_AD_CALLBACK_TIMEOUT = 10000L
    }
}
