/*
 * Hosts the bottom-tab home screen, with a device list tab, a message tab and a "mine" tab, each
 * shown as a child fragment inside one container. selectTab is the only path that changes tabs: it
 * recolors the tab icons and texts and sets the status bar color. It creates a tab's fragment on
 * its first selection and from then on only hides and shows fragments, with currentTab and
 * currentFragment holding the selection. New intents, activity results and restarts go to the
 * device list child, and back presses go to the child of the current tab. The device list and mine
 * fragments are linked to each other in whichever order they are created, and the message fragment
 * reads devices through a callback into this class.
 */
package com.tg.app.activity.device.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseFragment;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.tg.app.R;
import com.tg.message.msg.MessageFragment;

import java.util.List;

public class HomeFragment extends BaseFragment {
    public static final String TAG = "HomeFragmentTAG";
    /**
     * Initial value of currentTab, so the first selectTab(TAB_HOME) from initView is not cut short
     * by the equality check.
     */
    public static final int TAB_NONE = -1;
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_MINE = 2;
    public View rootView;
    public View homeTabRoot;
    public ImageView homeTabIcon;
    public TextView homeTabText;
    public View messageTabRoot;
    public ImageView messageTabIcon;
    public TextView messageTabText;
    public View mineTabRoot;
    public ImageView mineTabIcon;
    public TextView mineTabText;
    /**
     * Each child fragment stays null until its tab is first selected.
     */
    public DeviceListFragment deviceListFragment;
    public MessageFragment messageFragment;
    public MineFragment mineFragment;
    /**
     * Built once in selectTab and given to the message fragment; it calls getDeviceList on each
     * use, so it yields null while the home tab has never been opened.
     */
    public MessageFragment.DeviceListCallback deviceListCallback;
    /**
     * The fragment shown now, kept so that the next tab switch can hide it.
     */
    public Fragment currentFragment;
    public int currentTab = TAB_NONE;

    /**
     * Once the device list exists, it gets the intent directly; before that, the extras are merged
     * into this fragment's arguments, which selectTab later passes to
     * DeviceListFragment.newInstance and MessageFragment.newInstance.
     */
    public void onNewIntent(Intent intent) {
        if (deviceListFragment != null) {
            deviceListFragment.onNewIntent(intent);
        } else {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            Bundle extrasBundle = intent.getExtras();
            if (extrasBundle != null) {
                bundle.putAll(extrasBundle);
            }
        }
    }

    /**
     * Copies the given bundle into a new one, so later merges in onNewIntent change only this
     * fragment's arguments and not the caller's bundle; a null bundle gives empty arguments.
     */
    public static HomeFragment newInstance(Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        Bundle newBundle = new Bundle();
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        fragment.setArguments(newBundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brirolin_home_tabs_container, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        homeTabRoot = rootView.findViewById(R.id.bottom_tab_home_root);
        homeTabIcon = rootView.findViewById(R.id.bottom_tab_home_icon);
        homeTabText = rootView.findViewById(R.id.bottom_tab_home_text);
        messageTabRoot = rootView.findViewById(R.id.bottom_tab_message_root);
        messageTabIcon = rootView.findViewById(R.id.bottom_tab_message_icon);
        messageTabText = rootView.findViewById(R.id.bottom_tab_message_text);
        mineTabRoot = rootView.findViewById(R.id.bottom_tab_mine_root);
        mineTabIcon = rootView.findViewById(R.id.bottom_tab_mine_icon);
        mineTabText = rootView.findViewById(R.id.bottom_tab_mine_text);
        homeTabRoot.setOnClickListener(this::onHomeTabClick);
        messageTabRoot.setOnClickListener(this::onMessageTabClick);
        mineTabRoot.setOnClickListener(this::onMineTabClick);
        // Takes effect only while currentTab differs from TAB_HOME, because selectTab returns
        // early for the tab that is already current.
        selectTab(TAB_HOME);
    }

    private void onHomeTabClick(View view) {
        selectTab(TAB_HOME);
    }

    private void onMessageTabClick(View view) {
        selectTab(TAB_MESSAGE);
    }

    private void onMineTabClick(View view) {
        selectTab(TAB_MINE);
    }

    /**
     * Steps run in this order: pick the status bar color, restyle the bar, create or reuse the
     * target child, hide the old child and show the new one in one transaction, then apply the
     * color and record the tab.
     */
    public final void selectTab(int tab) {
        // A repeated tap on the current tab rebuilds nothing, and onTabReShow is not called
        // either.
        if (currentTab == tab) {
            return;
        }
        // Chosen here but applied only after the transaction is committed, below.
        int statusBarColor;
        if (tab == TAB_MESSAGE) {
            getActivity().getResources().getInteger(com.appbase.custom.R.integer.layout_brirolin_global_message_page_style);
            statusBarColor = getResources().getColor(com.appbase.custom.R.color.white);
            StatusBarUtil.setLightStatusBar(getActivity(), true);
        } else {
            statusBarColor = getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_light_gray);
            StatusBarUtil.setLightStatusBar(getActivity(), true);
        }
        // Captured before the branches reassign currentFragment, so the previous child can still
        // be hidden.
        Fragment oldFragment = currentFragment;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Only the selected tab gets the main-color icon and text. For example, with tab ==
        // TAB_MESSAGE, the message icon and text turn main color while home and mine turn gray.
        homeTabIcon.setImageResource(tab == TAB_HOME ? com.appbase.custom.R.drawable.ic_brirolin_global_icon_home_main_color : com.appbase.custom.R.drawable.ic_brirolin_global_icon_home_gray);
        messageTabIcon.setImageResource(tab == TAB_MESSAGE ? com.appbase.custom.R.drawable.ic_brirolin_global_icon_msg_main_color : com.appbase.custom.R.drawable.ic_brirolin_global_icon_msg_gray);
        mineTabIcon.setImageResource(tab == TAB_MINE ? com.appbase.custom.R.drawable.ic_brirolin_global_icon_mine_main_color : com.appbase.custom.R.drawable.ic_brirolin_global_icon_mine_gray);
        homeTabText.setTextColor(getResources().getColor(tab == TAB_HOME ? com.appbase.custom.R.color.global_customize_main_color : com.appbase.custom.R.color.global_customize_fixed_color_gray));
        messageTabText.setTextColor(getResources().getColor(tab == TAB_MESSAGE ? com.appbase.custom.R.color.global_customize_main_color : com.appbase.custom.R.color.global_customize_fixed_color_gray));
        mineTabText.setTextColor(getResources().getColor(tab == TAB_MINE ? com.appbase.custom.R.color.global_customize_main_color : com.appbase.custom.R.color.global_customize_fixed_color_gray));
        Fragment curFragment = currentFragment;
        if (deviceListCallback == null) {
            deviceListCallback = () -> getDeviceList();
        }
        if (tab == TAB_HOME) {
            // Created once with this fragment's arguments; every later return to the tab calls
            // onTabReShow instead.
            if (deviceListFragment == null) {
                deviceListFragment = DeviceListFragment.newInstance(false, getArguments());
                // Linking happens at whichever of the two fragments is created second, here or in
                // the TAB_MINE branch, so the link forms in either order.
                if (mineFragment != null) {
                    mineFragment.setDeviceListFragment(deviceListFragment);
                }
                trans.add(R.id.sub_tab_container, deviceListFragment);
            } else {
                deviceListFragment.onTabReShow();
            }
            curFragment = deviceListFragment;
        } else if (tab == TAB_MESSAGE) {
            if (messageFragment == null) {
                messageFragment = MessageFragment.newInstance(getArguments(), false);
                messageFragment.setDeviceListCallback(deviceListCallback);
                trans.add(R.id.sub_tab_container, messageFragment);
            }
            curFragment = messageFragment;
        } else if (tab == TAB_MINE) {
            if (mineFragment == null) {
                mineFragment = MineFragment.newInstance();
                if (deviceListFragment != null) {
                    mineFragment.setDeviceListFragment(deviceListFragment);
                }
                trans.add(R.id.sub_tab_container, mineFragment);
            }
            curFragment = mineFragment;
        }
        currentFragment = curFragment;
        // On the first selection oldFragment is null, so the transaction only adds and shows.
        if (oldFragment != null && oldFragment != curFragment) {
            trans.hide(oldFragment);
        }
        trans.show(curFragment);
        // commitAllowingStateLoss lets a tab switch commit even after the host state has been
        // saved; the switch may then be lost if state is restored.
        trans.commitAllowingStateLoss();

        StatusNavUtils.setStatusBarColor(getActivity(), statusBarColor);

        // Updated only after the transaction, so the early-return check compares against the last
        // tab that was actually applied.
        currentTab = tab;
    }

    /**
     * Returns null until the home tab has created its fragment.
     */
    public final List getDeviceList() {
        if (deviceListFragment != null) {
            return deviceListFragment.getDeviceList();
        }
        return null;
    }

    /**
     * Only the device list child receives activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (deviceListFragment != null) {
            deviceListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityRestart() {
        if (deviceListFragment != null) {
            deviceListFragment.onActivityRestart();
        }
    }

    /**
     * Delegates to the child of the current tab and returns false when that child has not been
     * created or no tab is selected.
     */
    public boolean onBackKeyClicked() {
        if (currentTab == TAB_HOME) {
            if (deviceListFragment != null) {
                return deviceListFragment.onBackKeyClicked();
            }
        }
        if (currentTab == TAB_MESSAGE) {
            if (messageFragment != null) {
                return messageFragment.onBackKeyClicked();
            }
        }
        if (currentTab == TAB_MINE) {
            if (mineFragment != null) {
                return mineFragment.onBackKeyClicked();
            }
        }
        return false;
    }
}
