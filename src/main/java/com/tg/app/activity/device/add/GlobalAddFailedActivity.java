/*
 * Shows a failed device add and offers ways out: back to the device list, add again, or add
 * another type. onCreate reads the uuid, type and Bluetooth flag from the intent and logs a
 * bind_failed event. The fail tip text depends on the type. A contact-customer card appears only
 * for 4G failures outside the listed China time zones, and its button fetches an online service
 * URL and opens it. When the intent carries no type, queryDeviceType fetches it and then refreshes
 * the tip and the card.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.binding.DeviceTypeQuery;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.OnlineServiceUrlBean;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.TimeZone;

public class GlobalAddFailedActivity extends BaseActivity {

    /**
     * Preference that shouldShowContactCustomer overwrites with the uuid of each 4G failure it
     * sees.
     */
    public static final String PREF_LAST_4G_ADD_FAIL_KEY = "pref_last_4g_add_fail";

    /**
     * Its false value is also the default for the "device_bluetooth" extra; when true, it takes
     * priority over the type in getFailTipText.
     */
    public boolean isBluetoothAdd = false;

    public String wifiUuid;
    public String deviceType;

    /**
     * Static delegates giving callers an explicit-activity route to the instance members.
     */
    public static void refreshFailTipOf(GlobalAddFailedActivity activity) {
        activity.refreshFailTip();
    }

    public static void openCloudServicePageOf(GlobalAddFailedActivity activity, String url, String deviceUuid, String deviceId) {
        activity.openCloudServicePage(url, deviceUuid, deviceId);
    }

    public static void setDeviceType(GlobalAddFailedActivity activity, String deviceType) {
        activity.deviceType = deviceType;
    }

    public static void showFailTipOf(GlobalAddFailedActivity activity) {
        activity.showFailTip();
    }

    public static String getDeviceType(GlobalAddFailedActivity activity) {
        return activity.deviceType;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        if (getIntent() != null) {
            wifiUuid = getIntent().getStringExtra("wifi_uuid");
            deviceType = getIntent().getStringExtra("device_type");
            isBluetoothAdd = getIntent().getBooleanExtra("device_bluetooth", isBluetoothAdd);
            TGLog.i("DeviceProgressFragment", "mType === " + deviceType);
        }
        TGLog.i("DeviceProgressFragment", "onCreate: mUUID = " + wifiUuid + ", mType = " + deviceType);
        setContentView(com.tg.app.R.layout.activity_add_device_failed);
        hideActionBar();
        initView();
        // This runs before the type query, so at first the contact card uses the type from the intent.
        // A type that arrives later from queryDeviceType sets the card up again.
        setupContactCustomer();
        // Without a type, only the query result can choose the tip; both outcomes of that query
        // refresh the tip.
        if (StringUtils.isEmpty(deviceType)) {
            queryDeviceType();
        }

        // The event reports this failure screen once per onCreate.
        HashMap<String, String> map = new HashMap<>();
        map.put("mode", "bind_app");
        map.put("event", "bind_failed");

        //上报
        LogUtils.uploadLog(map);
    }


    /**
     * Left empty so the system back key does nothing; the screen is left only through its buttons
     * or links.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initView() {
        findViewById(com.tg.app.R.id.device_ap_add_back_to_home).setOnClickListener(this::onBackToHomeClicked);
        findViewById(com.tg.app.R.id.device_ap_add_again).setOnClickListener(this::onAddAgainClicked);

        TextView addOtherDeviceTypeTv = findViewById(com.tg.app.R.id.text_add_other_type);
        addOtherDeviceTypeTv.setText(getAddDeviceClickableSpan(
                ResourcesUtil.getString(R.string.please_add_other_type),
                ResourcesUtil.getString(R.string.txt_add_other_type),
                false));
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        addOtherDeviceTypeTv.setMovementMethod(LinkMovementMethod.getInstance());
        refreshFailTip();

        // The "add other type" link is hidden when the add flow came from the type chooser, or
        // when the type is "sim".
        boolean isAddFlow = StringUtils.equals((String) TGApplicationBase.getInstance().getGlobalObject("add_device_from"), "add_device_from_type_choose");
        if(isAddFlow || TextUtils.equals(deviceType, "sim")){
            addOtherDeviceTypeTv.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a string whose first occurrence of linkName gets a click span and a link color. For
     * example, a match at index 10 for a 6-character name covers 10 to 16, end exclusive. With
     * isJump false, as in initView, a tap always goes to the add-device home page.
     */
    public SpannableString getAddDeviceClickableSpan(String message, String linkName, boolean isJump) {
        SpannableString spannableStringContactCustomer = new SpannableString(message);

        int startIndexContactCustomer = message.indexOf(linkName);
        // A span is added only when linkName appears in the message. No match leaves plain text.
        if (startIndexContactCustomer >= 0) {
            class AddDeviceClickableSpan extends ClickableSpan implements View.OnClickListener {
                @Override
                public void onClick(@NonNull View widget) {
                    // Reset is chosen only when isJump is set and the type is neither a lock bell
                    // nor a doorbell.
                    if (isJump && !DeviceTypeHelper.isLockBell(deviceType) && !DeviceTypeHelper.isDoorBell(deviceType)) {
                        DeviceSettingsInfo settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
                        ActivityHelper.gotoResetDevice(GlobalAddFailedActivity.this,settingsInfo);
                    } else {
                        ActivityHelper.gotoAddDeviceHomePage(GlobalAddFailedActivity.this);
                    }

                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_link));
                    ds.setUnderlineText(true);
                }
            }
            // The click span sets the paint color and the underline, and the foreground span
            // applies the same link color over the same range.
            spannableStringContactCustomer.setSpan(new AddDeviceClickableSpan(),
                    startIndexContactCustomer,
                    startIndexContactCustomer + linkName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringContactCustomer.setSpan(new ForegroundColorSpan(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_link)),
                    startIndexContactCustomer,
                    startIndexContactCustomer + linkName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringContactCustomer;
    }

    private void onBackToHomeClicked(View view) {
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TOP reuses an existing DeviceListActivity and removes the activities
        // above it before this screen finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getBaseContext(), DeviceListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Lock bells and doorbells restart from the add-device home page; every other type goes to the
     * reset-device screen with this uuid and type.
     */
    private void onAddAgainClicked(View view) {
        if (DeviceTypeHelper.isLockBell(deviceType) || DeviceTypeHelper.isDoorBell(deviceType)) {
            ActivityHelper.gotoAddDeviceHomePage(GlobalAddFailedActivity.this);
        } else {
            ActivityHelper.jump2ResetDeviceActivity(GlobalAddFailedActivity.this, wifiUuid, deviceType, null);
        }
        // Only 4G types close this screen; for the others it stays on the back stack under the
        // next screen.
        if(DeviceTypeHelper.is4GDevice(deviceType)) {
            finish();
        }
    }

    /**
     * Strips one trailing "&4g" or "&4G". "CAM1&4G" has length 7, minus 3 gives "CAM1", while
     * "CAM1&4gX" is returned unchanged. Null or empty input is returned as it is.
     */
    public final String getUuidWithout4g() {
        if (StringUtils.isEmpty(wifiUuid)) {
            return wifiUuid;
        }
        if (wifiUuid.endsWith("&4g") || wifiUuid.endsWith("&4G")) {
            return wifiUuid.substring(0, wifiUuid.length() - "&4g".length());
        } else {
            return wifiUuid;
        }
    }

    public final void onContactCustomerClicked(View view) {
        requestOnlineServiceUrl();
    }

    /**
     * A null default zone counts as non-China. Only these four zone IDs return false, so an
     * equivalent ID such as "PRC" returns true.
     */
    public final boolean isNonChinaTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone == null) {
            return true;
        }
        String timeZoneId = timeZone.getID();
        if ("Asia/Shanghai".equals(timeZoneId)) {
            return false;
        }
        if ("Asia/Chongqing".equals(timeZoneId)) {
            return false;
        }
        if ("Asia/Harbin".equals(timeZoneId)) {
            return false;
        }
        if ("Asia/Urumqi".equals(timeZoneId)) {
            return false;
        }
        return true;
    }

    /**
     * True only for a non-empty uuid in a non-China zone that marks a 4G failure, either through
     * "&4g" or "&4G" anywhere in the uuid or through a 4G device type. As a side effect, each true
     * result stores the uuid in PREF_LAST_4G_ADD_FAIL_KEY.
     */
    public final boolean shouldShowContactCustomer(String wifiUuid) {
        if (StringUtils.isEmpty(wifiUuid)) {
            return false;
        }
        if (!isNonChinaTimeZone()) {
            return false;
        }
        boolean isAdd4gFailed = false;
        // Matches anywhere in the uuid, while getUuidWithout4g removes the marker only at the end.
        if (wifiUuid.contains("&4g")) {
            isAdd4gFailed = true;
        }
        if (wifiUuid.contains("&4G")) {
            isAdd4gFailed = true;
        }
        if (DeviceTypeHelper.is4GDevice(this.deviceType)) {
            isAdd4gFailed = true;
        }
        if (isAdd4gFailed) {
            PreferenceUtil.setString(this, PREF_LAST_4G_ADD_FAIL_KEY, wifiUuid);
        }
        return isAdd4gFailed;
    }

    /**
     * Checks in order: Bluetooth, then the lamp, LP lock bell, active doorbell or Wi-Fi type or an
     * empty type for the generic tip, and anything else gets the 4G tip.
     */
    public final String getFailTipText() {
        String failTipText = "";
        if (isBluetoothAdd) {
            failTipText = ResourcesUtil.getString(R.string.please_lock_dell_bluetooth_ensure);
        } else if (DeviceTypeHelper.isLamp(deviceType) || DeviceTypeHelper.isLpLockBell(deviceType) ||
                DeviceTypeHelper.isActiveDoorBellDevice(deviceType) || DeviceTypeHelper.isWifiDevice(deviceType) || StringUtils.isEmpty(deviceType)) {
            failTipText = ResourcesUtil.getString(R.string.please_add_device_faild_tip);
        } else {
            failTipText = ResourcesUtil.getString(R.string.please_add_4g_device_faild_tip);
        }
        return failTipText;
    }

    /**
     * Skips while the type is still unknown, so the tip stays as laid out until queryDeviceType
     * runs showFailTip.
     */
    public final void refreshFailTip() {
        if (StringUtils.isEmpty(deviceType)) {
            return;
        }
        showFailTip();
    }

    public final void showFailTip() {
        String failTipText = getFailTipText();
        TextView failTipTextView = findViewById(com.tg.app.R.id.text_add_faild_tip);
        failTipTextView.setText(failTipText);
    }

    /**
     * The card and its button must both exist in the layout; otherwise nothing changes. It can run
     * twice, at creation and after a successful type query, and each call sets the visibility
     * again.
     */
    public final void setupContactCustomer() {
        CardView cardViewContactCustomer = findViewById(com.tg.app.R.id.card_view_contact_customer);
        Button btnContactCustomer = findViewById(com.tg.app.R.id.btn_contact_customer);
        if (cardViewContactCustomer == null || btnContactCustomer == null) {
            return;
        } else {
            if (shouldShowContactCustomer(wifiUuid)) {
                cardViewContactCustomer.setVisibility(View.VISIBLE);
                btnContactCustomer.setOnClickListener(this::onContactCustomerClicked);
            } else {
                cardViewContactCustomer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty uuid returns before the loading view is shown, so no hideLoading is needed on that
     * path.
     */
    public final void requestOnlineServiceUrl() {
        if (StringUtils.isEmpty(wifiUuid)) {
            TGLog.i("GlobalAddFailedActivity", "getOnlineServiceUrl: uuid empty");
            return;
        }

        String timeZone = TimeZoneBean.getTimeZone();
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        // The server receives the uuid without its trailing 4G marker, together with the time zone
        // from TimeZoneBean.
        map.put("uuid", getUuidWithout4g());
        map.put("timezone", timeZone);
        // The request runs on the IO scheduler and its results arrive on the main thread, where
        // the loading view and page launch happen.
        TGHttp.getInstance().getOnlineServiceUrl(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<OnlineServiceUrlBean>() {

                    @Override
                    public void onSuccess(OnlineServiceUrlBean onlineServiceUrlBean) {
                        hideLoading();
                        // A null bean or an empty URL only hides the loading view, with no page
                        // and no message.
                        if (onlineServiceUrlBean != null && !StringUtils.isEmpty(onlineServiceUrlBean.getUrl())) {
                            openCloudServicePage(
                                    onlineServiceUrlBean.getUrl(),
                                    onlineServiceUrlBean.getUuid(),
                                    String.valueOf(onlineServiceUrlBean.getDeviceId())
                            );
                        }
                    }

                    // Both error callbacks call the base handling first and then hide the loading
                    // view, so every outcome clears it.
                    @Override
                    public void onOtherError(String error) {
                        super.onOtherError(error);
                        hideLoading();
                    }

                    @Override
                    public void onResponseError(int errorCode, String message) {
                        super.onResponseError(errorCode, message);
                        hideLoading();
                    }
                });
    }

    /**
     * Any exception from opening the page is logged and swallowed, leaving the user on this
     * screen.
     */
    private void openCloudServicePage(String url, String deviceUuid, String deviceId) {
        try {
            ActivityHelper.openCloudServicePage(this, url, deviceUuid, deviceId);
        } catch (Exception e) {
            TGLog.i("GlobalAddFailedActivity", "openOnlineServicePage error: " + e.getMessage());
        }
    }

    /**
     * Looks up the type by wifiUuid. Only success stores a type and re-runs setupContactCustomer.
     * Not-found and errors keep the empty type, so the tip comes from the Bluetooth flag or the
     * generic text.
     */
    public final void queryDeviceType() {
        DeviceTypeQuery
                .create()
                .request(wifiUuid, new DeviceTypeQuery.Callback() {
                    @Override
                    public void onUuidNotFound() {
                        showFailTip();
                    }

                    @Override
                    public void onSuccess(@NonNull DeviceTypeBean deviceTypeBean) {
                        // If the returned type is empty, showFailTip shows the generic tip.
                        deviceType = deviceTypeBean.getDevice_type();
                        // The card is set up again here because a 4G type learned now can make it
                        // visible even when the uuid has no "&4g" marker.
                        showFailTip();
                        setupContactCustomer();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        showFailTip();
                    }
                });
    }
}
