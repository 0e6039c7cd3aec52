/*
 * Drives a car screen with a bottom bar of two tabs, home and message. onCreateView inflates the
 * layout, then initView binds the tab views, wires their clicks to selectTab and selects home.
 * selectTab recolors both labels and, through the child fragment manager, adds one
 * DeviceCarLiveFragment built from this fragment's arguments the first time it runs. That same
 * child is shown for either tab, while currentTab and currentFragment record what is on screen.
 */
package com.tg.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appbase.custom.R;
import com.base.BaseFragment;
import com.tg.app.fragment.DeviceCarLiveFragment;
import com.tg.appcommon.android.TGLog;

public class CarHomeFragment extends BaseFragment {

    public static final String TAG = "HomeFragmentTAG";

    public View rootView; // 页面根 view

    // 主 tab 按钮相关
    public View homeTabRoot;
    public TextView homeTabText;
    public View messageTabRoot;
    public TextView messageTabText;

    public static final int TAB_NONE = -1;
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;

    // 子 fragment 相关

    public Fragment currentFragment; // 当前正在显示的 fragment
    public DeviceCarLiveFragment liveFragment; // 首页

    /**
     * Starts at TAB_NONE so the first selectTab(TAB_HOME) from initView passes the same-tab guard
     * and builds the child.
     */
    public int currentTab = TAB_NONE; // 当前显示的主界面子 tab 。 TAB_HOME: 首页, TAB_MESSAGE: 消息


    /**
     * Copies the extras into a fresh Bundle, so null extras still give the fragment a non-null,
     * empty argument Bundle that is later handed on to the live fragment.
     */
    public static CarHomeFragment newInstance(Bundle args) {
        CarHomeFragment fragment = new CarHomeFragment();
        Bundle fragArgs = new Bundle();
        if (args != null) {
            fragArgs.putAll(args);
        }
        fragment.setArguments(fragArgs);
        return fragment;
    }


    private void onHomeTabClicked(View v) {
        selectTab(TAB_HOME);
    }

    private void onMessageTabClicked(View v) {
        selectTab(TAB_MESSAGE);
    }


    private void selectTab(int tab) {

        // Re-selecting the shown tab is a no-op; for example, tapping home while currentTab is 0
        // returns before any transaction starts.
        if (currentTab == tab) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();

        // The chosen tab's label takes the car color and the other takes dark gray; for
        // TAB_MESSAGE, home turns gray and message turns the car color.
        homeTabText.setTextColor(getResources().getColor(tab == TAB_HOME ? R.color.global_customize_car_color : R.color.global_customize_fixed_color_dark_gray));
        messageTabText.setTextColor(getResources().getColor(tab == TAB_MESSAGE ? R.color.global_customize_car_color : R.color.global_customize_fixed_color_dark_gray));

        Fragment oldFragment = currentFragment;
        // The live fragment is created and added only on the first selection; later calls reuse
        // the same instance.
        if (liveFragment == null) {
            liveFragment = DeviceCarLiveFragment.newInstance(getArguments());
            trans.add(com.tg.app.R.id.sub_tab_container, liveFragment);
        }
        currentFragment = liveFragment;

        // Hides the previous child only when it is a different fragment, so a child is never
        // hidden and shown in the same transaction.
        if (oldFragment != null && oldFragment != currentFragment) {
            trans.hide(oldFragment);
        }

        trans.show(currentFragment);

        // Allows the commit even after the host's state is saved, at the cost of the change
        // possibly being lost on restore.
        trans.commitAllowingStateLoss();

        currentTab = tab;
    }


    /**
     * Needs rootView already inflated, so it must run after the inflate in onCreateView.
     */
    public void initView() {
        homeTabRoot = rootView.findViewById(com.tg.app.R.id.bottom_tab_home_root);
        homeTabText = rootView.findViewById(com.tg.app.R.id.bottom_tab_home_text);
        messageTabRoot = rootView.findViewById(com.tg.app.R.id.bottom_tab_message_root);
        messageTabText = rootView.findViewById(com.tg.app.R.id.bottom_tab_message_text);

        homeTabRoot.setOnClickListener(this::onHomeTabClicked);
        messageTabRoot.setOnClickListener(this::onMessageTabClicked);
        selectTab(TAB_HOME);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(com.tg.app.R.layout.fragment_brirolin_car_tabs_container, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "CarHomeFragment onPause: ");
    }
}
