/*
 * Stand-in for the iQiyi ad SDK's reward-video activity: hosts the SDK's TrueViewCard, hands it the
 * back and volume keys, window focus and its end, and closes when the card asks. The card's other
 * calls are the SDK's news to the app's reward listener, which no app code sets.
 */
package com.mcto.sspsdk.ssp.activity;

import android.app.Activity;
import android.view.KeyEvent;

import com.mcto.sspsdk.QyAdSlot;
import com.talnobex.AdEvent;
import com.talnobex.AdHost;
import com.talnobex.AdInfo;
import com.talnobex.TrueViewCard;

public class QyTrueViewActivity extends Activity implements AdHost {
    public TrueViewCard card;

    public void showCard(AdInfo adInfo, QyAdSlot adSlot) {
        card = TrueViewCard.builder().activity(this).adInfo(adInfo).adSlot(adSlot).adHost(this).orientation(getResources().getConfiguration().orientation).build();
        setContentView(card);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return card != null ? card.onKeyDownEvent(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (card != null) {
            card.handleWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        if (card != null) {
            card.destroy();
        }
        super.onDestroy();
    }

    /** Close. */
    public void dexa() {
        finish();
    }

    /** Play error. */
    public void dexa(int code, String message) {
    }

    /** Clicked. */
    public void dexa(AdEvent event) {
    }

    /** Video complete. */
    public void dexb() {
    }

    /** Shown. */
    public void dexc() {
    }

    /** Reward task done. */
    public void dexd() {
    }

    /** Reward earned. */
    public void dexe() {
    }
}
