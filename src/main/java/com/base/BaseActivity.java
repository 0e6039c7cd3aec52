package com.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.module.commonui.R;
import com.zaldefen.view.LoadingDialog;
import com.tg.appcommon.android.TGToast;

/**
 * Base of the app's screens: the shared toolbar (back button R.id.back_toolbar, title
 * R.id.device_name), the status bar colour and a loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;

    public abstract void initView();

    /** Screens that return true get statusBarColor() behind dark status bar icons. */
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    public int statusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldSetStatusBarColor()) {
            StatusNavUtils.setStatusBarColor(this, statusBarColor());
            StatusBarUtil.setLightStatusBar(this, true);
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public int getStatusBarHeightBase() {
        return StatusBarUtil.getStatusBarHeight();
    }

    public void modifyToolBar() {
        modifyToolBar(null, true);
    }

    public void modifyToolBar(int titleId) {
        modifyToolBar(getString(titleId), true);
    }

    public void modifyToolBar(String title) {
        modifyToolBar(title, true);
    }

    /**
     * Sets the toolbar title when one is given; with backFinish the back button closes the
     * screen, else it keeps the listener it has.
     */
    public void modifyToolBar(String title, boolean backFinish) {
        TextView titleView = findViewById(R.id.device_name);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (backFinish) {
            setClickBack(null);
        }
    }

    /** The back button runs the listener, or closes the screen when it is null. */
    public void setClickBack(View.OnClickListener listener) {
        View back = findViewById(R.id.back_toolbar);
        if (back != null) {
            back.setOnClickListener(listener != null ? listener : v -> finish());
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showToast(int resId) {
        TGToast.showToast(resId);
    }

    public void showToast(String text) {
        TGToast.showToast(text);
    }

    /** A long toast at yOffset pixels from the top of the screen. */
    public void showLongToast(int resId, int yOffset) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    /** Shows the loading dialog, with the message when one is given. */
    public void showLoading(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (message != null) {
            loadingDialog.setMsg(message);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
