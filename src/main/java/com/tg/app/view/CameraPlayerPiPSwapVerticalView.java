package com.tg.app.view;

import android.content.Context;

import androidx.annotation.NonNull;

/** The two-lens player with its pictures swapped: the mini stream above, the main one below. */
public class CameraPlayerPiPSwapVerticalView extends CameraPlayerPiPVerticalView {
    public CameraPlayerPiPSwapVerticalView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean isSwapped() {
        return true;
    }
}
