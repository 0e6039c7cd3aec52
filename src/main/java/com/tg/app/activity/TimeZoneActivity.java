/*
 * Lists the time zones the server offers for a device and applies the one the user taps. onCreate
 * builds the RecyclerView, reads the device settings extra, then loads the list into timeZoneList,
 * which the adapter displays. A tap sends that entry's time and zone to the server. On success,
 * that entry becomes the only one marked selected.
 */
package com.tg.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.adapter.TimeZoneAdapter;
import com.tg.app.view.SetSuccessMsgToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeZoneActivity extends BaseActivity {
    /**
     * The adapter holds this same list instance, so it is filled with addAll and not reassigned; a
     * new list would not reach the adapter.
     */
    public List<TimeZoneBean> timeZoneList = new ArrayList<>();
    public TimeZoneAdapter adapter;
    public DeviceSettingsInfo settingsInfo;

    @Override
    public void initView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.recycleview);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TimeZoneAdapter(this, timeZoneList);
        // The adapter reports the tapped row as an index into timeZoneList.
        adapter.setOnItemClickListener(new TimeZoneAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                applyTimeZone(position);
            }
        });
        rv.setAdapter(adapter);
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.device_name);
        tv.setText(com.appbase.custom.R.string.setting_time_zone);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timezone);
        hideActionBar();
        initView();
        // Read after initView, which does not use it, but before loadTimeZones, which reads
        // deviceID.
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        loadTimeZones();
    }

    public final void loadTimeZones() {
        showLoading();
        HashMap<String, String> maps = new HashMap<>();
        // The language parameter is fixed to "zh-cn"; only device_id varies per call.
        maps.put("language", "zh-cn");
        maps.put("device_id", String.valueOf(settingsInfo.deviceID));
        TGHttp.getInstance().getTimeZoneList(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ArrayList<TimeZoneBean>>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<TimeZoneBean> timeZoneBeans) {
                        // Appends to the list the adapter already holds, then redraws every row.
                        timeZoneList.addAll(timeZoneBeans);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponseError(int httpCode, String response) {
                        // Error callbacks show the server's body or the error message text as is.
                        showToast(response);
                    }

                    @Override
                    public void onOtherError(String errorMessage) {
                        showToast(errorMessage);
                    }
                });
    }

    /**
     * position indexes timeZoneList and is final so the observer below can read it.
     */
    public final void applyTimeZone(final int position) {
        showLoading();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("device_id", String.valueOf(settingsInfo.deviceID));
        // Both the time and the zone come from the tapped entry.
        maps.put("time", timeZoneList.get(position).getTime());
        maps.put("zone", timeZoneList.get(position).getZone());
        TGHttp.getInstance().setTimeZone(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Selection changes only after the server accepts, so a failed request
                        // keeps the old mark. Tapping position 2 in a list of 5 sets index 2 to 1
                        // and indexes 0, 1, 3 and 4 to 0.
                        for (int i = 0; i < timeZoneList.size(); i++) {
                            if (position == i) {
                                timeZoneList.get(i).setSelected(1);
                            } else {
                                timeZoneList.get(i).setSelected(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Shows a short success message once the list has been redrawn.
                        SetSuccessMsgToast.show(TimeZoneActivity.this);
                    }

                    @Override
                    public void onResponseError(int httpCode, String response) {
                        showToast(response);
                    }

                    @Override
                    public void onOtherError(String errorMessage) {
                        showToast(errorMessage);
                    }
                });
    }
}
