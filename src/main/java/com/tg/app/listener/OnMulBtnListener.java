package com.tg.app.listener;

import android.view.View;

/**
 * A click on a player's multi-view button.
 */
public interface OnMulBtnListener {

    void onClick(View v);
}
