package com.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import com.tg.appcommon.android.TGApplicationBase;
import com.zaldefen.view.LoadingDialog;

/** Base of the app's fragments: the host activity, safe resources and its loading dialog. */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /** The fragment's resources, or the application's once it is detached. */
    public Resources safetyGetResources() {
        return isAdded() ? getResources() : TGApplicationBase.getApplication().getResources();
    }

    public int getScreenWidth() {
        return safetyGetResources().getDisplayMetrics().widthPixels;
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the loading dialog, with the message when one is given. */
    public void showLoading(String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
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
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }
}
