/*
 * Lists the accounts a device is shared with and lets the user add or revoke shares. The device id
 * comes from the intent in onCreate. Every onResume builds a fresh adapter and fetches the list
 * through TGHttp, with the request on an IO thread and results delivered on the main thread.
 * shareUsers is owned by the activity and handed to each adapter, so it is changed in place and
 * then the adapter is notified. A delete goes through a confirmation dialog, then cancelShare, and
 * the row is removed locally only after the server reports success.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.adapter.DeviceShareAdapter;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.CancelShareBean;
import com.tg.data.http.entity.ShareUser;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceShareListActivity extends BaseActivity {
    /**
     * The same list instance is given to every adapter, so it must be changed with clear, addAll
     * and remove rather than reassigned, or the adapter would keep showing the old contents.
     */
    public List<ShareUser> shareUsers = new ArrayList<>();
    public RecyclerView recyclerView;
    public LinearLayout noDataLayout;
    public DeviceShareAdapter adapter;

    /**
     * Used as the device_id parameter of both requests and passed on to ShareActivity as
     * ext_device_id.
     */
    public long deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_device_share_list);
        hideActionBar();
        initView();
        // The launching intent must carry this extra; without it info is null and the next line
        // throws a NullPointerException.
        DeviceSettingsInfo info = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceId = info.deviceID;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding and reloading here means that returning from ShareActivity after adding a
        // share refetches the list, so the new account appears.
        initAdapter();
    }
    public final void initAdapter() {
        adapter = new DeviceShareAdapter(DeviceShareListActivity.this, shareUsers);
        recyclerView.setAdapter(adapter);
        loadShareList();
        // The listener reports a row position, which showDialo and cancelShare use as an index
        // into shareUsers.
        adapter.setOnDeleteDeviceClickListener(new DeviceShareAdapter.onDeleteDeviceClickListener() {
            @Override
            public void onDelete(int data) {
                showDialo(data);
            }
        });
    }
    @Override
    public void initView() {
        recyclerView = findViewById(com.tg.app.R.id.rv_device_share_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(DeviceShareListActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(DeviceShareListActivity.this, DividerItemDecoration.VERTICAL));
        noDataLayout = findViewById(com.tg.app.R.id.ll_device_share_no_data);
        findViewById(com.tg.app.R.id.device_share_list_add_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent shareIntent = new Intent(DeviceShareListActivity.this, ShareActivity.class);
                        shareIntent.putExtra("ext_device_id", deviceId);
                        startActivity(shareIntent);
                    }
                });

        TextView deviceTitle = findViewById(com.tg.app.R.id.device_name);
        deviceTitle.setText(R.string.share_list);
        findViewById(com.tg.app.R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceShareListActivity.this.finish();
            }
        });

    }

    /**
     * Replaces the contents of shareUsers with the server's list for deviceId; the loading
     * indicator shown here is hidden in onFinish.
     */
    private void loadShareList() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        TGHttp.getInstance().getShareList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<ShareUser>>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(List<ShareUser> shareUserList) {
                        // Clearing first means a null or empty response leaves no stale rows; for
                        // example, 3 cached users and a null response give size 0, and the no-data
                        // layout is shown instead of the list.
                        shareUsers.clear();
                        if (shareUserList != null) {
                            shareUsers.addAll(shareUserList);
                        }
                        if (shareUsers!=null&&shareUsers.size()>0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onOtherError(String message) {
                    }
                    @Override
                    public void onResponseError(int code, String message) {
                        // Only these two codes produce a toast; any other response error, and any
                        // onOtherError, leaves the screen unchanged with no message.
                        if (code == 50721) {
                            showToast(R.string.deviceid_empty);
                        } else if (code == 50723) {
                            showToast(R.string.device_notyou);
                        }
                    }
                });
    }

    /**
     * data is a row position. The dialog names the phone number if it is non-empty and the email
     * otherwise, which is the same rule cancelShare uses for the account parameter, so the text
     * matches the account that will be revoked.
     */
    public void showDialo(final int data) {
        ShareUser dataDeviceBean = shareUsers.get(data);
        String phone_mail;
        if(!TextUtils.isEmpty(dataDeviceBean.getPhone())) {
            phone_mail = dataDeviceBean.getPhone();
        }else {
            phone_mail = dataDeviceBean.getEmail();
        }
        new TGAlertDialog(DeviceShareListActivity.this).builder()
                .setMessage(String.format(getString(R.string.delete_share_tip),phone_mail))
                .setPositiveButton(R.string.brirolin_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is looked up again by position at the moment of confirmation,
                        // not captured when the dialog was built.
                        cancelShare(shareUsers.get(data), data);
                    }
                }).setNegativeButton(getString(R.string.brirolin_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
    /**
     * Sends the account (phone, else email) with device_id. Returns at once on a null user, before
     * any loading indicator is shown.
     */
    public final void cancelShare(ShareUser userBean, final int positon) {
        if (userBean == null)
            return;
        final Map<String, String> params = new HashMap<>();
        String account;
        if(!TextUtils.isEmpty(userBean.getPhone())) {
            account = userBean.getPhone();
        }else {
            account = userBean.getEmail();
        }
        params.put("account", account);
        params.put("device_id", String.valueOf(deviceId));
        showLoading();
        TGHttp.getInstance().cancelShare(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<CancelShareBean>>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                    @Override
                    public void onResponseError(int code, String message) {
                        // Unlike loadShareList, the server's own message is shown for every error
                        // here.
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(List<CancelShareBean> data) {
                        // Removal is by index, so positon must still point at the user that was
                        // sent. For example, deleting row 1 of [A, B, C] leaves [A, C] and
                        // redraws; deleting the only remaining row switches to the no-data layout.
                        shareUsers.remove(positon);

                        if (shareUsers!=null&&shareUsers.size()>0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onOtherError(String message) {
                        showToast(message);
                    }
                });
    }
}
