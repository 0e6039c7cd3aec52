/*
 * Checks the switch button of the three-lens player. CameraPlayerThreeVerticalView is placed in a
 * ConstraintLayout and anchored to it, which moves its switch button into that container. Each
 * click advances the current player, first to PLAYER_SECOND and then to PLAYER_THIRD. Each time,
 * that lens's texture view must become the first child of bgView.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The switch button of the three-lens player brings each lens into the large picture in turn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraPlayerThreeVerticalViewTest {

    @Test
    public void switchButtonBringsTheNextLensIntoTheLargePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGApplicationBase.init(activity.getApplication());
        CameraPlayerThreeVerticalView player = new CameraPlayerThreeVerticalView(activity);
        ConstraintLayout container = new ConstraintLayout(activity);
        container.addView(player);
        player.setAnchorView(container);
        View switchButton = player.mSwitchVideoBtn;
        // The button's parent is now the container rather than the player, so the anchoring has
        // moved it.
        assertSame(container, switchButton.getParent());

        switchButton.performClick();
        assertEquals(CameraPlayerThreeVerticalView.PLAYER_SECOND, player.getCurrentPlayer());
        // The lens in the large picture is whichever texture view sits at index 0 of bgView.
        assertSame(player.textureViewSecond, ((ViewGroup) player.bgView).getChildAt(0));

        switchButton.performClick();
        assertEquals(CameraPlayerThreeVerticalView.PLAYER_THIRD, player.getCurrentPlayer());
        assertSame(player.textureViewThree, ((ViewGroup) player.bgView).getChildAt(0));
    }
}
