/*
 * Scans for nearby device access points and lists those whose SSID begins with the configured AP
 * prefix, or with the car prefix when fromSource is "from_ui_4g_car". onResume registers a Wi-Fi
 * receiver and posts message 0, which starts a loop on the handler: request a system scan, rebuild
 * the list, and repost itself every 3 s. When the loop runs out with nothing found, a settings
 * dialog offers a rescan or the system Wi-Fi settings. updateWifiList refills the shared
 * scanResults list and schedules MSG_REFRESH_UI, which swaps between the list and the empty icon.
 * Tapping a row strips the prefix from the SSID and hands the rest to the listener.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.adapter.ApDeviceAdapter;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.appcommon.android.WifiBroadcastReceiver;
import com.tg.appcommon.android.WifiBroadcastReceiverHelper;
import com.tg.icam.appcommon.android.StringUtils;
import com.tg.icam.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddSearchDeviceFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "AddSearchDeviceFragment";
    /**
     * Kept apart from message 0, which drives the scan loop, so that onClick can remove only the
     * loop's messages with removeMessages(0) and leave pending refreshes alone.
     */
    public static final int MSG_REFRESH_UI = 3;
    public RecyclerView recyclerView;

    public ApDeviceAdapter adapter;
    /**
     * Rounds of the scan loop run so far; the loop stops once this reaches 15.
     */
    public int scanCount = 0;
    public ImageView iconView;
    public OnAddDeviceListener listener;
    public String fromSource;
    public WifiBroadcastReceiverHelper wifiReceiverHelper = new WifiBroadcastReceiverHelper();
    /**
     * Filtered, SSID-sorted access points; updateWifiList clears and refills this same object
     * instead of replacing it, and the adapter and the refresh message both read it.
     */
    public List<ScanResult> scanResults = new ArrayList<>();

    public AddSearchDeviceFragment(String fromSource){
        this.fromSource = fromSource;
    }

    /**
     * Called from the receiver listener set in onResume, so a connection change rebuilds the list
     * outside the 3 s loop.
     */
    private void wifiConnected() {
        updateWifiList();
    }

    private void wifiListChanged() {
        updateWifiList();
    }

    /**
     * Runs on the thread that creates the fragment, so the scan loop and the view updates share
     * one queue and never overlap.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With scanCount starting at 0, rounds run at counts 0 to 14, at t = 0, 3, …
                    // 42 s; the message at t = 45 s sees 15 and takes the else branch without
                    // posting again, which ends the loop.
                    if (scanCount < 15) {
                        startSystemWifiScan();
                        updateWifiList();
                        handler.sendEmptyMessageDelayed(0, 3000);
                    } else {
                        // If at least one access point was found, the loop simply stops and the
                        // current list stays on screen.
                        if (scanResults.size() == 0) {
                            showSearchSettingsDialog();
                        }
                    }
                    // Counts every round, including the one that ends the loop. Only the settings
                    // dialog buttons and the research button set it back to 0.
                    scanCount++;
                    break;
                case MSG_REFRESH_UI:
                    // An empty list hides the RecyclerView and shows the search icon instead.
                    if (scanResults.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        iconView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };



    /**
     * Shown when a full scan loop finds nothing, or from the "not found" link; both of its buttons
     * reset scanCount so that a new loop gets all 15 rounds.
     */
    private void showSearchSettingsDialog() {
        Context ctx = getContext();
        if (ctx == null)
            return;
        // Drops the pending loop message and any pending refreshes, so no scanning runs while the
        // dialog is up.
        handler.removeCallbacksAndMessages(null);
        View dialog_settings = LayoutInflater.from(ctx).inflate(R.layout.dialog_search_device_settings, null);
        TextView settings_mark = dialog_settings.findViewById(R.id.tv_device_settings_title_mark);
        String preFix = ApScanConfiguration.INSTANCE.apNamePrefix();
        if(StringUtils.equalsIgnoreCase(fromSource,"from_ui_4g_car")){
            preFix = ApScanConfiguration.INSTANCE.apCarNamePrefix();
        }
        settings_mark.setText(requireContext().getString(com.appbase.custom.R.string.text_select_wifi_xxxx_12));
        Dialog dialog_s = new Dialog(ctx, com.module.appcommon.R.style.alert_dialog);
        dialog_s.setContentView(dialog_settings);
        dialog_s.setCanceledOnTouchOutside(false);
        dialog_s.show();
        // Cancel restarts the scan loop at once, from round 0.
        dialog_settings.findViewById(R.id.btn_dialog_search_settings_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_s.dismiss();
                scanCount = 0;
                handler.sendEmptyMessage(0);
            }
        });
        // Submit opens the system Wi-Fi settings without posting a message; the loop restarts when
        // onResume runs on return, and the reset count gives it all 15 rounds.
        dialog_settings.findViewById(R.id.btn_dialog_search_settings_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanCount = 0;
                dialog_s.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }


    /**
     * Returns early once the fragment is detached, because the scan results are read through its
     * Context.
     */
    private void updateWifiList() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }

        List<ScanResult> wifiScanResult = TGWifiUtil.getWifiScanResult(ctx);
        wifiScanResult = TGWifiUtil.noSameName(wifiScanResult);
        scanResults.clear();
        for (ScanResult re : wifiScanResult) {
            // Skips hidden networks with an empty SSID and any entry already added in this pass.
            if (StringUtils.isEmpty(re.SSID) || scanResults.contains(re)) {
                continue;
            }
            // Keeps an SSID when it starts with the AP prefix, or, only for the "from_ui_4g_car"
            // source, with the car prefix; from any other source a car-prefixed network is
            // dropped.
            if (!re.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())
                    && !(StringUtils.equalsIgnoreCase(fromSource, "from_ui_4g_car")
                    && re.SSID.startsWith(ApScanConfiguration.INSTANCE.apCarNamePrefix()))) {
                continue;
            }
            TGLog.d(TAG, "getWifiList: " + re.SSID);
            scanResults.add(re);
        }
        // order by ssid
        Collections.sort(scanResults, Comparator.comparing(result -> result.SSID));
        // Delayed by 1 s, and each call posts its own message, so the loop and the receiver
        // callbacks can queue several refreshes; each one redraws from the current list.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, 1000);
    }

    /**
     * An information dialog whose only button dismisses it; it does not touch the scan loop.
     */
    private void showNoDeviceTipDialog() {
        Context ctx = getContext();
        if (ctx == null)
            return;
        View dialog_no = LayoutInflater.from(ctx).inflate(R.layout.dialog_search_device, null);
        TextView noTips = dialog_no.findViewById(R.id.text_search_deivce_tip);
        // Guards against a layout that lacks the tip TextView.
        if (noTips != null) {
            noTips.setText(com.appbase.custom.R.string.dialog_search_deivce_tips2);
        }

        Dialog dialog_ensure = new Dialog(ctx, com.module.appcommon.R.style.alert_dialog);
        dialog_ensure.setContentView(dialog_no);
        dialog_ensure.setCanceledOnTouchOutside(false);
        dialog_ensure.show();

        dialog_no.findViewById(R.id.btn_dialog_search_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_ensure.dismiss();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets scanResults itself, so notifyDataSetChanged in MSG_REFRESH_UI shows
        // whatever updateWifiList last put in the list.
        adapter = new ApDeviceAdapter(scanResults, this::onDeviceItemClick);
        recyclerView.setAdapter(adapter);
        // Appears each time the hosting activity is created, on top of the scan loop already
        // started by onResume.
        showNoDeviceTipDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_device_research) {
            scanCount = 0;
            // Removes the pending loop message before posting a new one, so only one chain reposts
            // itself; two chains would scan twice as often.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        } else if (id == R.id.tv_add_device_no_found) {
            // Opening the settings dialog here also stops the loop, even if devices are already
            // listed.
            showSearchSettingsDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_search_device, container, false);
        recyclerView = view.findViewById(R.id.device_add_ap_camera_list);
        view.findViewById(R.id.add_device_research).setOnClickListener(this);
        view.findViewById(R.id.tv_add_device_no_found).setOnClickListener(this);
        iconView = view.findViewById(R.id.icon_device_ap_add_search);

        LinearLayoutManager manager = new LinearLayoutManager(container.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        wifiReceiverHelper.unregisterReceiver(getActivity());
        // Stops the loop and pending refreshes while the fragment is paused; scanCount is kept, so
        // after a finished loop a resume makes just one more "empty?" check unless a button has
        // reset it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        wifiReceiverHelper.registerReceiver(getActivity());
        wifiReceiverHelper.setReceiverListener(new WifiBroadcastReceiver.WifiBroadcastReceiverListener() {
            @Override
            public void onUnavailable() {

            }

            @Override
            public void onWifiConnected() {
                wifiConnected();
            }

            @Override
            public void onWifiListChanged() {
                wifiListChanged();
            }
        });
        // Starts, or resumes, the scan loop each time the fragment becomes visible.
        handler.sendEmptyMessage(0);
    }

    /**
     * Uses the application context, so it works even when the fragment is detached; its results
     * appear on the next updateWifiList call.
     */
    public final void startSystemWifiScan() {
        Context context = TGApplicationBase.getApplication().getApplicationContext();
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // No scan is requested while Wi-Fi is off, and rounds then only re-read the last cached
        // results.
        if (manager.isWifiEnabled()) {
            manager.startScan();
        }

    }

    public final void onDeviceItemClick(int index) {
        // Guards against a tap on a row index that the last rebuild has removed.
        if (scanResults.size() > index) {
            ScanResult re = scanResults.get(index);
            String ssid = re.SSID;
            if (re.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                // Removes "prefix_" wherever it appears in the SSID; for example "<prefix>_ABC123"
                // becomes "ABC123", and an SSID with no underscore after the prefix is passed on
                // whole. The AP prefix is tested before the car prefix, whatever the source.
                ssid = re.SSID.replace(ApScanConfiguration.INSTANCE.apNamePrefix() + "_", "");
            } else if (re.SSID.startsWith(ApScanConfiguration.INSTANCE.apCarNamePrefix())) {
                ssid = re.SSID.replace(ApScanConfiguration.INSTANCE.apCarNamePrefix() + "_", "");
            }
            listener.onDeviceConnecting(ssid, 18);
        }
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }


}
