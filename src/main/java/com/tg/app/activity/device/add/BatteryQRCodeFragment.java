/*
 * Shows a QR code holding the Wi-Fi credentials and account id for the camera to scan, and forces
 * full screen brightness while it is shown. ssid and password come from the constructor or the
 * saved bundle. onActivityCreated encodes them with a fresh 5-character random code, then saves
 * the current brightness mode and level and switches to manual maximum. Next restores those
 * settings, hides the toolbar and hands the random code to the progress page, which uses it for
 * match queries; onDestroyView restores them again. A help link opens a tip popup.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.zaldefen.view.PopupWindowHelper;
import com.brirolin.base.toolkit.ScreenBrightUtils;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.tg.app.R;

public class BatteryQRCodeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "BatteryQRCodeFragment";

    public String ssid;
    public String password;
    /**
     * A new value is made on each refreshQrCode. The progress page matches with this value, so it
     * must be the one encoded in the displayed image.
     */
    public String randomCode;
    public ImageView imvQRCode;

    /**
     * These two fields are saved by setMaxBrightness and restored both on Next and in
     * onDestroyView.
     */
    public int previousScreenMode;
    public int previousBrightness;

    private static final String KEY_SSID = "battery_qrcode_ssid";
    private static final String KEY_PASSWORD = "battery_qrcode_password";

    public BatteryQRCodeFragment() {
    }

    public BatteryQRCodeFragment(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SSID, ssid);
        outState.putString(KEY_PASSWORD, password);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before onActivityCreated builds the code text from them.
            ssid = savedInstanceState.getString(KEY_SSID);
            password = savedInstanceState.getString(KEY_PASSWORD);
        }
        View view = inflater.inflate(R.layout.fragment_battery_qrcode, container, false);
        Button btnBatteryAddNext = view.findViewById(R.id.btn_battery_add_next);
        btnBatteryAddNext.setOnClickListener(this);
        imvQRCode = view.findViewById(R.id.qrcode_image_view);
        btnBatteryAddNext.setOnClickListener(this);
        View nothingHearTV = view.findViewById(R.id.nothing_hear_text_view);
        nothingHearTV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshQrCode();

        setMaxBrightness();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // However the page is left (Next, back or the activity closing), the mode and brightness
        // saved in setMaxBrightness are put back.
        ScreenBrightUtils.setScreenMode(mActivity, previousScreenMode);
        ScreenBrightUtils.setScreenBrightness(mActivity, previousBrightness);
    }

    public final Bitmap createQrBitmap(String text, int width, int height) {
        return DeviceWiFiConfiguration.createQrCode(text, width, height);
    }

    public final void refreshQrCode() {
        // Reads the user id from preferences; if absent, -1 is encoded.
        int userId = mActivity.getSharedPreferences("iCam365", Context.MODE_PRIVATE).getInt("pre_user_id", -1);
        String qrText = "";
        randomCode = StringUtils.getRandomStr(5);
        // An empty or null password is encoded as the literal text "null", so that line is never
        // blank.
        if (TextUtils.isEmpty(password)) {
            password = "null";
        }
        // Four newline-separated lines: random code, SSID, password, user id. For example, code
        // abcde, network Home, no password and user 42 give "abcde\nHome\nnull\n42".
        qrText = String.format("%s\n%s\n%s\n%s", randomCode,
                ssid, password, String.valueOf(userId));
        // Square image 10 px narrower than the screen; a 1080 px-wide screen gives 1070 by 1070.
        Bitmap bitmap = createQrBitmap(qrText, getScreenWidth() - 10, getScreenWidth() - 10);
        imvQRCode.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_battery_add_next) {
            // Restores the settings before switching pages; onDestroyView then applies the same
            // saved values again.
            ScreenBrightUtils.setScreenMode(mActivity, previousScreenMode);
            ScreenBrightUtils.setScreenBrightness(mActivity, previousBrightness);
            // The host must be an AddFragmentTabActivity, or this cast throws.
            AddFragmentTabActivity activity = (AddFragmentTabActivity) getActivity();
            activity.setToolBarVisibility(View.GONE);
            StatusNavUtils.setStatusBarColor(activity, Color.parseColor("#DAE8FF"));
            // Passes the same random code that is encoded in the displayed image.
            BatteryProgressFragment batteryProgressFragment = new BatteryProgressFragment(randomCode);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, batteryProgressFragment, "BatteryProgressFragment").commitAllowingStateLoss();
        } else if (id == R.id.nothing_hear_text_view) {
            showTipPopup();
        }
    }

    public final void setMaxBrightness() {
        // Saved before any change so that leaving the page restores them.
        previousScreenMode = ScreenBrightUtils.getScreenMode(mActivity);
        previousBrightness = ScreenBrightUtils.getScreenBrightness(mActivity);
        // 1 = automatic brightness, 0 = manual
        if (previousScreenMode == 1) {
            ScreenBrightUtils.setScreenMode(mActivity, 0);
        }
        // 255 is the top of the 0 to 255 screen brightness range.
        ScreenBrightUtils.setScreenBrightness(mActivity, 255);
    }

    final PopupWindowHelper mPopupWindowHelper = new PopupWindowHelper() {
        @Override
        public void setTouchable() {
            setTouchableImpl(true, false, false);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void setPopupWindowListener(@NonNull View convertView) {
            // On dismiss, the host activity's window attributes are put back through
            // setOldAttributes.
            mPopupWindowHelper.setOnDismissListener(() -> restoreWindowAttributes());

            View closeButton = convertView.findViewById(R.id.battery_add_qrcode_tip_close);
            closeButton.setOnClickListener(v -> dismissTipPopup(v));
            mPopupWindowHelper.getPopupWindow().setTouchInterceptor((v, event) -> consumeTouch(v, event));
        }

        /**
         * 恢复旧的属性
         */
        private void restoreWindowAttributes() {
            mPopupWindowHelper.setOldAttributes(BatteryQRCodeFragment.this.getActivity());
        }

        private void dismissTipPopup(View v) {
            mPopupWindowHelper.dismissPopupWindow();
        }

        /**
         * Lets touch events pass through to the popup.
         */
        private boolean consumeTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private void showTipPopup() {
        // Centred over this fragment's root view, so it can only be shown while that view exists.
        mPopupWindowHelper.showPopupWindow(getActivity(), R.layout.battery_add_qrcode_tip_pop, getView(), Gravity.CENTER);
    }

}
