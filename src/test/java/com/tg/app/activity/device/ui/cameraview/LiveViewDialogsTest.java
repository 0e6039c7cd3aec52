/*
 * Shows each live-view dialog on a bare AppCompatActivity and answers it through its own views,
 * checking what its callback receives and whether it closes. The main looper is drained after each
 * show, click and dismiss, so that posted work such as fragment transactions has run before the
 * checks. The storage guidance test hosts its dialog in a PlaybackTab fragment, whose onDestroy
 * dismisses it when the screen is destroyed.
 */
package com.tg.app.activity.device.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.feature.video.call.chat.ui.dialog.Definition;
import com.brirolin.feature.video.call.chat.ui.dialog.DefinitionBottomDialogFragment;
import com.brirolin.feature.video.call.chat.ui.dialog.SoundBottomDialog;
import com.tg.app.activity.device.squeal.SquealAlertBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live view's dialogs, each shown and answered the way its caller does it. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewDialogsTest {

    private static ActivityController<AppCompatActivity> host() {
        // setup takes the activity to resumed, so dialogs can be shown on it at once.
        return Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @Test
    public void definitionRowReportsItsPositionAndCancelRowOnlyCloses() {
        AppCompatActivity activity = host().get();
        List<Integer> picked = new ArrayList<>();
        DefinitionBottomDialogFragment dialog = new DefinitionBottomDialogFragment((adapter, view, position) -> picked.add(position));
        dialog.show(activity);
        idleMainLooper();
        // The rows are given only after the sheet has been shown and the looper drained.
        dialog.setDefinitionList(Arrays.asList(new Definition(1, "HD", false), new Definition(0, "SD", false)));
        dialog.setSelectedPosition(0);
        idleMainLooper();
        RecyclerView rows = dialog.requireView().findViewById(com.brirolin.module.device.call.R.id.definitionRv);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two definitions give three rows; the third, at position 2, is the cancel row used in the
        // second half.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleMainLooper();
        assertEquals(Arrays.asList(1), picked);
        assertFalse(dialog.isAdded());

        dialog.show(activity);
        idleMainLooper();
        // The same instance is shown again, and its own list is set again so that the new view has
        // rows.
        dialog.setDefinitionList(dialog.getDefinitionList());
        rows = dialog.requireView().findViewById(com.brirolin.module.device.call.R.id.definitionRv);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleMainLooper();
        // The cancel row adds nothing: picked still holds only the earlier 1.
        assertEquals(Arrays.asList(1), picked);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void definitionSheetShowingWhenTheScreenIsRecreatedIsNotLeftWithoutItsRows() {
        ActivityController<AppCompatActivity> screen = host();
        DefinitionBottomDialogFragment dialog = new DefinitionBottomDialogFragment((adapter, view, position) -> { });
        dialog.show(screen.get());
        idleMainLooper();
        dialog.setDefinitionList(Arrays.asList(new Definition(1, "HD", false), new Definition(0, "SD", false)));
        // Recreated while the sheet shows, the activity comes back with no fragments, so no sheet
        // without rows is restored.
        screen.recreate();
        idleMainLooper();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void soundChoiceIsToldByItsViewId() {
        AppCompatActivity activity = host().get();
        List<Integer> clicked = new ArrayList<>();
        SoundBottomDialog dialog = new SoundBottomDialog(v -> clicked.add(v.getId()));
        dialog.showTipDialog(activity);
        // The dialog is shown twice and only the latest dialog is checked; one click yields
        // exactly one reported id.
        dialog.showTipDialog(activity);
        idleMainLooper();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shown.findViewById(com.brirolin.module.device.call.R.id.male_voice).performClick();
        assertEquals(Arrays.asList(com.brirolin.module.device.call.R.id.male_voice), clicked);
        dialog.dismiss();
        idleMainLooper();
        assertFalse(shown.isShowing());
    }

    @Test
    public void squealAlertClosesOnGotIt() {
        AppCompatActivity activity = host().get();
        SquealAlertBottomDialog dialog = new SquealAlertBottomDialog();
        dialog.show(activity);
        idleMainLooper();
        assertTrue(dialog.isAdded());
        dialog.requireView().findViewById(com.tg.app.R.id.gotIt).performClick();
        idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void deviceCloseConfirmReportsNoMoreTipsAndCancelReportsNothing() {
        AppCompatActivity activity = host().get();
        List<Boolean> closed = new ArrayList<>();
        DeviceCloseDialog dialog = new DeviceCloseDialog();
        // The callback type returns a value, so the lambda returns null after recording the flag.
        dialog.setClosedCallback(noMoreTips -> { closed.add(noMoreTips); return null; });
        dialog.show(activity);
        idleMainLooper();
        dialog.getViewBinding().cancel.performClick();
        idleMainLooper();
        assertTrue(closed.isEmpty());
        dialog.show(activity);
        idleMainLooper();
        // The no-more-tips box is ticked before confirm, so the value reported is true.
        dialog.getViewBinding().noTipsCheck.performClick();
        dialog.getViewBinding().confirm.performClick();
        idleMainLooper();
        assertEquals(Arrays.asList(true), closed);
        assertFalse(dialog.isAdded());
    }

    /** As the cloud playback tab does: the dialog lives in the tab and is dismissed as the tab goes. */
    public static class PlaybackTab extends Fragment {
        /**
         * This must be set before the tab is destroyed, because onDestroy calls dismiss on it.
         */
        StoragePurchaseGuidanceDialog dialog;

        @Override
        public void onDestroy() {
            // The dialog is dismissed before the fragment's own destroy runs.
            dialog.dismiss();
            super.onDestroy();
        }
    }

    @Test
    public void storageGuidanceShowsItsTextAndUpgradeStaysOpen() {
        ActivityController<AppCompatActivity> screen = host();
        // A one-element array lets the lambda count upgrades.
        int[] upgrades = {0};
        StoragePurchaseGuidanceDialog dialog = new StoragePurchaseGuidanceDialog(() -> { upgrades[0]++; return null; });
        PlaybackTab playback = new PlaybackTab();
        playback.dialog = dialog;
        // commitNow attaches the tab at once, so the dialog can be shown on it straight after.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, playback).commitNow();
        dialog.setTitle("Keep every event");
        // The message is empty, which the check below expects to leave the message view gone.
        dialog.setMessage("");
        dialog.setPreviewUrl("/sdcard/event.jpg");
        dialog.show(playback);
        idleMainLooper();
        TextView title = dialog.getViewBinding().titleView;
        assertEquals("Keep every event", title.getText().toString());
        assertEquals(View.GONE, dialog.getViewBinding().messageView.getVisibility());
        dialog.getViewBinding().upgrade.performClick();
        idleMainLooper();
        assertEquals(1, upgrades[0]);
        assertTrue(dialog.isShowing());
        // Destroying the screen destroys the tab, whose onDestroy dismisses the dialog.
        screen.pause().stop().destroy();
        idleMainLooper();
    }
}
