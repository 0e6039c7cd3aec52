/*
 * Runs a local-network device search while a CircleView animates, then hands the found device IDs
 * to an OnAddDeviceListener or offers a retry dialog. DeviceLanSearch callbacks fill foundDevices
 * and post a delayed finish message to the handler. The handler stops the search and animation and
 * picks the outcome. The search is created in onActivityCreated, after onCreateView has bound
 * circleView, because searchDevice starts the animation right away.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseFragment;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.add.lan.DeviceLanSearch;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.util.LogUtils;
import com.tg.app.widget.CircleView;
import com.tg.appcommon.android.TGAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class LanSearchFragment extends BaseFragment {
    public static final String TAG = "LanSearchFragment";
    public static final int MSG_SEARCH_FINISHED = 1;
    public static final String EXT_LAN_SEARCH_RESULT = "ext_lan_search_result";

    public DeviceLanSearch lanSearch;
    public CircleView circleView;
    public ArrayList<String> foundDevices;
    public OnAddDeviceListener listener;
    /**
     * Makes sure only the first refresh or timeout of each search round schedules the finish
     * message; searchDevice clears it for the next round.
     */
    public boolean resultPosted = false;

    /**
     * Handler(Callback) runs on the looper of the thread that builds the fragment, so search
     * callbacks that post here finish on that thread.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @SuppressLint("DefaultLocale")
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_SEARCH_FINISHED:
                    if (lanSearch != null) {
                        lanSearch.stop();
                    }
                    circleView.stopAnim();
                    // Decides on whatever list the last refresh left, which may be more than the
                    // first refresh reported, because later refreshes still replace the list
                    // during the one-second wait.
                    if (foundDevices.size() > 0) {
                        if (listener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList(EXT_LAN_SEARCH_RESULT, foundDevices);
                            listener.onSearchDevice(bundle);
                        }
                    } else {
                        // The log records the stored user ID; PreferenceUtil.getInt supplies the
                        // value when nothing is stored.
                        LogUtils.uploadLogN("LanSearch",
                                String.format("用户ID：%d，进行一次有线搜索，未搜索到设备",
                                        PreferenceUtil.getInt(getContext(), "pre_user_id")));
                        // With no devices, the dialog either restarts the search through
                        // onSearchAgainClick or closes the host activity through onExitClick.
                        new TGAlertDialog(mActivity).builder()
                                .setMessage(R.string.not_lan_device)
                                .setPositiveButton(R.string.search_again, this::onSearchAgainClick)
                                .setNegativeButton(getString(R.string.brirolin_cancel), this::onExitClick)
                                .show();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }

        public final void onExitClick(View v) {
            mActivity.finish();
        }

        // Reuses searchDevice, so the flag resets and a fresh finish message can be posted.
        public final void onSearchAgainClick(View v) {
            searchDevice();
        }
    });

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        foundDevices = new ArrayList<>();
        lanSearch = DeviceLanSearch.create(getContext(), new DeviceLanSearch.Callback() {
            @Override
            public void onRefresh(List<String> devices) {
                // Replaces the list rather than appending, so each refresh stands for the full
                // current result.
                foundDevices.clear();
                foundDevices.addAll(devices);
                // Example: refreshes at 200 ms and 700 ms each update foundDevices, but only the
                // first posts the finish message, which fires at about 1200 ms with the 700 ms
                // list.
                if (!resultPosted) {
                    handler.removeMessages(MSG_SEARCH_FINISHED);
                    handler.sendEmptyMessageDelayed(MSG_SEARCH_FINISHED, 1000);
                    resultPosted = true;
                }
            }

            @Override
            public void onSearchTimeout() {
                if (!resultPosted) {
                    handler.removeMessages(MSG_SEARCH_FINISHED);
                    handler.sendEmptyMessageDelayed(MSG_SEARCH_FINISHED, 1000);
                    resultPosted = true;
                }
            }
        });
        searchDevice();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(com.tg.app.R.layout.fragment_lan_search, container, false);
        circleView = root.findViewById(com.tg.app.R.id.circle_view);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the search, then drops any pending finish message so the dialog or listener cannot
        // fire after destruction.
        lanSearch.stop();
        handler.removeMessages(MSG_SEARCH_FINISHED);
    }

    public void searchDevice() {
        // Must be reset before start, or this round's callbacks would never post a finish message.
        resultPosted = false;
        circleView.startAnim();
        lanSearch.start();
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
