/*
 * Builds the "mine" tab: it inflates a plain container and attaches a MineViewContainer whose
 * height is derived from the screen width, and routes the container's loading requests to the
 * fragment's loading view. If a DeviceListFragment was handed in before the view was created, the
 * container gets its device count and is registered with it. When the fragment is hidden the ad is
 * switched off; when it is shown again a native ad is loaded at the same height and displayed once
 * it loads.
 */
package com.tg.app.activity.device.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.blankj.utilcode.util.ScreenUtils;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

public class MineFragment extends BaseFragment {
    /**
     * Same tag value as HomeFragment, so log lines from both fragments share one tag.
     */
    public static final String TAG = "HomeFragmentTAG";

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle newBundle = new Bundle();
        fragment.setArguments(newBundle);
        return fragment;
    }

    public MineViewContainer viewContainer;
    public ViewGroup contentView;
    /**
     * Read only in onCreateView, so it reaches the container only if set before the view is
     * created.
     */
    public DeviceListFragment deviceListFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_brirolin_common_container, container, false);
        viewContainer = new MineViewContainer(getActivity());
        int width = UIUtil.getScreenWidth(requireActivity());
        int padding = DimenUtil.dp2px(TGApplicationBase.getApplication(), 60.0F);
        int realWidth = width - padding;
        // Height is a 16:9 box over the screen width less 60dp, plus 109dp. For example, with
        // width 1080px at density 3: 1080 − 180 = 900, 900·9/16 = 506 by integer division, plus
        // 327 gives 833.
        int calculatedHeight = ((realWidth * 9) / 16) + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109.0F);
        viewContainer.attach(contentView, calculatedHeight);
        viewContainer.setCallback(new MineViewContainer.Callback() {
            @Override
            public void showLoadingView(String msg) {
                showLoading(msg);
            }

            @Override
            public void hideLoadingView() {
                hideLoading();
            }

            @Override
            public void onClickButton() {
            }
        });
        // Null when the mine tab is created before the home tab, in which case no count is set
        // here.
        if (deviceListFragment != null) {
            viewContainer.setDeviceCount(deviceListFragment.getDeviceCount());
            deviceListFragment.setMineViewContainer(viewContainer);
        }
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TGLog.i(TAG, "[onHiddenChanged] hidden:" + hidden);
        // Changes in hidden come from the hide and show calls in HomeFragment's tab transactions.
        if (hidden) {
            if (viewContainer != null) {
                viewContainer.setShowAd(false);
            }
        } else {
            if (viewContainer != null) {
                int width = UIUtil.getScreenWidth(requireActivity());
                int padding = DimenUtil.dp2px(TGApplicationBase.getApplication(), 60.0F);
                int realWidth = width - padding;
                // Recomputed and reloaded on every show, so each return to the tab requests a new
                // ad.
                int calculatedHeight = ((realWidth * 9) / 16) + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109.0F);
                viewContainer.loadMeListNativeAd(calculatedHeight, new TGAdvertEventCallback() {
                    @Override
                    public void onAdLoaded(@Nullable Boolean unionType) {
                        // Ad width uses a 40dp margin, unlike the 60dp used for the container
                        // height.
                        int realAdWidth = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40.0F);
                        // Reads viewContainer through the static accessor at the moment the ad
                        // loads.
                        getViewContainer(MineFragment.this).showNativeAd(realAdWidth);
                    }

                    @Override
                    public void adAdShowing() {

                    }

                    @Override
                    public void onAdLoadFail(@NonNull String type, @NonNull String msg) {

                    }

                    @Override
                    public void onAdClosed(@Nullable String type) {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdShown(AdInfo info) {

                    }

                    @Override
                    public boolean isLoadAdTimeOut() {
                        return false;
                    }
                });
            }
        }
    }

    public boolean onBackKeyClicked() {
        // Never consumes back, so HomeFragment reports false while this tab is current.
        return false;
    }

    public void setDeviceListFragment(DeviceListFragment deviceListFragment) {
        this.deviceListFragment = deviceListFragment;
    }

    public static MineViewContainer getViewContainer(MineFragment fragment) {
        return fragment.viewContainer;
    }
}
