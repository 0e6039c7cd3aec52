/*
 * Shows and edits a camera's on-screen text watermark through an on/off switch and a text-entry
 * popup. The OSD config arrives in the intent. Each change serializes one OsdItem and sends it to
 * the camera with command 0x374. The device's set-command response comes back through
 * receiveIOCtrlData and is handled on the UI thread: code 0 commits the text and item state into
 * mGetOsdRespBean, and any other code runs pendingRevert. The config, including committed changes,
 * goes back to the caller as the activity result when back is pressed.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.zaldefen.view.PopupWindowHelper;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.SetOsdReqBean;
import com.tg.data.media.OnICameraListener;

/**
 * Implements OnICameraListener so that IO-control responses and connection-state changes from the
 * camera reach this activity while it is registered.
 */
public class WaterMarkActivity extends DeviceSettingsBaseActivity implements OnICameraListener {


    public static final String TAG = "WaterMarkActivityTAG";
    public TextView waterMarkTextView;
    /**
     * Switch state from the latest click; it is flipped back when the network check fails or when
     * the device rejects the change.
     */
    public boolean waterMarkEnabled;
    /**
     * Text staged by sendOsd or sendText; it is copied into mGetOsdRespBean.text only when the
     * device answers with code 0.
     */
    public String waterMarkText;
    public SettingItemTextView textSettingItem;
    public SettingItemSwitchView waterMarkSwitchView;
    /**
     * Item most recently sent; updateOsdItems locates its list entry by itemId and copies len and
     * flags into it.
     */
    public OsdItem osdItem;
    /**
     * Config passed in and handed back; open is -1 when the watermark is closed, otherwise the
     * index of the shown item, and txtIndex picks the item the switch toggles.
     */
    public GetOsdRespBean mGetOsdRespBean;
    public static final String OSD_DATA = "osd_config_data";
    /**
     * Byte limit enforced by the popup's text watcher after encoding with charEncoding.
     */
    public int maxTextLength = 32;
    /**
     * Encoding code passed to StringUtils.toByte; the popup's log lines map 0 to US-ASCII, 1 to
     * UTF-8, 2 to GB2312 and 3 to GBK, so the default 2 is GB2312.
     */
    public int charEncoding = 2;
    public DeviceItem deviceItem;
    public PopupWindowHelper popupHelper;
    public Camera camera;
    /** Input for the watermark text in the edit popup. */
    public EditText editText;
    /** Restores the item and views changed by the last request if the device reports failure. */
    private Runnable pendingRevert;



    @Override
    public boolean onBackClick() {
        // Returns the config even if nothing changed, so the caller always receives the latest
        // committed state.
        Intent intent = new Intent();
        intent.putExtra(OSD_DATA, mGetOsdRespBean);
        setResult(RESULT_OK, intent);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_water_mark);
        hideActionBar();
        // Must run before initView, which reads mGetOsdRespBean to set up the switch and rows.
        getIntentData();
        initView();
        backClickEvent();
    }

    @Override
    public void onPause() {
        // Unregistering while paused keeps responses from updating views of an activity that is
        // not in the foreground.
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    private void getIntentData() {
        // Camera is first looked up by the settings info's uuid; initCamera replaces it whenever a
        // DeviceItem extra is present.
        DeviceSettingsInfo deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");

        this.mGetOsdRespBean = getIntent().getParcelableExtra(OSD_DATA);
        // A missing config or non-positive limit falls back to 32 bytes, e.g. nMaxTextLength 0
        // gives 32 and 20 gives 20.
        if (mGetOsdRespBean != null && mGetOsdRespBean.nMaxTextLength > 0) {
            maxTextLength = mGetOsdRespBean.nMaxTextLength;
        } else {
            maxTextLength = 32;
        }
        charEncoding = mGetOsdRespBean == null ? 2 : mGetOsdRespBean.eCharEncoding;
        initCamera();
    }
    private void initCamera() {
        if (deviceItem != null) {
            camera = CameraHub.getInstance().getCamera(deviceItem.uuid);
            if (camera == null) {
                // If the hub has no camera for the uuid, one is obtained from a basic device built
                // from the item.
                camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }
    @Override
    public void initView() {
        modifyToolBar(R.string.txt_sod_watermark);
        textSettingItem = findViewById(com.tg.app.R.id.rl_settings_notification_settings);
        waterMarkTextView = findViewById(com.tg.app.R.id.tv_water_mark);
        waterMarkSwitchView = findViewById(com.tg.app.R.id.rl_settings_water_mark);

        // Without a config the switch keeps its layout default, and the text rows are hidden
        // below.
        if (mGetOsdRespBean != null) {
            waterMarkSwitchView.setChecked(!isWaterMarkClosed());
            if (!StringUtils.isEmpty(mGetOsdRespBean.text)) {
                waterMarkTextView.setText(mGetOsdRespBean.text);
                textSettingItem.setContent(mGetOsdRespBean.text);
                textSettingItem.setContentTextColor(getResources().getColor(R.color.device_add_type_description_color));
            }
        }
        bindClickListeners();
        // The text rows and divider line are shown only when a config exists and its open index is
        // not -1.
        boolean waterMarkWillBeEnabled = mGetOsdRespBean != null && !isWaterMarkClosed();
        waterMarkTextView.setVisibility(waterMarkWillBeEnabled ? View.VISIBLE : View.GONE);
        textSettingItem.setVisibility(waterMarkWillBeEnabled ? View.VISIBLE : View.GONE);
        waterMarkSwitchView.showLine(waterMarkWillBeEnabled);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * @return true if watermark is closed.
     */
    public final boolean isWaterMarkClosed() {
        // Dereferences mGetOsdRespBean without a check, so callers must ensure it is non-null; the
        // callers in initView and sendText do so first.
        return mGetOsdRespBean.open == -1;
    }

    private void bindClickListeners() {
        textSettingItem.setOnClickListener(this::onTextItemClick);
        waterMarkSwitchView.setSwitchOnClickListener(this::onSwitchClick);
    }

    private void onTextItemClick(View view) {
        showEditPopup();
    }

    private void onSwitchClick(View view) {
        waterMarkEnabled = waterMarkSwitchView.isChecked();
        // When the network is down, the switch and field are put back to their previous state and
        // nothing is sent.
        boolean networkAvailable = TGDevice.getInstance().isNetwork(camera);

        if (!networkAvailable) {
            TGToast.showToast(R.string.txt_network_anomaly);
            waterMarkSwitchView.setChecked(!waterMarkEnabled);
            waterMarkEnabled = !waterMarkEnabled;
        }
        waterMarkTextView.setVisibility(waterMarkEnabled ? View.VISIBLE : View.GONE);
        textSettingItem.setVisibility(waterMarkEnabled ? View.VISIBLE : View.GONE);
        waterMarkSwitchView.showLine(waterMarkEnabled);
        // Without a text item index (txtIndex -1) the toggle only changes visibility locally and
        // no command goes out.
        if (networkAvailable && mGetOsdRespBean != null && mGetOsdRespBean.txtIndex > -1) {
            sendOsd(waterMarkEnabled);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if(type == Camera.IOTYPE_SET_COMMAND_RESP){
            // Result code is the little-endian int at byte offset 4 of the response; other IO
            // types are ignored.
            int resultCode = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("TCI_CMD_SET_IPCONFIG_REQ" + resultCode);
            onIoCtrlResult(resultCode);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("state = " + state);
    }

    public final void sendOsd(boolean enabled) {
        // Toggles the item at txtIndex and snapshots its old flags so a failure restores them and
        // the UI shows !enabled again.
        osdItem = mGetOsdRespBean.items.get(mGetOsdRespBean.txtIndex);
        final OsdItem sentItem = osdItem;
        final short oldFlags = sentItem.flags;
        pendingRevert = () -> {
            sentItem.flags = oldFlags;
            waterMarkEnabled = !enabled;
            waterMarkSwitchView.setChecked(!enabled);
            waterMarkTextView.setVisibility(!enabled ? View.VISIBLE : View.GONE);
            textSettingItem.setVisibility(!enabled ? View.VISIBLE : View.GONE);
            waterMarkSwitchView.showLine(!enabled);
        };
        osdItem.flags = (short) (enabled ? 0 : 2); // 0: enable; 2: disable.
        // Re-stages the current text, so on success onSetOsdResult rewrites the same text and only
        // the flags change.
        waterMarkText = mGetOsdRespBean.text;
        camera.sendIOCtrl(0x374, SetOsdReqBean.parseContent(osdItem));
    }

    public final void onIoCtrlResult(int resultCode) {
        // Camera callbacks may arrive off the main thread, so the view updates are posted to the
        // UI thread.
        TGThreadPool.executeOnUiThread(() -> onSetOsdResult(resultCode));
    }

    /**
     * Matches by itemId and copies only len and flags; for example, with items whose ids are [3,
     * 5] and osdItem id 5 with flags 0, entry 1 is updated and open becomes 1, while flags 2 sets
     * open to -1.
     */
    public final void updateOsdItems() {
        boolean find = false;
        short id = osdItem.itemId;
        for (int i = 0; i < mGetOsdRespBean.items.size(); i++) {
            if (mGetOsdRespBean.items.get(i).itemId == id) {
                find = true;
                mGetOsdRespBean.items.get(i).len = osdItem.len;
                mGetOsdRespBean.items.get(i).flags = osdItem.flags;
                if (osdItem.flags == 2) {
                    mGetOsdRespBean.open = -1;
                } else {
                    mGetOsdRespBean.open = i;
                }
                break;
            }
        }
        if (!find) {
            // An unmatched item is appended, and open points to the new last index unless the
            // item's flags are 2.
            mGetOsdRespBean.items.add(osdItem);
            mGetOsdRespBean.open = osdItem.flags == 2 ? -1 : mGetOsdRespBean.items.size() - 1;
        }
    }

    public final void onSetOsdResult(int resultCode) {
        // Taking and clearing the revert first means one response undoes at most one request, and
        // a repeated response finds null.
        Runnable revert = pendingRevert;
        pendingRevert = null;
        if (resultCode != 0 && revert != null) {
            revert.run();
        }
        if (resultCode == 0) {
            if (mGetOsdRespBean != null) {
                mGetOsdRespBean.text = waterMarkText;
                updateOsdItems();
            }
            // Empty committed text shows the placeholder prompt in the hint color instead of an
            // empty row.
            if (StringUtils.isEmpty(waterMarkText)) {
                waterMarkTextView.setText(R.string.txt_please_input_water_mark_content);
                textSettingItem.setContent(R.string.txt_please_input_water_mark_content);
                textSettingItem.setContentTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            } else {
                waterMarkTextView.setText(waterMarkText);
                textSettingItem.setContent(waterMarkText);
                textSettingItem.setContentTextColor(getResources().getColor(R.color.device_add_type_description_color));
            }
        }
    }

    public final void showEditPopup() {
        popupHelper = new PopupWindowHelper() {

            @Override
            public void initView(@NonNull View contentView) {
                editText = contentView.findViewById(com.tg.app.R.id.edt_scan_qrcode_uuid);
                // The placeholder prompt is not copied into the field, so the user starts from an
                // empty input in that case.
                if (!ResourcesUtil.getString(R.string.txt_please_input_water_mark_content).equals(waterMarkTextView.getText().toString())) {
                    editText.setText(waterMarkTextView.getText());
                }

                Log.i(TAG, "init edit-text: currentCharEncoding(): " + charEncoding);
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_US_ASCII = 0");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_UTF8     = 1");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_GB2312   = 2");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_GBK      = 3");
                Log.i(TAG, "init edit-text: maxTextByteLength: " + maxTextLength);

                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable == null || editable.toString() == null) return;
                        String currentText = editable.toString().trim();
                        // Trimmed text is encoded with the device encoding, so the limit counts
                        // bytes, not characters.
                        byte[] currentByteText = StringUtils.toByte(currentText, charEncoding);
                        if (currentByteText == null) return;
                        Log.i(TAG, "afterTextChanged: bytes length: " + currentByteText.length);
                        Log.i(TAG, "afterTextChanged: max length: " + maxTextLength);
                        boolean containsChineseUnderAscii = (charEncoding == 0 && StringUtils.isContainChinese(currentText));
                        Log.i(TAG, "afterTextChanged: containsChineseUnderAscii = " + containsChineseUnderAscii);
                        // Over the limit, or Chinese entered under ASCII, removes the code point
                        // just before the cursor; deleting from the Editable fires
                        // afterTextChanged again, so removal repeats until the text fits. For
                        // example, with a limit of 32 and 33 ASCII bytes and the cursor at 33,
                        // codePoint is 33, offset is 32, and [32, 33) is deleted.
                        if (currentByteText.length > maxTextLength || containsChineseUnderAscii) {
                            // truncate text while exceed the max length
                            try {
                                int selectionStart = editText.getSelectionStart();
                                // Counting code points keeps a surrogate pair, such as an emoji,
                                // from being split in half.
                                int codePoint = editable.toString().codePointCount(0, selectionStart); // the index of char before the cursor
                                int offset = editable.toString().offsetByCodePoints(0, codePoint - 1); // the index of char who needs to be deleted
                                Log.i(TAG, "afterTextChanged: selectionStart: " + selectionStart);
                                Log.i(TAG, "afterTextChanged: codePoint: " + codePoint);
                                Log.i(TAG, "afterTextChanged: offset: " + offset);
                                Log.i(TAG, "afterTextChanged: total.length: " + editable.length());
                                // With the cursor at 0, offsetByCodePoints throws before this
                                // check, and the catch below handles that case.
                                if (offset < 0 || offset >= editable.length()) {
                                    Log.e(TAG, "afterTextChanged: failed to delete because offset error !");
                                    return;
                                }
                                Log.e(TAG, "afterTextChanged: delete before: " + editable);
                                editable.delete(offset, selectionStart);
                                Log.e(TAG, "afterTextChanged: delete after: " + editable);
                            } catch (Throwable e) {
                                Log.e(TAG, "afterTextChanged: error = " + e.toString());
                            }
                        }
                    }
                });
            }

            @Override
            public void setPopupWindowListener(@NonNull View contentView) {
                contentView.findViewById(com.tg.app.R.id.btn_pos).setOnClickListener(v -> {
                    onPosClick(v);
                });
                contentView.findViewById(com.tg.app.R.id.btn_neg).setOnClickListener(v -> {
                    onNegClick(v);
                });
                // On dismiss, the helper's setOldAttributes is called with this activity.
                popupHelper.setOnDismissListener(() -> {
                    restoreOldAttributes();
                });
            }

            private void onPosClick(View v) {
                String currentText = editText.getText().toString();
                // Non-empty text with emoji or characters the device encoding cannot hold is
                // rejected and the popup stays open; empty text is passed on to sendText.
                if (!TextUtils.isEmpty(currentText)) {
                    if (StringUtils.containsEmoji(currentText)) {
                        TGToast.showToast(R.string.not_support_encoding_with_your_enter);
                        return;
                    }
                    if (!StringUtils.checkStringWithEncoding(editText.getText().toString(), charEncoding)) {
                        TGToast.showToast(R.string.not_support_encoding_with_your_enter);
                        return;
                    }
                }
                sendText(editText.getText().toString());
                popupHelper.dismissPopupWindow();
            }

            private void onNegClick(View v) {
                popupHelper.dismissPopupWindow();
            }

            private void restoreOldAttributes() {
                popupHelper.setOldAttributes(WaterMarkActivity.this);
            }
        };

        popupHelper.showPopupWindow(this, com.tg.app.R.layout.water_mark_pop, findViewById(com.tg.app.R.id.rl_bkg), Gravity.BOTTOM);
    }

    public final void sendText(String text) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }

        // Submitting empty text when no text is stored does nothing.
        if (StringUtils.isEmpty(text) && (mGetOsdRespBean == null || StringUtils.isEmpty(mGetOsdRespBean.text))) {
            return;
        }

        if (!StringUtils.isEmpty(text)) {
            text = text.trim();
        }

        TGLog.d("text == " + text);

        // Closed watermark or no config sends a new item with no revert snapshot, so a failed
        // response leaves state as is; with a null config, success updates only the views.
        if (mGetOsdRespBean == null || isWaterMarkClosed()) {
            pendingRevert = null;
            osdItem = new OsdItem();
            // Id 0 is used when there is no config or item list to draw a unique id from.
            osdItem.itemId = mGetOsdRespBean == null || mGetOsdRespBean.items == null ? 0 : mGetOsdRespBean.getUniqueItemId();
            // The encoding falls back to 2, matching the charEncoding default used by the popup.
            osdItem.data = StringUtils.toByte(text, mGetOsdRespBean == null ? 2 : mGetOsdRespBean.eCharEncoding);
            osdItem.len = osdItem.data == null ? 0 : osdItem.data.length;
            osdItem.text = text;
        } else {
            // Compares after trimming, so only surrounding whitespace differing from the stored
            // text sends nothing.
            if (StringUtils.equals(text, mGetOsdRespBean.text)) {
                return;
            } else {
                // Edits the shown item in place, so updateOsdItems finds it by its own itemId; the
                // snapshot restores flags, data, text and len on failure.
                osdItem = mGetOsdRespBean.items.get(mGetOsdRespBean.open);
                final OsdItem sentItem = osdItem;
                final short oldFlags = sentItem.flags;
                final byte[] oldData = sentItem.data;
                final String oldText = sentItem.text;
                pendingRevert = () -> {
                    sentItem.flags = oldFlags;
                    sentItem.data = oldData;
                    sentItem.text = oldText;
                    sentItem.len = oldData == null ? 0 : oldData.length;
                };
                // Flags 0 marks the item enabled, as in sendOsd.
                osdItem.flags = 0;
                osdItem.data = StringUtils.toByte(text, mGetOsdRespBean.eCharEncoding);
                osdItem.text = text;
                osdItem.len = osdItem.data == null ? 0 : osdItem.data.length;
            }
        }
        if (osdItem.data != null) {
            TGLog.d("1 == + code " + StringUtils.GuessEncoding(osdItem.data));
        }
        waterMarkText = text;
        camera.sendIOCtrl(0x374, SetOsdReqBean.parseContent(osdItem));
    }

}
