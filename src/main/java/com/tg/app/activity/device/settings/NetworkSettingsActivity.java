/*
 * Lets the user switch a camera between automatic (DHCP) and manual IP addressing, edit five
 * address fields, and send the choice to the camera as command 1120. onCreate reads the device
 * info and the current IP configuration from the Intent. It then looks up the camera by uuid,
 * registers for its events, and binds and fills the views. Edits and mode changes set saveVisible,
 * which both shows the toolbar save button and marks the screen as having unsaved changes.
 * saveIpConfig clears that flag and sends the command; the camera's reply then either updates the
 * cached ipConfig or shows the button again, and goBack hands ipConfig back to the caller as the
 * result.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldefen.view.IPEditText;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.SMsgAVIoctrlIPCONFIGRespBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class NetworkSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener, IPEditText.IpEditTextWatcher {
    /**
     * Key for the result extra. onCreate reads the incoming configuration under the same string
     * literal, so the two must stay equal.
     */
    public static final String NETWORK_CONFIG = "ip_network_config";
    public SettingItemView autoConfigItem;
    public SettingItemView manualConfigItem;
    public Camera camera;
    public DeviceSettingsInfo deviceInfo;
    public SMsgAVIoctrlIPCONFIGRespBean ipConfig;
    /**
     * Doubles as the unsaved-changes flag. Only setSaveVisible writes it, which keeps it in step
     * with the save button's visibility.
     */
    public boolean saveVisible = false;
    public IPEditText ipText;
    public IPEditText dnsText;
    public IPEditText spareDnsText;
    public IPEditText subnetMaskText;
    public IPEditText gatewayText;
    /**
     * 1 means automatic (DHCP) and 0 means manual, as setDhcpMode writes them. initData replaces
     * the default of 1 with the device's bDhcpEnabled when a configuration was passed in.
     */
    public int dhcpMode = 1;
    public static final int REQUEST_CONFIG = 1;

    /**
     * Called by each of the five IP fields when it is edited, so any typed change marks the screen
     * as unsaved.
     */
    @Override
    public void change() {
        setSaveVisible(true);
    }

    /**
     * Keeps the two check items mutually exclusive and hides the address panel in automatic mode.
     * It always marks the screen unsaved, so callers skip it when the mode is already selected.
     */
    private void setDhcpMode(boolean auto) {
        autoConfigItem.setCheck(auto);
        manualConfigItem.setCheck(!auto);
        dhcpMode = auto ? 1 : 0;
        findViewById(R.id.settings_network_info).setVisibility(auto ? View.GONE : View.VISIBLE);
        setSaveVisible(true);
    }

    private void initData() {
        // With no configuration passed in, dhcpMode keeps its default of 1, so automatic is
        // checked and the address panel is hidden.
        if (ipConfig != null) {
            dhcpMode = ipConfig.bDhcpEnabled;
            autoConfigItem.setCheck(dhcpMode == 1);
            manualConfigItem.setCheck(dhcpMode != 1);
        } else {
            autoConfigItem.setCheck(true);
            manualConfigItem.setCheck(false);
        }
        // Focus is switched off on all five fields before they are filled. enableIpFocus switches
        // it back on 100 ms later on the UI thread.
        ipText.setFocusValid(false);
        dnsText.setFocusValid(false);
        spareDnsText.setFocusValid(false);
        subnetMaskText.setFocusValid(false);
        gatewayText.setFocusValid(false);
        if (dhcpMode == 1) {
            findViewById(R.id.settings_network_info).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings_network_info).setVisibility(View.VISIBLE);
        }
        fillIpFields();
        TGThreadPool.executeOnUiThreadDelayed(this::enableIpFocus, 100);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        bindBackClick();
        modifyToolBar(com.appbase.custom.R.string.txt_network_setting);
        bindSaveButton();
        bindModeButtons();
        bindIpViews();
    }

    public final void bindIpViews() {
        ipText = findViewById(R.id.settings_ip);
        dnsText = findViewById(R.id.settings_nds);
        spareDnsText = findViewById(R.id.settings_spare_nds);
        subnetMaskText = findViewById(R.id.settings_subnet_mask);
        gatewayText = findViewById(R.id.settings_gateway);
        ipText.setIpEditTextWatcher(this);
        dnsText.setIpEditTextWatcher(this);
        spareDnsText.setIpEditTextWatcher(this);
        subnetMaskText.setIpEditTextWatcher(this);
        gatewayText.setIpEditTextWatcher(this);
    }

    public final void bindModeButtons() {
        autoConfigItem = findViewById(R.id.tv_auto_config);
        manualConfigItem = findViewById(R.id.tv_manu_config);
        autoConfigItem.setOnClickListener(this::onAutoConfigClick);
        manualConfigItem.setOnClickListener(this::onManualConfigClick);
    }

    public final void bindBackClick() {
        setClickBack(this::onBackButtonClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network_settings);
        hideActionBar();
        deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // camera stays null when no device info was passed or when the hub has no camera for the
        // uuid; onDestroy then skips unregistering.
        camera = deviceInfo == null ? null : CameraHub.getInstance().getCamera(deviceInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        // Must be read before initData, which copies its DHCP flag and fills the fields from it. A
        // missing extra leaves it null, and the screen falls back to automatic mode.
        ipConfig = getIntent().getParcelableExtra("ip_network_config");
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int status) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + status);
        // Only a disconnect is acted on; every other state is just logged.
        if (status == Camera.STATE_DISCONNECTED) {
            TGThreadPool.executeOnUiThread(NetworkSettingsActivity::onDeviceOffline);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 785) {
            // Reply type 785 carries its result code in the fourth byte. A result of 0 broadcasts
            // deviceInfo on the UI thread, and completeSend runs before either branch.
            int result = data[3];
            TGLog.d("TG_", "type" + type + ", result = " + result);
            completeSend();
            if (result == 0) {
                runOnUiThread(this::broadcastSettings);
            } else {
                TGThreadPool.executeOnUiThread(NetworkSettingsActivity::showSendFailed);
            }
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            // Generic response: command code followed by its result
            int command = Packet.byteArrayToInt_Little(data, 0);
            // Both ints are little-endian: the command code is in bytes 0 to 3 and its result in
            // bytes 4 to 7. For example, bytes 60 04 00 00 decode to 1120.
            int commandResult = Packet.byteArrayToInt_Little(data, 4);
            if (command == 1120) {
                TGLog.d("TCI_CMD_SET_IPCONFIG_REQ");
                TGToast.showToast(commandResult == 0 ? com.appbase.custom.R.string.alert_sound_custom_save_completed : com.appbase.custom.R.string.alert_sound_custom_save_failed);
                if (commandResult == 0) {
                    // On success the cached configuration takes the current mode and the five
                    // field values, so the result that goBack returns reflects what was saved.
                    // With no cached configuration nothing is recorded.
                    if (ipConfig != null) {
                        ipConfig.bDhcpEnabled = dhcpMode;
                        ipConfig.setIp(ipText.getIpText());
                        ipConfig.setDns1(dnsText.getIpText());
                        ipConfig.setDns2(spareDnsText.getIpText());
                        ipConfig.setGateway(gatewayText.getIpText());
                        ipConfig.setNetmask(subnetMaskText.getIpText());
                    }
                } else {
                    // On failure the save button comes back and the screen counts as unsaved
                    // again, so backing out prompts once more.
                    runOnUiThread(() -> setSaveVisible(true));
                }
            }
        }
    }

    @Override
    public void onSetupFailed() {
    }

    private void broadcastSettings() {
        sendUpdateSettingBroadcast(deviceInfo);
    }

    private static void showSendFailed() {
    }

    private static void onDeviceOffline() {
    }

    public final void onBackButtonClick(View v) {
        List<String> values = collectIpValues();
        // Leaves directly when nothing is unsaved, when isNetwork reports false for the camera, or
        // in manual mode with any field empty. For example, manual mode with the gateway blank
        // yields an empty list and exits without the prompt. Otherwise the dialog offers saving
        // and exiting, or exiting without saving.
        if (!saveVisible || !TGDevice.getInstance().isNetwork(camera) || (values.size() == 0 && 1 != dhcpMode)) {
            goBack();
        } else {
            DialogUtil.openDlalog(this,
                    getString(com.appbase.custom.R.string.txt_config_save),
                    null,
                    getString(com.appbase.custom.R.string.saved),
                    getString(com.appbase.custom.R.string.txt_cannel_save),
                    this::onSaveAndExit, this::onCancelSave,
                    ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.drive_btn_record_selected));
        }
    }

    /**
     * Leaves without saving when the save dialog is declined.
     *
     * @param v
     */
    public final void onCancelSave(View v) {
        goBack();
    }

    public final void onAutoConfigClick(View v) {
        // Only acts when automatic is not already checked, so tapping the selected option does not
        // mark the screen as unsaved.
        if (!autoConfigItem.isCheck()) {
            setDhcpMode(true);
        }
    }

    public final void onManualConfigClick(View v) {
        if (!manualConfigItem.isCheck()) {
            setDhcpMode(false);
        }
    }

    public final void onSaveAndExit(View v) {
        // goBack runs right after the command is sent, without waiting for the camera's reply. It
        // also runs when saveIpConfig returned early with a toast.
        saveIpConfig();
        goBack();
    }

    public final void saveIpConfig() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }
        List<String> values = collectIpValues();
        // Manual mode needs all five values, and collectIpValues returns none when any field is
        // empty.
        if (dhcpMode != 1 && values.size() == 0) {
            TGToast.showToast(com.appbase.custom.R.string.txt_ip_invalid_save_failed);
        } else {
            // Hides the button, which also clears the unsaved-changes flag that onBackButtonClick
            // reads.
            setSaveVisible(false);
            // In automatic mode an incomplete set is sent as empty entries.
            while (values.size() < 5) {
                values.add("");
            }
            // 1120: set IP configuration command
            if (ipConfig != null) {
                // Both builders get the mode followed by ip, netmask, gateway, dns1 and dns2, in
                // the order collectIpValues lists them. The instance method is used when a
                // configuration was received, and the static one otherwise.
                camera.sendIOCtrl(1120, ipConfig.parseContent(dhcpMode,
                        values.get(0),
                        values.get(1),
                        values.get(2),
                        values.get(3),
                        values.get(4)));
            } else {
                camera.sendIOCtrl(1120, SMsgAVIoctrlIPCONFIGRespBean.parseContentEx(dhcpMode,
                        values.get(0),
                        values.get(1),
                        values.get(2),
                        values.get(3),
                        values.get(4)));
            }
        }
    }

    public final void onSaveClick(View v) {
        saveIpConfig();
    }

    private void goBack() {
        // Pending timeRunable callbacks on the base class's mHandler are removed before finishing.
        // The result is always RESULT_OK and carries ipConfig, which may be null or may hold
        // values updated by a successful reply.
        mHandler.removeCallbacks(timeRunable);
        Intent intent = new Intent();
        intent.putExtra(NETWORK_CONFIG, ipConfig);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void bindSaveButton() {
        // The toolbar's right text view serves as the save button, and setSaveVisible shows or
        // hides it by the same id.
        TextView mRightBtn = findViewById(com.module.commonui.R.id.text_toolbar_right2);
        mRightBtn.setText(com.appbase.custom.R.string.saved);
        mRightBtn.setTextColor(Color.parseColor("#3BBEFF"));
        mRightBtn.setOnClickListener(this::onSaveClick);
    }

    public final void setSaveVisible(boolean show) {
        saveVisible = show;
        findViewById(com.module.commonui.R.id.text_toolbar_right2).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void fillIpFields() {
        // Each stored array is turned into a String for its field. With no configuration the
        // fields are left as they were inflated.
        if (ipConfig != null) {
            ipText.setIpText(new String(ipConfig.ip));
            subnetMaskText.setIpText(new String(ipConfig.netmask));
            dnsText.setIpText(new String(ipConfig.dns1));
            spareDnsText.setIpText(new String(ipConfig.dns2));
            gatewayText.setIpText(new String(ipConfig.gateway));
        }
    }

    public final List<String> collectIpValues() {
        // Returns either all five values, ordered ip, netmask, gateway, dns1, dns2, or an empty
        // list. In automatic mode with a cached configuration the stored values are used instead
        // of the fields. Otherwise the fields are read, so automatic mode with no configuration
        // still reads them.
        List<String> data = new ArrayList<>();
        String ip, mask, gateway, dns, spareDns;
        if (1 == dhcpMode && ipConfig != null) {
            ip = new String(ipConfig.ip);
            mask = new String(ipConfig.netmask);
            gateway = new String(ipConfig.gateway);
            dns = new String(ipConfig.dns1);
            spareDns = new String(ipConfig.dns2);
        } else {
            ip = ipText.getIpText();
            mask = subnetMaskText.getIpText();
            gateway = gatewayText.getIpText();
            dns = dnsText.getIpText();
            spareDns = spareDnsText.getIpText();
        }
        if (!StringUtils.isEmpty(ip) &&
                !StringUtils.isEmpty(mask) &&
                !StringUtils.isEmpty(gateway) &&
                !StringUtils.isEmpty(dns) &&
                !StringUtils.isEmpty(spareDns)) {
            data.add(ip);
            data.add(mask);
            data.add(gateway);
            data.add(dns);
            data.add(spareDns);
        }
        return data;
    }

    public final void enableIpFocus() {
        ipText.setFocusValid(true);
        dnsText.setFocusValid(true);
        spareDnsText.setFocusValid(true);
        subnetMaskText.setFocusValid(true);
        gatewayText.setFocusValid(true);
    }

}
