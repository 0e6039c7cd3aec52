/*
 * Runs the QR-scan step of adding a device: a live scanner view reads codes, and a popup lets the
 * user type a 12-character UUID instead. Scanned text that passes a length or lock-bell check
 * makes the phone vibrate and goes straight to the OnAddDeviceListener. A typed UUID is first
 * bound through DeviceBinding, and the returned error code decides whether the popup shows an
 * error, the listener is told, or a dialog sends the user back to the device list. Lifecycle
 * callbacks start and stop the scanner and restyle the host AddFragmentTabActivity's back button
 * and status bar, and onStop restores them.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zaldefen.view.PopupWindowHelper;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.qrcode.scan.QrCodeRecognitionView;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.view.button.LoadingButton;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.icam.appcommon.android.StringUtils;

import java.util.List;

@Deprecated
public class ScanQrcodeFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "ScanQrcodeFragment";

	/**
	 * The device type is stored under "ext_add_device_type"; onCreate reads it back and defaults
	 * to 0 when it is absent.
	 */
	public static ScanQrcodeFragment newInstance(int deviceType) {
		ScanQrcodeFragment fragment = new ScanQrcodeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("ext_add_device_type", deviceType);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Created in onCreateView and driven by onStart, onResume, onStop and onDetach, so it is only
	 * usable between onCreateView and onDetach.
	 */
	private QrCodeRecognitionView qrCodeView;

	/**
	 * Hint layout that stays visible while the camera permission is denied.
	 */
	private LinearLayout cameraPermissionLayout;
	public static final String[] CAMERA_PERMISSIONS = {
			Manifest.permission.CAMERA
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scan_qrcode, container, false);
		qrCodeView = view.findViewById(R.id.zxingview);
		qrCodeView.setOnQrCodeScanListener(this::onQrCodeScanned);

		view.findViewById(R.id.tv_scan_qrcode_uuid_tips).setOnClickListener(this);
		View cameraChangedButton = view.findViewById(R.id.camera_changed);

		cameraPermissionLayout = view.findViewById(R.id.ll_camera_permission);
		cameraChangedButton.setOnClickListener(this);
		PermissionUtil permissionUtil = new PermissionUtil(getActivity());
		List<String> deniedPermission = permissionUtil.findDeniedPermissions(getActivity(), CAMERA_PERMISSIONS);
		// Visibility is set from the current permission state before asking, so the hint is right
		// even before either permission callback runs.
		if (deniedPermission.size() > 0) {
			cameraPermissionLayout.setVisibility(View.VISIBLE);
		} else {
			cameraPermissionLayout.setVisibility(View.GONE);
		}
		permissionUtil.checkPermissionFirst(this::onPermissionGranted, this::onPermissionDenied, true,
				null, null, Manifest.permission.CAMERA);
		return view;
	}

	/**
	 * Holds the latest scanner text so onPermissionGranted can put a result seen before the grant
	 * through validation again.
	 */
	private String lastScanResult = null;

	private void onQrCodeScanned(String result) {
		lastScanResult = result;
		onScanQRCodeSuccess(result);
	}

	/**
	 * On denial the hint stays visible, and a settings dialog is offered if the permission is
	 * still missing.
	 */
	private void onPermissionDenied() {
		cameraPermissionLayout.setVisibility(View.VISIBLE);
		requestCameraPermission();
		TGLog.i(TAG, "requestPermission: REJECT");
	}

	private void requestCameraPermission() {
		// The re-check skips the settings dialog when the permission was granted in the meantime.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			String title = getString(com.appbase.custom.R.string.no_permission_to_work_with_qrcode);
			String message = getString(com.appbase.custom.R.string.enable_permission_camera);
			PermissionUtil permissionUtil = new PermissionUtil(getActivity());
			permissionUtil.showSettingAlertDialog(title, message, getString(com.appbase.custom.R.string.permission_settings), getString(com.appbase.custom.R.string.brirolin_cancel), ScanQrcodeFragment::emptyAction);
		}
	}

	private static void emptyAction() {
	}

	/**
	 * A non-empty earlier scan result is passed to onScanQRCodeSuccess again, so the listener can
	 * receive the same code a second time.
	 */
	private void onPermissionGranted() {
		TGLog.i(TAG, "requestPermission:");
		cameraPermissionLayout.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(lastScanResult)) {
			onScanQRCodeSuccess(lastScanResult);
		}
	}

	/**
	 * Target for scan and bind results; it may be null, and every use checks it first.
	 */
	@Nullable
	private OnAddDeviceListener listener;

	public void setListener(@Nullable OnAddDeviceListener listener) {
		this.listener = listener;
	}

	/**
	 * 扫码出结果时，短暂震动提示
	 */
	@SuppressLint("MissingPermission")
	private void vibrate() {
		Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	/**
	 * Accepts non-empty text of exactly 12, 15, 20 or 33 characters, or any text DeviceTypeHelper
	 * treats as a lock-bell code. For example, a 13-character string passes only through the
	 * lock-bell check. The phone vibrates even when no listener is set, but the popup is hidden
	 * and onDeviceConnecting is called only when there is one. The argument 0x12 equals 18, the
	 * value submitUuid passes for codes 51933 and 51934.
	 */
	public void onScanQRCodeSuccess(String result) {
		TGLog.i(TAG, "[onScanQRCodeSuccess] result :%s", result);
		if (!TextUtils.isEmpty(result) && (result.length() == 12 || (result.length() == 15) || (result.length() == 20) || (result.length() == 33) || DeviceTypeHelper.isLockBellCode(result))) {
			vibrate();
			if (listener != null) {
				hidePopup();
				listener.onDeviceConnecting(result, 0x12);
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		qrCodeView.onStart();
	}

	/**
	 * The value 7 selects the car UUID popup layout and the LoadingButton setup in initView; every
	 * other value uses the default layout.
	 */
	private int deviceType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			deviceType = arguments.getInt("ext_add_device_type", 0);
		}
		// The cast requires the host to be AddFragmentTabActivity; any other host throws
		// ClassCastException here and again in onStop.
		AddFragmentTabActivity activity = (AddFragmentTabActivity) getActivity();
		if (activity != null) {
			if (activity.getBackButton() != null) {
				activity.getBackButton().setImageResource(R.mipmap.icon_back_up_gray);
			}

			// Makes the status bar translucent while scanning; onStop clears these flags.
			StatusNavUtils.setTranslucentStatus(activity);
			if (activity.getBackButton() != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.getBackButton().getLayoutParams();
				activity.getBackButton().setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onStop() {
		super.onStop();
		qrCodeView.onStop();
		AddFragmentTabActivity activity = (AddFragmentTabActivity) getActivity();
		if (activity != null) {
			activity.getBackButton().setImageResource(com.module.commonui.R.mipmap.back_up);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.getBackButton().getLayoutParams();
			layoutParams.topMargin = DimenUtil.dp2px(activity, 10);
			activity.getBackButton().setLayoutParams(layoutParams);
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusNavUtils.setStatusBarColor(activity, getResources().getColor(com.appbase.custom.R.color.device_add_background));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The scanner view is destroyed on detach, not when the view is destroyed.
		qrCodeView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		qrCodeView.onStart();
	}

	/**
	 * Both fields are set in the popup's initView, so they stay null until the popup is inflated.
	 */
	private EditText uuidEdit;
	private TextView uuidErrorView;
	/**
	 * initView binds the popup's views into the fragment's fields, and setPopupWindowListener
	 * routes its clicks to the fragment's onClick.
	 */
	PopupWindowHelper uuidPopupHelper = new PopupWindowHelper() {

		@Override
		public void initView(@NonNull View layout) {
			uuidEdit = layout.findViewById(R.id.edt_scan_qrcode_uuid);
			uuidErrorView = layout.findViewById(R.id.tv_scan_qrcode_uuid_error);
			nextButton = layout.findViewById(R.id.btn_scan_qrcode_next);
			// Only for deviceType 7 with a LoadingButton. The stroke width is 14% of the text size
			// and the end drawable is twice the text size; with 20px text that gives (int) 2.8 =
			// 2px and 40px.
			if (deviceType == 7 && nextButton instanceof LoadingButton) {
				LoadingButton loadingButton = (LoadingButton) nextButton;
				loadingButton.cancel();
				loadingButton.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
				loadingButton.setEnableShrink(true) //
						.setDisableClickOnLoading(true) //
						.setShrinkDuration(450) //
						.setLoadingColor(new int[]{loadingButton.getTextColors().getDefaultColor()}) //
						.setLoadingStrokeWidth((int) (loadingButton.getTextSize() * 0.14F)) //
						.setLoadingPosition(0) //
						.setEndDrawableKeepDuration(900) //
						.setCompleteDrawable(R.drawable.ic_successful) //
						.setFailDrawable(R.drawable.ic_fail) //
						.setLoadingEndDrawableSize((int) (loadingButton.getTextSize() * 2F)) //
						.setOnLoadingListener(new LoadingButton.OnLoadingListenerAdapter() {
							// Each end state puts the "next step" label back after the loading
							// animation.
							@Override
							public void onEndDrawableAppear(boolean isComplete, LoadingButton.EndDrawable endDrawable) {
								Log.d("LoadingButton", "onEndDrawableAppear");
								loadingButton.setText(com.appbase.custom.R.string.next_step);
							}

							@Override
							public void onCompleted() {
								loadingButton.setText(com.appbase.custom.R.string.next_step);
							}

							@Override
							public void onFailed() {
								loadingButton.setText(com.appbase.custom.R.string.next_step);
							}
						});
			}
		}

		@Override
		public void setPopupWindowListener(@NonNull View layout) {
			layout.findViewById(R.id.btn_scan_qrcode_next).setOnClickListener(ScanQrcodeFragment.this);
			// Tapping the popup's outer layout reaches onClick, which dismisses the popup.
			layout.findViewById(R.id.ll_scan_qrcode_layout).setOnClickListener(ScanQrcodeFragment.this);
			uuidPopupHelper.setOnDismissListener(() -> onPopupDismissed());
		}

		private void onPopupDismissed() {
			// Restores the activity window attributes that the popup changed.
			uuidPopupHelper.setOldAttributes(ScanQrcodeFragment.this.getActivity());
		}
	};


	private View nextButton;

	@Override
	public void onClick(View view) {
		// Every click first resets any running button animation.
		cancelLoading();
		int id = view.getId();
		if (id == R.id.tv_scan_qrcode_uuid_tips) {
			showPopup();
		} else if (id == R.id.btn_scan_qrcode_next) {
			submitUuid();
		} else if (id == R.id.camera_changed) {

		} else if (id == R.id.ll_scan_qrcode_layout) {
			hidePopup();
		}
	}

	/**
	 * The isShowing guard makes this a no-op when the popup is already closed.
	 */
	private void hidePopup() {
		if (uuidPopupHelper.isShowing()) {
			uuidPopupHelper.dismissPopupWindow();
		}
	}

	private void showPopup() {
		int layoutId;
		if (deviceType == 7) {
			layoutId = R.layout.scan_qrcode_car_uuid_pop;
		} else {
			layoutId = R.layout.scan_qrcode_uuid_pop;
		}
		uuidPopupHelper.showPopupWindow(getActivity(), layoutId, getView(), Gravity.CENTER);
	}

	/**
	 * Validates and binds the typed UUID. Surrounding whitespace is trimmed before the length
	 * check, so " ABCDEF123456 " passes as 12 characters.
	 */
	private void submitUuid() {
		if (uuidEdit == null) {
			uuidErrorView.setText(com.appbase.custom.R.string.scan_qrcode_uuid_error);
			return;
		}
		String uuid = uuidEdit.getText().toString().trim();
		if (TextUtils.isEmpty(uuid) || uuid.length() != 12) {
			uuidErrorView.setText(com.appbase.custom.R.string.scan_qrcode_uuid_error);
			return;
		}
		if (nextButton instanceof LoadingButton) {
			((LoadingButton) nextButton).start();
		}
		// The report bean is updated only when one already exists; none is created here.
		DeviceAddReportBean bean = DeviceAddReport.getInstance().getReportBean();
		if (bean != null) {
			bean.title = "scan_input";
			bean.uuid = uuid;
			DeviceAddReport.getInstance().setReportBean(bean);
		}

		TGLog.i(TAG, "bindDevice: uuid = " + uuid);
		DeviceBinding.create().request(uuid, "scan", new DeviceBinding.Callback() {
			@Override
			public void onError(int errorCode, String message) {
				// The button is marked failed before the error code is handled. Code 51935 shows a
				// dialog whose confirm button restarts DeviceListActivity with NEW_TASK and
				// CLEAR_TOP flags and finishes the host.
				failNextButton();
				if (errorCode == 51935) {
					new TGAlertDialog(getActivity()).builder()
							.setTitle(getString(com.appbase.custom.R.string.dialog_notice))
							.setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
							.setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(getActivity(), DeviceListActivity.class);
									startActivity(intent);
									getActivity().finish();
								}
							}).show();
					return;
				}
				// Code -200 shows the server message in the popup, and 50932 shows the generic
				// error there. Any other code closes the popup and tells the listener:
				// onDeviceConnecting(uuid, 18) for 51933 or 51934, otherwise onAddDeviceFailed(0).
				// The error text is then set on the hidden popup.
				if (getUuidErrorView() != null) {
					if (errorCode == -200) {
						getUuidErrorView().setText(message);
					} else if (errorCode == 50932) {
						getUuidErrorView().setText(com.appbase.custom.R.string.scan_qrcode_uuid_error);
					} else {
						hidePopup();
						if (listener != null) {
							if (errorCode == 51933 || errorCode == 51934) {
								listener.onDeviceConnecting(uuid, 18);
							} else {
								listener.onAddDeviceFailed(0);
							}
						}
						getUuidErrorView().setText(com.appbase.custom.R.string.scan_qrcode_uuid_error);
					}
				}
			}

			@Override
			public void onSuccess(BindDeviceBean deviceBean) {
				// On success the button completes, the popup closes, and the listener gets the
				// device id, UUID, auth status, ICCID and the notice-free flag.
				long deviceId = deviceBean.getId();
				completeNextButton();
				hidePopup();
				if (listener != null) {
					listener.onSetDeviceName(deviceId, uuid, deviceBean.getAuth_status(), deviceBean.getIccid(), deviceBean.getIs_notice_free_combo());
				}
			}
		});
	}

	/**
	 * Like cancelLoading and completeNextButton, this does nothing when nextButton is null or not
	 * a LoadingButton, because instanceof is false for null.
	 */
	private void failNextButton() {
		if (nextButton instanceof LoadingButton) {
			((LoadingButton) nextButton).fail();
		}
	}

	private void cancelLoading() {
		if (nextButton instanceof LoadingButton) {
			((LoadingButton) nextButton).cancel();
		}
	}

	private void completeNextButton() {
		if (nextButton instanceof LoadingButton) {
			((LoadingButton) nextButton).complete();
		}
	}

	private TextView getUuidErrorView() {
		return uuidErrorView;
	}
}
