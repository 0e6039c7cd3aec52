/*
 * Checks lens selection on the two-lens player. CameraPlayerPiPSwapVerticalView is used through
 * its parent type, with a listener that reports a real-time UI and records the position passed to
 * onChanged. After switchPlayer(PLAYER_ID_MINI), the current player, the reported position and the
 * main texture view must all follow the mini lens.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A lens picked on the two-lens player becomes the selected one, and the screen hears of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraPlayerPiPVerticalViewTest {

    @Test
    public void pickedLensIsSelectedAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGApplicationBase.init(activity.getApplication());
        CameraPlayerPiPVerticalView player = new CameraPlayerPiPSwapVerticalView(activity);
        // The value sits in a one-element array because the anonymous listener can only capture an
        // effectively final local; it stays -1 if onChanged is never called.
        int[] changed = {-1};
        player.setOnCameraPlayerListener(new CameraPlayerPiPView.OnCameraPlayerPiPViewListener() {
            @Override
            public boolean isRealTimeUI() {
                return true;
            }

            @Override
            public void onChanged(int position) {
                changed[0] = position;
            }
        });

        player.switchPlayer(CameraPlayerView.PLAYER_ID_MINI);

        assertEquals(CameraPlayerView.PLAYER_ID_MINI, player.getCurrentPlayer());
        assertEquals(CameraPlayerView.PLAYER_ID_MINI, changed[0]);
        // After the switch, the player's textureView field must point to the very object inside
        // the second view, not merely an equal one.
        assertSame(player.textureViewSecond.mTextureView, player.textureView);
    }
}
