/*
 * Shows per-species bird statistics for one device, but only when the device has the right
 * service: a bird feeder counted as 4G must not be expired, and any other device needs the bird
 * feeder server. onCreate reads both device extras, builds the views, then runs initData, which
 * either shows the error view or loads the last 15 days of statistics into the shared similarities
 * list behind the adapter. On every resume the service status is fetched again and copied into
 * deviceItem, and initData is re-run on the UI thread. Tapping a row opens that row's Wikipedia
 * link.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appbase.custom.base.ServiceBought;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.adapter.BirdStatisticsAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.BirdDataBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.SimilarityBean;
import com.tg.message.msg.ServiceInfoHelper;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views and data are public fields set up in initView and onCreate; similarities is the one list
 * the adapter reads, so it is changed in place and never replaced.
 */
public class StatisticsBirdActivity extends BaseActivity {

    public BirdStatisticsAdapter adapter;
    public TextView emptyView;

    public ListView listView;
    public ACCameraShowErrorView errorView;
    public DeviceItem deviceItem;
    public DeviceSettingsInfo settingsInfo;

    public final ArrayList<SimilarityBean> similarities = new ArrayList<>();

    /**
     * Decides between the error view and the statistics panel, and loads data only when the
     * service check passes.
     */
    private void initData(){
        // A device counts as a 4G bird feeder if either check passes; initView and openBirdService
        // repeat this same test, so all three must change together.
        if (!DeviceHelper.is4GBirdFeederDevice(deviceItem) &&
                !(DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            if (!DeviceHelper.hasBirdFeederServer(deviceItem)){
                errorView.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_statistics).setVisibility(View.GONE);
                return;
            }
        } else {
            // For 4G bird feeders, expiry alone decides access; the bird feeder server flag is not
            // consulted.
            if (DeviceHelper.is4GBirdFeederExpired(deviceItem, true)) {
                errorView.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_statistics).setVisibility(View.GONE);
                return;
            }
        }
        errorView.setVisibility(View.GONE);
        findViewById(R.id.rl_statistics).setVisibility(View.VISIBLE);

        loadBirdStatistics();
    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        modifyToolBar(com.appbase.custom.R.string.text_data_statistics);
        setClickBack(null);

        // The adapter is built on the shared similarities list, so later clear and addAll calls
        // followed by notifyDataSetChanged are enough to refresh the rows.
        adapter = new BirdStatisticsAdapter(similarities, this);
        emptyView = findViewById(R.id.tv_empty);
        listView = findViewById(R.id.double_light_list);
        listView.setAdapter(adapter);

        errorView = findViewById(R.id.ll_playback_view_cloud_service_none);
        // The error text depends on the device type, so deviceItem must already be read from the
        // intent before initView runs.
        if (!DeviceHelper.is4GBirdFeederDevice(deviceItem) &&
                !(DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            errorView.setBirdDeviceErrorInfo();
        } else {
            errorView.setBird4GDeviceErrorInfo();
        }
        errorView.getButton().setOnClickListener(this::openBirdService);

        listView.setOnItemClickListener(this::openWikipediaLink);

    }

    private void openBirdService(View view) {
        if (!DeviceHelper.is4GBirdFeederDevice(deviceItem) &&
                !(DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            ActivityHelper.openVIPService(StatisticsBirdActivity.this, deviceItem);
        } else {
            // 4G bird feeders open the web service page with the argument 3; all other devices
            // open the VIP service page.
            ActivityHelper.openWebService(StatisticsBirdActivity.this, deviceItem, 3);
        }
    }

    private void openWikipediaLink(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check stops a click position outside the current list from throwing.
        if (position > -1 && position < similarities.size()) {
            SimilarityBean bean = similarities.get(position);
            // Rows with no link, or an empty one, do nothing on tap.
            if (null != bean && !StringUtils.isEmpty(bean.getWikipedia())) {
                Uri uri = Uri.parse(bean.getWikipedia());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        // Both extras are read before initView and initData because both methods use deviceItem,
        // and loadBirdStatistics reads settingsInfo.deviceID.
        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The uuid comes from deviceItem first and from settingsInfo otherwise; if both are empty,
        // no service refresh happens.
        String uuid = deviceItem == null ? "" : deviceItem.uuid;
        if (StringUtils.isEmpty(uuid)) {
            uuid = settingsInfo != null ? settingsInfo.uuid : "";
        }
        if (!StringUtils.isEmpty(uuid)) {
            loadServiceInfo(uuid);
        }
    }

    public void updateServiceUI() {
        // Posting to the UI thread keeps the view changes in initData off whatever thread the
        // service callback uses.
        TGThreadPool.executeOnUiThread(this::initData);
    }

    public final void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Requests 15 days of statistics for settingsInfo.deviceID, so settingsInfo must not be null
     * here.
     */
    public final void loadBirdStatistics() {
        HashMap<String, String> param = new HashMap<>();
        param.put("device_id", String.valueOf(settingsInfo.deviceID));
        param.put("days", "15");
        TGHttp.getInstance()
                .getAiBirdStat(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<BirdDataBean>() {
                    @Override
                    public void onSuccess(BirdDataBean bean) {
                        // Clearing first means an empty or missing result also drops the rows from
                        // an earlier load, not just shows the empty view.
                        similarities.clear();
                        if (null == bean || bean.result == null || bean.result.size() <= 0) {
                            showEmptyState();
                        } else {
                            similarities.addAll(bean.result);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponseError(int responseCode, String msg) {
                        // The error paths only switch to the empty view; they leave the list
                        // contents and adapter untouched.
                        showEmptyState();
                    }

                    @Override
                    public void onOtherError(String message) {
                        showEmptyState();
                    }
                });
    }

    public final void loadServiceInfo(final String uuid) {
        // On success, copies the service fields for this uuid into deviceItem and then re-runs
        // initData through updateServiceUI.
        ServiceInfoHelper.getServiceInfo(uuid, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> decrypt) {
                if (null != decrypt) {
                    DeviceServiceStatusBean bean = decrypt.get(uuid);
                    // A missing map, a missing entry or a null deviceItem all return early, so the
                    // screen keeps its current state.
                    if (null == bean) return;
                    if (deviceItem == null) return;
                    deviceItem.server_data = bean.storage;
                    deviceItem.sim_server_data = bean.sim;
                    deviceItem.car_server_data = bean.car;
                    deviceItem.ai_server_data = bean.ai;
                    deviceItem.foreignServiceHook = bean.foreign_service_hook;

                    if (deviceItem.server_bought == null) {
                        deviceItem.server_bought = new ServiceBought();
                    }
                    // Each bought flag becomes 1 or 0; for example, bought.ai true sets ai_server
                    // to 1.
                    deviceItem.server_bought.ai_server = bean.bought.ai ? 1 : 0;
                    deviceItem.server_bought.car_server = bean.bought.car ? 1 : 0;
                    deviceItem.server_bought.sim_server = bean.bought.sim ? 1 : 0;
                    deviceItem.server_bought.server = bean.bought.storage ? 1 : 0;
                    updateServiceUI();
                }
            }
            @Override
            public void onError(int code, String message) { }
        });
    }
}
