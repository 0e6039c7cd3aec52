package com.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import com.tg.appcommon.android.TGApplicationBase;

/** Base of the app's fragments: the host activity, safe resources and its loading dialog. */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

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
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }
}
