/*
 * Shows the reset guide for a 4G car device inside the scan activity, gating the next step on a
 * confirmation checkbox. onCreate reads the device type and uuid from the arguments and configures
 * the host toolbar; onCreateView then builds the layout, retitles it for type 5 and tightens sizes
 * on short screens. A checked box lets the next button notify the registered OnAddDeviceListener,
 * while the help icon looks up the stored settings for the uuid and opens the reset help page. The
 * host must be a ScanQrcodeActivity, because the toolbar setup casts to it on every create and
 * resume.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;

public class Reset4gCarGuideNewFragment extends Fragment {
    public static final String TAG = "Reset4gCarGuideNewFragment";

    /**
     * Screen height in dp below which titles shrink and the next button sits closer to the bottom
     * edge.
     */
    public static final int SMALL_SCREEN_THRESHOLD_DP = 700;

    public CheckBox listenerCheckBox;

    public String deviceUuid;

    public OnAddDeviceListener listener;

    public int deviceType;

    public Reset4gCarGuideNewFragment() {
    }

    /**
     * Only the uuid is stored, under "param1"; the device type comes from "ext_add_device_type",
     * so it stays 0 unless the caller adds that key to the arguments.
     */
    public static Reset4gCarGuideNewFragment newInstance(String uuid) {
        Reset4gCarGuideNewFragment fragment = new Reset4gCarGuideNewFragment();
        Bundle args = new Bundle();
        args.putString("param1", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(com.tg.app.R.layout.fragment_reset_4g_car_guide_new, container, false);

        TextView mTVTitle = v.findViewById(com.tg.app.R.id.tv_device_wifi_add_title);
        // deviceType is already set here because onCreate runs before onCreateView.
        if (deviceType == 5) {
            mTVTitle.setText(R.string.wifi_4g_device_add);
        }

        listenerCheckBox = (CheckBox) v.findViewById(com.tg.app.R.id.cb_listener);

        Button button = v.findViewById(com.tg.app.R.id.btn_before_add_next);
        // The button starts dimmed to match the unchecked box, but it stays clickable; onNextClick
        // enforces the check.
        button.setAlpha(0.4F);
        button.setOnClickListener(v1 -> onNextClick(v1));

        v.findViewById(com.tg.app.R.id.app_icon3).setOnClickListener(v1 -> openResetHelp(v1));

        listenerCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateButtonAlpha(
                button, buttonView, isChecked));

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int height = dm.heightPixels;
        // Converts the full display height to dp so the threshold does not depend on density; for
        // example, a result of 640 is below 700 and takes the compact branch.
        float dpHeight = DimenUtil.px2dp(TGApplicationBase.getApplicationContext(), height);
        TGLog.d(TAG + "height = " + dpHeight);

        if (dpHeight < SMALL_SCREEN_THRESHOLD_DP) {
            TextView tvApTitle = v.findViewById(com.tg.app.R.id.tv_device_ap_add_title);
            tvApTitle.setTextSize(18);

            mTVTitle.setTextSize(14);

            // Casting to RelativeLayout.LayoutParams assumes the button's parent in this layout is
            // a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button
                    .getLayoutParams();
            layoutParams.bottomMargin = DimenUtil
                    .dp2px(TGApplicationBase.getApplicationContext(), 15);
            button.setLayoutParams(layoutParams);
        }

        return v;
    }

    /**
     * Called from both onCreate and onResume so the toolbar is reset each time this fragment
     * returns to the front. The back button leaves the add flow for the device list instead of
     * popping the back stack.
     */
    private void setupToolbar() {
        ScanQrcodeActivity activity =
                (ScanQrcodeActivity) getActivity();
        if (activity != null) {
            activity.showRightOfToolbar(false);
            if (activity.getBackButton() != null) {
                activity.getBackButton().setVisibility(View.VISIBLE);
                activity.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.gotoDeviceListPage(getActivity());
                    }
                });
            }
        }
    }

    private static void updateButtonAlpha(Button button, CompoundButton buttonView,
                                          boolean isChecked) {
        button.setAlpha(isChecked ? 1F : 0.4F);
    }

    /**
     * Taps on the dimmed button land here too: an unchecked box shows a prompt toast, and a
     * checked one calls onClickTimeout on the listener only if one was set.
     */
    private void onNextClick(View v) {
        if (!listenerCheckBox.isChecked()) {
            TGToast.showToast(R.string.toolbar_scan_device_submit);
        } else {
            if (listener != null) {
                listener.onClickTimeout();
            }
        }
    }

    private void openResetHelp(View view) {
        // Takes the first stored settings record whose uuid matches; if none match, findFirst
        // gives null and the help page receives no device info.
        DeviceSettingsInfo deviceSettingsInfo =
                ObjectBoxUtil.getDeviceSettingsInfo().query(
                                DeviceSettingsInfo_.uuid.equal(deviceUuid))
                        .build().findFirst();

        Intent openIntent = new Intent();
        openIntent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        String goToHelpCenterUri = TGGlobalConfigHelper.getInstance().getHowToResetDevice();
        // Falls back to the built-in help route when the global config has no reset-help URI.
        if (StringUtils.isEmpty(goToHelpCenterUri)) {
            goToHelpCenterUri = "#/pages/help/how-to-reset-device";
        }
        UriUtil.openServePlayImpl(getActivity(), openIntent, goToHelpCenterUri, "", 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Reads the same key as onCreate, so deviceType is refreshed after views already
            // exist; the title chosen in onCreateView is not updated.
            deviceType = getArguments().getInt("ext_add_device_type");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            deviceType = getArguments().getInt("ext_add_device_type");
            deviceUuid = getArguments().getString("param1");
        }
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    public void setOnAddDeviceListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
