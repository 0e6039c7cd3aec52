/*
 * Shows the pre-add instructions screen for one device-add flow and reports the user's Next tap to
 * an OnAddDeviceListener. The integer passed to newInstance goes into the arguments, is read back
 * in onCreate, and picks in onActivityCreated which tip text and extra controls appear among the
 * views found in onCreateView. Only type 1 turns on qrMode, which gates every sound call. With
 * qrMode on, onResume starts a sound and onPause stops it. The tips link then opens a centered
 * popup that also plays its own sound.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldefen.view.PopupWindowHelper;
import com.tg.app.R;
import com.tg.app.helper.AppHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.SoundPlayerManager;

public class AddGuideFragment extends Fragment {
    public TextView           tipsView;
    public TextView           apLocalTipsView;
    public PopupWindowHelper  popupHelper;
    public TextView           tipsText;
    public int                deviceType;
    public OnAddDeviceListener listener;
    public Button             nextButton;
    public CheckBox           listenerCheckBox;
    public SoundPlayerManager soundPlayer;
    /**
     * Set only in onActivityCreated for type 1; while false, playSound and stopSound return at
     * once, so every other type stays silent.
     */
    public boolean qrMode = false;
    /**
     * Bound to the main looper, so the delayed download runs on the UI thread; stopSound clears
     * all of its pending posts at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Stores the type under the argument key that onCreate reads back, so the value survives the
     * fragment being recreated.
     */
    public static AddGuideFragment newInstance(int deviceType) {
        AddGuideFragment fragment = new AddGuideFragment();
        Bundle           bundle   = new Bundle();
        bundle.putInt("ext_add_device_type", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void stopSound() {
        if (!qrMode) return;
        // Dropping pending posts first stops a delayed downloadSound from reaching the player
        // after it is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        if (this.soundPlayer != null) {
            this.soundPlayer.destroy();
        }
    }


    private void playSound(String fileName) {
        if (!qrMode) return;
        // Any earlier player is destroyed before a new one replaces the field, so at most one
        // player is held at a time.
        if (this.soundPlayer != null) {
            this.soundPlayer.destroy();
        }
        if (getActivity() == null) {
            return;
        }
        this.soundPlayer = SoundPlayerManager.create(getActivity());
        // The file name reaches the new player through downloadSound 1000 ms later, unless onPause
        // clears the post before then.
        mainHandler.postDelayed(() -> {
            downloadSound(fileName);
        }, 1000);
    }

    private void showTipsPopup() {
        // This check always passes, because the tips link that opens this popup is only wired up
        // for type 1, which also sets qrMode.
        if (qrMode) {
            playSound(DeviceAddSoundConstants.WifiReset(getActivity()));
        }
        popupHelper = new PopupWindowHelper() {

            @Override
            public void initView(@NonNull View view) {
                TextView oneTitle   = view.findViewById(R.id.tv_ap_tips_setup_one_title);
                TextView twoTitle   = view.findViewById(R.id.tv_ap_tips_setup_two_title);
                TextView threeTitle = view.findViewById(R.id.tv_ap_tips_setup_three_title);
                TextView oneContent = view.findViewById(R.id.tv_ap_tips_setup_one_content);
                TextView twoContent = view.findViewById(R.id.tv_ap_tips_setup_two_content);
                oneTitle.setText(com.appbase.custom.R.string.qr_code_tips_one_title);
                twoTitle.setText(com.appbase.custom.R.string.qr_code_tips_two_title);
                threeTitle.setText(com.appbase.custom.R.string.qr_code_tips_three_title);
                oneContent.setText(com.appbase.custom.R.string.qr_code_tips_one_content);
                twoContent.setText(com.appbase.custom.R.string.qr_code_tips_two_content);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void setPopupWindowListener(@NonNull View view) {
                // Method references here bind to this anonymous helper, not to the fragment; the
                // dismiss handler passes the fragment's activity back to setOldAttributes.
                popupHelper.setOnDismissListener(this::onPopupDismiss);

                view.findViewById(R.id.add_close).setOnClickListener(this::onCloseClick);

                popupHelper.getPopupWindow().setTouchInterceptor(this::onTouchIntercept);
            }

            // Returning false leaves every touch unconsumed, so the popup window handles touches
            // as usual.
            private boolean onTouchIntercept(View view, MotionEvent event) {
                return false;
            }

            private void onCloseClick(View view) {
                popupHelper.dismissPopupWindow();
            }

            private void onPopupDismiss() {
                popupHelper.setOldAttributes(AddGuideFragment.this.getActivity());
            }

            @Override
            public void setTouchable() {
                popupHelper.setTouchableImpl(true, false, false);
            }
        };
        // Anchored to the fragment's root view and centered, so it needs onCreateView to have
        // returned a view.
        popupHelper.showPopupWindow(getActivity(),
                                    R.layout.ap_add_tip_pop,
                                    getView(),
                                    Gravity.CENTER);
    }

    private void onNextClick(View view) {
        if (listener != null) {
            listener.onClickBtnForDevice();
        }
    }

    private void downloadSound(String fileName) {
        // Re-checks the activity because the fragment may have detached during the one-second
        // delay.
        if (getActivity() == null) {
            return;
        }
        if (this.soundPlayer != null) {
            this.soundPlayer.download(fileName, true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has set deviceType and after onCreateView has found the views. Any
        // other value, including the default 0 when the key is missing, leaves the layout's text
        // and controls unchanged.
        if (deviceType == 1) {
            qrMode = true;
            tipsText.setText(com.appbase.custom.R.string.device_add_qrcode_turn_on_power);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTipsPopup();
                }
            });
        } else if (deviceType == 2) {
            tipsText.setText(com.appbase.custom.R.string.device_add_ap_turn_on_power);
        } else if (deviceType == 3) {
            tipsText.setText(com.appbase.custom.R.string.preparation_before_add_lan_description);
        } else if (deviceType == 4) {
            tipsText.setText(com.appbase.custom.R.string.device_add_ap_turn_on_power);
            apLocalTipsView.setVisibility(View.VISIBLE);
        } else if (deviceType == 5) {
            tipsText.setText(com.appbase.custom.R.string.device_add_ap_turn_on_power);
            // Type 5 starts with Next disabled; onListenerCheckChanged then keeps it enabled
            // exactly while the now-visible checkbox is checked.
            nextButton.setEnabled(false);
            listenerCheckBox.setVisibility(View.VISIBLE);
        }

        if (AppHelper.isDuomigeApp()) {
            AppHelper.setDuoigeText(tipsText, listenerCheckBox, tipsView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the field keeps Java's default of 0.
            deviceType = getArguments().getInt("ext_add_device_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_add_guide, container, false);

        tipsText = view.findViewById(R.id.tv_preparation_before_add_description);
        tipsView = view.findViewById(R.id.tips);
        apLocalTipsView = view.findViewById(R.id.ap_local_tips);
        listenerCheckBox = view.findViewById(R.id.cb_listener);
        nextButton = view.findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this::onNextClick);
        // The checkbox listener is attached for every type, but only type 5 makes the box visible
        // and starts with Next disabled.
        listenerCheckBox.setOnCheckedChangeListener(this::onListenerCheckChanged);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        // By now onActivityCreated has set qrMode, so this plays for type 1 and returns at once
        // for the other types.
        playSound(DeviceAddSoundConstants.WifiPower(getActivity()));
    }

    public final void onListenerCheckChanged(CompoundButton buttonView, boolean isChecked) {
        nextButton.setEnabled(isChecked);
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
