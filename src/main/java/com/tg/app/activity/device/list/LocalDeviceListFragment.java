/*
 * Lists devices read from the local ObjectBox store, reusing the inherited device-list screen with
 * the message button, message layout and add-device helper hidden. The list is reloaded on every
 * resume, on activity restart and after a local device is deleted. Tapping a device compares the
 * connected Wi-Fi SSID with the device uuid: on a match, or when no SSID is reported, it enables
 * local AP connection in CameraHub and opens the device; otherwise it shows a dialog offering to
 * delete the stored entry. Both back and the drawer button finish the activity.
 */
package com.tg.app.activity.device.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

import java.util.List;

public class LocalDeviceListFragment extends DeviceListBaseFragment {
    public static final String TAG = "LocalDeviceListFragment";

    @Override
    public void onActivityRestart() {
        super.onActivityRestart();
        // This override reads the store at once and does not use delayTime.
        getCameraList(10);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before calling super, so it is already true while the inherited view setup runs.
        isLocalList = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        drawMenu.setBackgroundResource(R.mipmap.icon_device_list_back);
        mAdapter.setLocal(true);
        addDeviceHelper.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDrawerClicked() {
        getActivity().finish();
    }

    @Override
    public void onLoadMore(DeviceItem deviceItem) {

    }

    @Override
    public void buildAdpater() {
        btnMessage.setVisibility(View.GONE);
        listAdapter();
    }

    @Override
    public void getCameraList(int delayTime) {
        // A null box gives a null list; the query has no conditions, so it returns every stored
        // item.
        List<DeviceItem> deviceItems = ObjectBoxUtil.getDeviceItem() != null ? ObjectBoxUtil.getDeviceItem().query().build().find() : null;
        if (deviceItems == null) {
            Log.i(TAG, "getCameraList: deviceItems = null");
        } else {
            Log.i(TAG, "getCameraList: deviceItems.size = " + deviceItems.size());
        }
        // Cleared before refilling, so deleted entries disappear; with a null or empty result the
        // list stays empty and updateUI still runs.
        deviceList.clear();
        if (deviceItems != null && deviceItems.size() > 0) {
            deviceList.addAll(deviceItems);
        }
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Hidden again after every super.updateUI call, so it stays hidden whatever the inherited
        // update does.
        btnMessage.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int grid, int gridPosition) {
        // grid indexes deviceList directly, while gridPosition is passed on to openDevice.
        DeviceItem deviceItem = deviceList.get(grid);
        // Set on the in-memory item only; nothing is written back to the store here.
        deviceItem.is_open = 1;
        deviceItem.is_online = 1;
        WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(getActivity());
        // The open is refused only when an SSID is known and it differs from the device uuid.
        if (!TextUtils.isEmpty(wifiAp.ssid) && !wifiAp.ssid.equals(deviceItem.uuid)) {
            showPlayFailDialog(grid, deviceItem);
            return;
        }
        // Enabled before openDevice, so the open can use the local AP connection.
        CameraHub.getInstance().setEnableLocalApConnect(true);
        openDevice(deviceItem, gridPosition);
    }

    @SuppressLint("StringFormatInvalid")
    public final void showPlayFailDialog(int grid, DeviceItem deviceItem) {
        new TGAlertDialog(getActivity()).
                builder().setTitle(com.appbase.custom.R.string.local_play_fail).
                setMessage(String.format(getString(com.appbase.custom.R.string.local_play_fail_msg), deviceItem.uuid)).
                setPositiveButton(com.appbase.custom.R.string.brirolin_confirm, LocalDeviceListFragment::onPlayFailConfirmed).
                setNegativeButton(getString(com.appbase.custom.R.string.local_device_delete), view -> deleteLocalDevice(deviceItem, view)).show();
    }

    /**
     * Removes the entry by id and its thumbnail by uuid, then reloads so the list no longer shows
     * the device.
     */
    public final void deleteLocalDevice(DeviceItem deviceItem, View view) {
        ObjectBoxUtil.getDeviceItem().remove(deviceItem.id);
        LocalThumbnailUtils.getInstance().deleteBitmap(deviceItem.uuid);
        getCameraList(10);
    }

    public static void onPlayFailConfirmed(View view) {

    }

    @Override
    public void onViewClick() {
        // Local AP connection is enabled before the add-device screen opens, the same as when a
        // device is opened.
        CameraHub.getInstance().setEnableLocalApConnect(true);
        TGLog.i(TAG, "setEnableLocalApConnect  true  onViewClick  ");
        Intent intent = new Intent(getActivity(), AddFragmentTabActivity.class);
        intent.putExtra("ext_add_device_type", 4);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        llMessageLayout.setVisibility(View.GONE);
        // Guarded for null here, unlike llMessageLayout above.
        if (llShadowLayout != null) {
            llShadowLayout.setBackground(null);
        }
        // Reloading on each resume shows devices stored while another screen was in front.
        getCameraList(10);
    }

    @Override
    public boolean onBackKeyClicked() {
        // Always consumes back by finishing the host activity.
        getActivity().finish();
        return true;
    }
}
