/*
 * Binds the views of the activity_settings layout to typed final fields, so callers can reach each
 * view directly instead of calling findViewById. Control runs from either inflate overload to
 * bind, and from bind to the constructor. inflate builds the view tree from
 * R.layout.activity_settings and attaches it to a parent only when asked. bind looks up every
 * required id below the root in a fixed order, and the constructor stores the results. If a lookup
 * comes back null, bind stops at that id and throws a NullPointerException that names it, so a
 * binding is never built with a missing view. The references are final, so an instance never
 * changes after bind returns it.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dotview.DotTextView;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.feat.advert_topon.TGNativeView;
import com.tg.app.R;
import com.tg.app.view.DeviceInfoView;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the layout root through
 * getRoot. Every view field is set exactly once, in the constructor, from values that bind has
 * already null-checked.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is the same object handed to bind, cast to RelativeLayout there,
   * and getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Field names are the layout ids converted from snake_case to camelCase. For example,
   * ai_settings becomes aiSettings and rl_settings_play_sleep_4g becomes rlSettingsPlaySleep4g.
   * Ids already written in camelCase, such as batteryManage, keep their spelling.
   */
  @NonNull
  public final LinearLayout aiSettings;

  @NonNull
  public final SettingItemTextView batteryManage;

  @NonNull
  public final SettingItemTextView btnMoreSettings;

  /**
   * The only plain Button among the fields. It is looked up from R.id.btn_settings_delete_device.
   */
  @NonNull
  public final Button btnSettingsDeleteDevice;

  @NonNull
  public final SettingItemTextView btnSettingsDeviceCry;

  @NonNull
  public final SettingItemTextView btnSettingsDeviceReboot;

  /**
   * First of four ConstraintLayout fields. Each cs_ id has two ImageView ids sharing its stem, one
   * of them ending in _svg, so a layout change to one of these groups touches three fields.
   */
  @NonNull
  public final ConstraintLayout csAiIdentificationBox;

  @NonNull
  public final ConstraintLayout csSittingNotification;

  @NonNull
  public final ConstraintLayout csSittingPositionSetting;

  @NonNull
  public final ConstraintLayout csTurnOnLightEyeProtect;

  /**
   * The only plain TextView field. Its text is not set here; the binding only holds the reference.
   */
  @NonNull
  public final TextView deviceName;

  /**
   * Typed as DotTextView from com.dotview. bind's generic lookup casts to this class, so the
   * layout must declare exactly this view type (or a subclass) under R.id.dot_view.
   */
  @NonNull
  public final DotTextView dotView;

  @NonNull
  public final SettingItemTextView electronicFenceSetting;

  @NonNull
  public final SettingItemTextView emergency;

  /**
   * One of three SettingItemSwitchView fields, together with rlSettingsAlarmLight and
   * rlSettingsStatusLight. The Ex variants rlSettingsDeviceBeep and rlSettingsDeviceBroadcast are
   * separate classes, and code that treats the rows alike must handle both.
   */
  @NonNull
  public final SettingItemSwitchView foreSightMenu;

  /**
   * One of two ImageButton fields, the other being ibSettingsCustomerToolbar. Both are found by id
   * anywhere below the root, not only inside topView.
   */
  @NonNull
  public final ImageButton ibSettingsBackToolbar;

  @NonNull
  public final ImageButton ibSettingsCustomerToolbar;

  @NonNull
  public final SettingItemTextView installGuide;

  @NonNull
  public final ImageView ivAiIdentificationBox;

  @NonNull
  public final ImageView ivAiIdentificationBoxSvg;

  @NonNull
  public final ImageView ivSittingNotificationSetting;

  @NonNull
  public final ImageView ivSittingNotificationSettingSvg;

  @NonNull
  public final ImageView ivSittingPositionSetting;

  @NonNull
  public final ImageView ivSittingPositionSettingSvg;

  @NonNull
  public final ImageView ivTurnOnLightEyeProtect;

  @NonNull
  public final ImageView ivTurnOnLightEyeProtectSvg;

  /**
   * Typed as TGNativeView, imported from the advert_topon package. It is the only field of that
   * class, and bind requires it, so the layout must always contain R.id.native_ad_view even if a
   * caller never uses it.
   */
  @NonNull
  public final TGNativeView nativeAdView;

  @NonNull
  public final SettingItemTextView petVoiceSettings;

  /**
   * Converted from the id reading_partner_ll. The trailing ll stays as the camel-cased segment Ll
   * instead of being expanded.
   */
  @NonNull
  public final LinearLayout readingPartnerLl;

  @NonNull
  public final SettingItemTextView rlCruiseSetting;

  @NonNull
  public final SettingItemTextView rlSettingsAddCar;

  @NonNull
  public final SettingItemTextView rlSettingsAi;

  @NonNull
  public final SettingItemSwitchView rlSettingsAlarmLight;

  @NonNull
  public final SettingItemTextView rlSettingsAutoTracking;

  @NonNull
  public final SettingItemTextView rlSettingsBatterySleep;

  @NonNull
  public final SettingItemTextView rlSettingsBuzzer;

  @NonNull
  public final SettingItemTextView rlSettingsCarService;

  @NonNull
  public final SettingItemTextView rlSettingsCloudResolution;

  @NonNull
  public final SettingItemTextView rlSettingsCloudService;

  @NonNull
  public final SettingItemTextView rlSettingsCourtyardLight;

  /**
   * SettingItemSwitchViewEx, not SettingItemSwitchView. The two types are not interchangeable in
   * bind's casts, so changing the layout tag to the other class makes the lookup throw
   * ClassCastException.
   */
  @NonNull
  public final SettingItemSwitchViewEx rlSettingsDeviceBeep;

  @NonNull
  public final SettingItemSwitchViewEx rlSettingsDeviceBroadcast;

  @NonNull
  public final SettingItemTextView rlSettingsDoorLockCall;

  @NonNull
  public final SettingItemTextView rlSettingsDoubleLight;

  @NonNull
  public final SettingItemTextView rlSettingsElectricityQuantity;

  @NonNull
  public final SettingItemTextView rlSettingsLaboratory;

  @NonNull
  public final SettingItemTextView rlSettingsLockbellPassword;

  @NonNull
  public final SettingItemTextView rlSettingsMotionDetection;

  @NonNull
  public final SettingItemTextView rlSettingsNotificationSettings;

  @NonNull
  public final SettingItemTextView rlSettingsParkingMonitoring;

  @NonNull
  public final SettingItemTextView rlSettingsPicture;

  @NonNull
  public final SettingItemTextView rlSettingsPlaySleep4g;

  @NonNull
  public final SettingItemTextView rlSettingsSdcardState;

  /**
   * The only SettingItemTextViewEx field. The other setting rows use SettingItemTextView, so
   * swapping the tag in the layout changes this field's type and every caller that uses it.
   */
  @NonNull
  public final SettingItemTextViewEx rlSettingsSensitivity;

  @NonNull
  public final SettingItemTextView rlSettingsShare;

  /**
   * Typed as LinearLayout, unlike most other rl_settings_ fields, which are SettingItemTextView or
   * switch views. It is found under R.id.rl_settings_share_user_tip.
   */
  @NonNull
  public final LinearLayout rlSettingsShareUserTip;

  @NonNull
  public final SettingItemTextView rlSettingsSimCard;

  @NonNull
  public final SettingItemTextView rlSettingsSimService;

  @NonNull
  public final SettingItemTextView rlSettingsSmartSpeaker;

  @NonNull
  public final SettingItemTextView rlSettingsSpeaker;

  @NonNull
  public final SettingItemSwitchView rlSettingsStatusLight;

  @NonNull
  public final SettingItemTextView rlSettingsTemperatureHumidity;

  @NonNull
  public final SettingItemTextView rlSettingsTimeLapseVideoRecord;

  @NonNull
  public final SettingItemTextView rlSettingsTimeZone;

  @NonNull
  public final SettingItemTextView rlSettingsUserManagement;

  @NonNull
  public final SettingItemTextView rlSettingsVideo;

  @NonNull
  public final SettingItemTextView rlSettingsWechat;

  @NonNull
  public final SettingItemTextView rlSettingsWifiHotspot;

  @NonNull
  public final SettingItemTextView screenSetting;

  /**
   * The only ScrollView field. It is bound like the others and gets no scroll setup here.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout secondaryContainer;

  /**
   * Declared as plain View, so bind accepts any view class carrying R.id.self_render_view. Callers
   * that need a more specific API must cast it themselves.
   */
  @NonNull
  public final View selfRenderView;

  @NonNull
  public final LinearLayout settingsAdvanced;

  @NonNull
  public final LinearLayout settingsBase;

  /**
   * Typed as DeviceInfoView from com.tg.app.view. It is the only field of that class.
   */
  @NonNull
  public final DeviceInfoView settingsBaseInfo;

  @NonNull
  public final SettingItemTextView settingsGuard;

  @NonNull
  public final LinearLayout settingsOther;

  /**
   * Besides rootView, the only RelativeLayout field. It is a descendant located by R.id.topView,
   * not the root passed to bind.
   */
  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final SettingItemTextView videoRecordManage;

  @NonNull
  public final SettingItemTextView waterLevelMonitoring;

  public ActivitySettingsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout aiSettings,
      @NonNull SettingItemTextView batteryManage, @NonNull SettingItemTextView btnMoreSettings,
      @NonNull Button btnSettingsDeleteDevice, @NonNull SettingItemTextView btnSettingsDeviceCry,
      @NonNull SettingItemTextView btnSettingsDeviceReboot,
      @NonNull ConstraintLayout csAiIdentificationBox,
      @NonNull ConstraintLayout csSittingNotification,
      @NonNull ConstraintLayout csSittingPositionSetting,
      @NonNull ConstraintLayout csTurnOnLightEyeProtect, @NonNull TextView deviceName,
      @NonNull DotTextView dotView, @NonNull SettingItemTextView electronicFenceSetting,
      @NonNull SettingItemTextView emergency, @NonNull SettingItemSwitchView foreSightMenu,
      @NonNull ImageButton ibSettingsBackToolbar, @NonNull ImageButton ibSettingsCustomerToolbar,
      @NonNull SettingItemTextView installGuide, @NonNull ImageView ivAiIdentificationBox,
      @NonNull ImageView ivAiIdentificationBoxSvg,
      @NonNull ImageView ivSittingNotificationSetting,
      @NonNull ImageView ivSittingNotificationSettingSvg,
      @NonNull ImageView ivSittingPositionSetting, @NonNull ImageView ivSittingPositionSettingSvg,
      @NonNull ImageView ivTurnOnLightEyeProtect, @NonNull ImageView ivTurnOnLightEyeProtectSvg,
      @NonNull TGNativeView nativeAdView, @NonNull SettingItemTextView petVoiceSettings,
      @NonNull LinearLayout readingPartnerLl, @NonNull SettingItemTextView rlCruiseSetting,
      @NonNull SettingItemTextView rlSettingsAddCar, @NonNull SettingItemTextView rlSettingsAi,
      @NonNull SettingItemSwitchView rlSettingsAlarmLight,
      @NonNull SettingItemTextView rlSettingsAutoTracking,
      @NonNull SettingItemTextView rlSettingsBatterySleep,
      @NonNull SettingItemTextView rlSettingsBuzzer,
      @NonNull SettingItemTextView rlSettingsCarService,
      @NonNull SettingItemTextView rlSettingsCloudResolution,
      @NonNull SettingItemTextView rlSettingsCloudService,
      @NonNull SettingItemTextView rlSettingsCourtyardLight,
      @NonNull SettingItemSwitchViewEx rlSettingsDeviceBeep,
      @NonNull SettingItemSwitchViewEx rlSettingsDeviceBroadcast,
      @NonNull SettingItemTextView rlSettingsDoorLockCall,
      @NonNull SettingItemTextView rlSettingsDoubleLight,
      @NonNull SettingItemTextView rlSettingsElectricityQuantity,
      @NonNull SettingItemTextView rlSettingsLaboratory,
      @NonNull SettingItemTextView rlSettingsLockbellPassword,
      @NonNull SettingItemTextView rlSettingsMotionDetection,
      @NonNull SettingItemTextView rlSettingsNotificationSettings,
      @NonNull SettingItemTextView rlSettingsParkingMonitoring,
      @NonNull SettingItemTextView rlSettingsPicture,
      @NonNull SettingItemTextView rlSettingsPlaySleep4g,
      @NonNull SettingItemTextView rlSettingsSdcardState,
      @NonNull SettingItemTextViewEx rlSettingsSensitivity, @NonNull SettingItemTextView rlSettingsShare,
      @NonNull LinearLayout rlSettingsShareUserTip, @NonNull SettingItemTextView rlSettingsSimCard,
      @NonNull SettingItemTextView rlSettingsSimService,
      @NonNull SettingItemTextView rlSettingsSmartSpeaker,
      @NonNull SettingItemTextView rlSettingsSpeaker,
      @NonNull SettingItemSwitchView rlSettingsStatusLight,
      @NonNull SettingItemTextView rlSettingsTemperatureHumidity,
      @NonNull SettingItemTextView rlSettingsTimeLapseVideoRecord,
      @NonNull SettingItemTextView rlSettingsTimeZone,
      @NonNull SettingItemTextView rlSettingsUserManagement, @NonNull SettingItemTextView rlSettingsVideo,
      @NonNull SettingItemTextView rlSettingsWechat, @NonNull SettingItemTextView rlSettingsWifiHotspot,
      @NonNull SettingItemTextView screenSetting, @NonNull ScrollView scrollView,
      @NonNull LinearLayout secondaryContainer, @NonNull View selfRenderView,
      @NonNull LinearLayout settingsAdvanced, @NonNull LinearLayout settingsBase,
      @NonNull DeviceInfoView settingsBaseInfo, @NonNull SettingItemTextView settingsGuard,
      @NonNull LinearLayout settingsOther, @NonNull RelativeLayout topView,
      @NonNull SettingItemTextView videoRecordManage,
      @NonNull SettingItemTextView waterLevelMonitoring) {
    // Because every field is final, Java requires each one to be assigned exactly once here.
    // Adding a view means adding a field, a parameter, an assignment, a lookup in bind and an
    // argument in the matching position of bind's constructor call.
    this.rootView = rootView;
    this.aiSettings = aiSettings;
    this.batteryManage = batteryManage;
    this.btnMoreSettings = btnMoreSettings;
    this.btnSettingsDeleteDevice = btnSettingsDeleteDevice;
    this.btnSettingsDeviceCry = btnSettingsDeviceCry;
    this.btnSettingsDeviceReboot = btnSettingsDeviceReboot;
    this.csAiIdentificationBox = csAiIdentificationBox;
    this.csSittingNotification = csSittingNotification;
    this.csSittingPositionSetting = csSittingPositionSetting;
    this.csTurnOnLightEyeProtect = csTurnOnLightEyeProtect;
    this.deviceName = deviceName;
    this.dotView = dotView;
    this.electronicFenceSetting = electronicFenceSetting;
    this.emergency = emergency;
    this.foreSightMenu = foreSightMenu;
    this.ibSettingsBackToolbar = ibSettingsBackToolbar;
    this.ibSettingsCustomerToolbar = ibSettingsCustomerToolbar;
    this.installGuide = installGuide;
    this.ivAiIdentificationBox = ivAiIdentificationBox;
    this.ivAiIdentificationBoxSvg = ivAiIdentificationBoxSvg;
    this.ivSittingNotificationSetting = ivSittingNotificationSetting;
    this.ivSittingNotificationSettingSvg = ivSittingNotificationSettingSvg;
    this.ivSittingPositionSetting = ivSittingPositionSetting;
    this.ivSittingPositionSettingSvg = ivSittingPositionSettingSvg;
    this.ivTurnOnLightEyeProtect = ivTurnOnLightEyeProtect;
    this.ivTurnOnLightEyeProtectSvg = ivTurnOnLightEyeProtectSvg;
    this.nativeAdView = nativeAdView;
    this.petVoiceSettings = petVoiceSettings;
    this.readingPartnerLl = readingPartnerLl;
    this.rlCruiseSetting = rlCruiseSetting;
    this.rlSettingsAddCar = rlSettingsAddCar;
    this.rlSettingsAi = rlSettingsAi;
    this.rlSettingsAlarmLight = rlSettingsAlarmLight;
    this.rlSettingsAutoTracking = rlSettingsAutoTracking;
    this.rlSettingsBatterySleep = rlSettingsBatterySleep;
    this.rlSettingsBuzzer = rlSettingsBuzzer;
    this.rlSettingsCarService = rlSettingsCarService;
    this.rlSettingsCloudResolution = rlSettingsCloudResolution;
    this.rlSettingsCloudService = rlSettingsCloudService;
    this.rlSettingsCourtyardLight = rlSettingsCourtyardLight;
    this.rlSettingsDeviceBeep = rlSettingsDeviceBeep;
    this.rlSettingsDeviceBroadcast = rlSettingsDeviceBroadcast;
    this.rlSettingsDoorLockCall = rlSettingsDoorLockCall;
    this.rlSettingsDoubleLight = rlSettingsDoubleLight;
    this.rlSettingsElectricityQuantity = rlSettingsElectricityQuantity;
    this.rlSettingsLaboratory = rlSettingsLaboratory;
    this.rlSettingsLockbellPassword = rlSettingsLockbellPassword;
    this.rlSettingsMotionDetection = rlSettingsMotionDetection;
    this.rlSettingsNotificationSettings = rlSettingsNotificationSettings;
    this.rlSettingsParkingMonitoring = rlSettingsParkingMonitoring;
    this.rlSettingsPicture = rlSettingsPicture;
    this.rlSettingsPlaySleep4g = rlSettingsPlaySleep4g;
    this.rlSettingsSdcardState = rlSettingsSdcardState;
    this.rlSettingsSensitivity = rlSettingsSensitivity;
    this.rlSettingsShare = rlSettingsShare;
    this.rlSettingsShareUserTip = rlSettingsShareUserTip;
    this.rlSettingsSimCard = rlSettingsSimCard;
    this.rlSettingsSimService = rlSettingsSimService;
    this.rlSettingsSmartSpeaker = rlSettingsSmartSpeaker;
    this.rlSettingsSpeaker = rlSettingsSpeaker;
    this.rlSettingsStatusLight = rlSettingsStatusLight;
    this.rlSettingsTemperatureHumidity = rlSettingsTemperatureHumidity;
    this.rlSettingsTimeLapseVideoRecord = rlSettingsTimeLapseVideoRecord;
    this.rlSettingsTimeZone = rlSettingsTimeZone;
    this.rlSettingsUserManagement = rlSettingsUserManagement;
    this.rlSettingsVideo = rlSettingsVideo;
    this.rlSettingsWechat = rlSettingsWechat;
    this.rlSettingsWifiHotspot = rlSettingsWifiHotspot;
    this.screenSetting = screenSetting;
    this.scrollView = scrollView;
    this.secondaryContainer = secondaryContainer;
    this.selfRenderView = selfRenderView;
    this.settingsAdvanced = settingsAdvanced;
    this.settingsBase = settingsBase;
    this.settingsBaseInfo = settingsBaseInfo;
    this.settingsGuard = settingsGuard;
    this.settingsOther = settingsOther;
    this.topView = topView;
    this.videoRecordManage = videoRecordManage;
    this.waterLevelMonitoring = waterLevelMonitoring;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower return type RelativeLayout, so callers can use
   * RelativeLayout methods without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Always returns the object passed to bind, so repeated calls give the same instance.
    return rootView;
  }

  /**
   * Convenience form that builds the tree with no parent and no attachment, so the result stands
   * alone until a caller adds it somewhere.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means LayoutInflater creates no LayoutParams from the root element's
    // layout_ attributes. Those take effect only once the root is added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one call. When attachToParent is true, parent must be
   * non-null, because the root is added with parent.addView.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToRoot false, even when attaching is requested.
    // LayoutInflater returns the parent instead of the new root when attachToRoot is true, and
    // bind needs the new root. Passing parent still lets the inflater build fitting LayoutParams.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true and a null parent, the
    // next line throws NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs whether or not the root was attached, because lookups search only below root,
    // not the parent.
    return bind(root);
  }

  /**
   * Builds a binding from an already inflated tree. rootView must be a RelativeLayout that
   * contains every required id below it. Otherwise this throws NullPointerException for a missing
   * id, or ClassCastException for a wrong view class or a root that is not a RelativeLayout.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a failed lookup jumps out of the labelled
    // block, it still names the id that failed, which the error message after the block reports.
    int id;
    // Labelled block used as a forward jump. A break missingId skips the constructor call and
    // lands on the error code after the block, so a partly filled binding is never created.
    missingId: {
      // Lookups run in the same order as the fields, so when several ids are missing only the
      // earliest in this order is reported. For example, if both R.id.dot_view and R.id.topView
      // are absent, the message names dot_view.
      id = R.id.ai_settings;
      // findChildViewById is generic, and the target type comes from this assignment. A view that
      // is found but has a different class fails with ClassCastException at the assignment, not
      // with the null path below.
      LinearLayout aiSettings = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this id exists below rootView. The break leaves id set to
      // R.id.ai_settings for the message.
      if (aiSettings == null) {
        break missingId;
      }

      // batteryManage is a camelCase id in the layout, so the field keeps the same spelling
      // instead of being converted.
      id = R.id.batteryManage;
      SettingItemTextView batteryManage = ViewBindings.findChildViewById(rootView, id);
      if (batteryManage == null) {
        break missingId;
      }

      id = R.id.btn_more_settings;
      SettingItemTextView btnMoreSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreSettings == null) {
        break missingId;
      }

      id = R.id.btn_settings_delete_device;
      Button btnSettingsDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsDeleteDevice == null) {
        break missingId;
      }

      id = R.id.btn_settings_device_cry;
      SettingItemTextView btnSettingsDeviceCry = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsDeviceCry == null) {
        break missingId;
      }

      id = R.id.btn_settings_device_reboot;
      SettingItemTextView btnSettingsDeviceReboot = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsDeviceReboot == null) {
        break missingId;
      }

      id = R.id.cs_ai_identification_box;
      ConstraintLayout csAiIdentificationBox = ViewBindings.findChildViewById(rootView, id);
      if (csAiIdentificationBox == null) {
        break missingId;
      }

      id = R.id.cs_sitting_notification;
      ConstraintLayout csSittingNotification = ViewBindings.findChildViewById(rootView, id);
      if (csSittingNotification == null) {
        break missingId;
      }

      id = R.id.cs_sitting_position_setting;
      ConstraintLayout csSittingPositionSetting = ViewBindings.findChildViewById(rootView, id);
      if (csSittingPositionSetting == null) {
        break missingId;
      }

      id = R.id.cs_turn_on_light_eye_protect;
      ConstraintLayout csTurnOnLightEyeProtect = ViewBindings.findChildViewById(rootView, id);
      if (csTurnOnLightEyeProtect == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      // Example trace: if this id is missing, the lookups for ai_settings through device_name have
      // already succeeded, id holds R.id.dot_view, and the break goes straight to building the
      // message from that id.
      id = R.id.dot_view;
      DotTextView dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.electronic_fence_setting;
      SettingItemTextView electronicFenceSetting = ViewBindings.findChildViewById(rootView, id);
      if (electronicFenceSetting == null) {
        break missingId;
      }

      id = R.id.emergency;
      SettingItemTextView emergency = ViewBindings.findChildViewById(rootView, id);
      if (emergency == null) {
        break missingId;
      }

      id = R.id.fore_sight_menu;
      SettingItemSwitchView foreSightMenu = ViewBindings.findChildViewById(rootView, id);
      if (foreSightMenu == null) {
        break missingId;
      }

      id = R.id.ib_settings_back_toolbar;
      ImageButton ibSettingsBackToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibSettingsBackToolbar == null) {
        break missingId;
      }

      id = R.id.ib_settings_customer_toolbar;
      ImageButton ibSettingsCustomerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibSettingsCustomerToolbar == null) {
        break missingId;
      }

      id = R.id.installGuide;
      SettingItemTextView installGuide = ViewBindings.findChildViewById(rootView, id);
      if (installGuide == null) {
        break missingId;
      }

      id = R.id.iv_ai_identification_box;
      ImageView ivAiIdentificationBox = ViewBindings.findChildViewById(rootView, id);
      if (ivAiIdentificationBox == null) {
        break missingId;
      }

      id = R.id.iv_ai_identification_box_svg;
      ImageView ivAiIdentificationBoxSvg = ViewBindings.findChildViewById(rootView, id);
      if (ivAiIdentificationBoxSvg == null) {
        break missingId;
      }

      id = R.id.iv_sitting_notification_setting;
      ImageView ivSittingNotificationSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSittingNotificationSetting == null) {
        break missingId;
      }

      id = R.id.iv_sitting_notification_setting_svg;
      ImageView ivSittingNotificationSettingSvg = ViewBindings.findChildViewById(rootView, id);
      if (ivSittingNotificationSettingSvg == null) {
        break missingId;
      }

      id = R.id.iv_sitting_position_setting;
      ImageView ivSittingPositionSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSittingPositionSetting == null) {
        break missingId;
      }

      id = R.id.iv_sitting_position_setting_svg;
      ImageView ivSittingPositionSettingSvg = ViewBindings.findChildViewById(rootView, id);
      if (ivSittingPositionSettingSvg == null) {
        break missingId;
      }

      id = R.id.iv_turn_on_light_eye_protect;
      ImageView ivTurnOnLightEyeProtect = ViewBindings.findChildViewById(rootView, id);
      if (ivTurnOnLightEyeProtect == null) {
        break missingId;
      }

      id = R.id.iv_turn_on_light_eye_protect_svg;
      ImageView ivTurnOnLightEyeProtectSvg = ViewBindings.findChildViewById(rootView, id);
      if (ivTurnOnLightEyeProtectSvg == null) {
        break missingId;
      }

      // Required like every other view. A layout variant that leaves out the native ad view cannot
      // be bound by this class.
      id = R.id.native_ad_view;
      TGNativeView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.petVoiceSettings;
      SettingItemTextView petVoiceSettings = ViewBindings.findChildViewById(rootView, id);
      if (petVoiceSettings == null) {
        break missingId;
      }

      id = R.id.reading_partner_ll;
      LinearLayout readingPartnerLl = ViewBindings.findChildViewById(rootView, id);
      if (readingPartnerLl == null) {
        break missingId;
      }

      id = R.id.rl_cruise_setting;
      SettingItemTextView rlCruiseSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlCruiseSetting == null) {
        break missingId;
      }

      id = R.id.rl_settings_add_car;
      SettingItemTextView rlSettingsAddCar = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsAddCar == null) {
        break missingId;
      }

      id = R.id.rl_settings_ai;
      SettingItemTextView rlSettingsAi = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsAi == null) {
        break missingId;
      }

      id = R.id.rl_settings_alarm_light;
      SettingItemSwitchView rlSettingsAlarmLight = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsAlarmLight == null) {
        break missingId;
      }

      id = R.id.rl_settings_auto_tracking;
      SettingItemTextView rlSettingsAutoTracking = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsAutoTracking == null) {
        break missingId;
      }

      id = R.id.rl_settings_battery_sleep;
      SettingItemTextView rlSettingsBatterySleep = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsBatterySleep == null) {
        break missingId;
      }

      id = R.id.rl_settings_buzzer;
      SettingItemTextView rlSettingsBuzzer = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsBuzzer == null) {
        break missingId;
      }

      id = R.id.rl_settings_car_service;
      SettingItemTextView rlSettingsCarService = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsCarService == null) {
        break missingId;
      }

      id = R.id.rl_settings_cloud_resolution;
      SettingItemTextView rlSettingsCloudResolution = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsCloudResolution == null) {
        break missingId;
      }

      id = R.id.rl_settings_cloud_service;
      SettingItemTextView rlSettingsCloudService = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsCloudService == null) {
        break missingId;
      }

      id = R.id.rl_settings_courtyard_light;
      SettingItemTextView rlSettingsCourtyardLight = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsCourtyardLight == null) {
        break missingId;
      }

      id = R.id.rl_settings_device_beep;
      SettingItemSwitchViewEx rlSettingsDeviceBeep = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDeviceBeep == null) {
        break missingId;
      }

      id = R.id.rl_settings_device_broadcast;
      SettingItemSwitchViewEx rlSettingsDeviceBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDeviceBroadcast == null) {
        break missingId;
      }

      id = R.id.rl_settings_door_lock_call;
      SettingItemTextView rlSettingsDoorLockCall = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDoorLockCall == null) {
        break missingId;
      }

      id = R.id.rl_settings_double_light;
      SettingItemTextView rlSettingsDoubleLight = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDoubleLight == null) {
        break missingId;
      }

      id = R.id.rl_settings_electricity_quantity;
      SettingItemTextView rlSettingsElectricityQuantity = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsElectricityQuantity == null) {
        break missingId;
      }

      id = R.id.rl_settings_laboratory;
      SettingItemTextView rlSettingsLaboratory = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsLaboratory == null) {
        break missingId;
      }

      id = R.id.rl_settings_lockbell_password;
      SettingItemTextView rlSettingsLockbellPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsLockbellPassword == null) {
        break missingId;
      }

      id = R.id.rl_settings_motion_detection;
      SettingItemTextView rlSettingsMotionDetection = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsMotionDetection == null) {
        break missingId;
      }

      id = R.id.rl_settings_notification_settings;
      SettingItemTextView rlSettingsNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsNotificationSettings == null) {
        break missingId;
      }

      id = R.id.rl_settings_parking_monitoring;
      SettingItemTextView rlSettingsParkingMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsParkingMonitoring == null) {
        break missingId;
      }

      id = R.id.rl_settings_picture;
      SettingItemTextView rlSettingsPicture = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsPicture == null) {
        break missingId;
      }

      // The 4g suffix in the id becomes 4g in the local name. A digit segment gets no upper-case
      // letter, giving rlSettingsPlaySleep4g.
      id = R.id.rl_settings_play_sleep_4g;
      SettingItemTextView rlSettingsPlaySleep4g = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsPlaySleep4g == null) {
        break missingId;
      }

      id = R.id.rl_settings_sdcard_state;
      SettingItemTextView rlSettingsSdcardState = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSdcardState == null) {
        break missingId;
      }

      // The declared type here is SettingItemTextViewEx, the only lookup using that class. The
      // layout tag must match, or the cast fails.
      id = R.id.rl_settings_sensitivity;
      SettingItemTextViewEx rlSettingsSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSensitivity == null) {
        break missingId;
      }

      id = R.id.rl_settings_share;
      SettingItemTextView rlSettingsShare = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsShare == null) {
        break missingId;
      }

      id = R.id.rl_settings_share_user_tip;
      LinearLayout rlSettingsShareUserTip = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsShareUserTip == null) {
        break missingId;
      }

      id = R.id.rl_settings_sim_card;
      SettingItemTextView rlSettingsSimCard = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSimCard == null) {
        break missingId;
      }

      id = R.id.rl_settings_sim_service;
      SettingItemTextView rlSettingsSimService = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSimService == null) {
        break missingId;
      }

      id = R.id.rl_settings_smart_speaker;
      SettingItemTextView rlSettingsSmartSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSmartSpeaker == null) {
        break missingId;
      }

      id = R.id.rl_settings_speaker;
      SettingItemTextView rlSettingsSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSpeaker == null) {
        break missingId;
      }

      id = R.id.rl_settings_status_light;
      SettingItemSwitchView rlSettingsStatusLight = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsStatusLight == null) {
        break missingId;
      }

      id = R.id.rl_settings_temperature_humidity;
      SettingItemTextView rlSettingsTemperatureHumidity = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsTemperatureHumidity == null) {
        break missingId;
      }

      id = R.id.rl_settings_time_lapse_video_record;
      SettingItemTextView rlSettingsTimeLapseVideoRecord = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsTimeLapseVideoRecord == null) {
        break missingId;
      }

      id = R.id.rl_settings_time_zone;
      SettingItemTextView rlSettingsTimeZone = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsTimeZone == null) {
        break missingId;
      }

      id = R.id.rl_settings_user_management;
      SettingItemTextView rlSettingsUserManagement = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsUserManagement == null) {
        break missingId;
      }

      id = R.id.rl_settings_video;
      SettingItemTextView rlSettingsVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsVideo == null) {
        break missingId;
      }

      id = R.id.rl_settings_wechat;
      SettingItemTextView rlSettingsWechat = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsWechat == null) {
        break missingId;
      }

      id = R.id.rl_settings_wifi_hotspot;
      SettingItemTextView rlSettingsWifiHotspot = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsWifiHotspot == null) {
        break missingId;
      }

      id = R.id.screenSetting;
      SettingItemTextView screenSetting = ViewBindings.findChildViewById(rootView, id);
      if (screenSetting == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.secondaryContainer;
      LinearLayout secondaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryContainer == null) {
        break missingId;
      }

      // Because the target type is View, any view class with this id passes the implicit cast.
      // Only absence can fail here.
      id = R.id.self_render_view;
      View selfRenderView = ViewBindings.findChildViewById(rootView, id);
      if (selfRenderView == null) {
        break missingId;
      }

      id = R.id.settings_advanced;
      LinearLayout settingsAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (settingsAdvanced == null) {
        break missingId;
      }

      id = R.id.settings_base;
      LinearLayout settingsBase = ViewBindings.findChildViewById(rootView, id);
      if (settingsBase == null) {
        break missingId;
      }

      id = R.id.settings_base_info;
      // The lookup casts to DeviceInfoView, so the layout must declare that class or a subclass
      // for R.id.settings_base_info.
      DeviceInfoView settingsBaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (settingsBaseInfo == null) {
        break missingId;
      }

      id = R.id.settings_guard;
      SettingItemTextView settingsGuard = ViewBindings.findChildViewById(rootView, id);
      if (settingsGuard == null) {
        break missingId;
      }

      id = R.id.settings_other;
      LinearLayout settingsOther = ViewBindings.findChildViewById(rootView, id);
      if (settingsOther == null) {
        break missingId;
      }

      // Found by id like the other views. Being a RelativeLayout, it is distinct from the cast
      // applied to rootView in the constructor call below.
      id = R.id.topView;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.videoRecordManage;
      SettingItemTextView videoRecordManage = ViewBindings.findChildViewById(rootView, id);
      if (videoRecordManage == null) {
        break missingId;
      }

      // Last lookup. Once it passes, every local handed to the constructor has been checked for
      // null.
      id = R.id.waterLevelMonitoring;
      SettingItemTextView waterLevelMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (waterLevelMonitoring == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout happens only after every lookup succeeds. A root of
      // another class therefore fails here with ClassCastException, not with the missing-id
      // message. Arguments are positional and must follow the constructor's parameter order
      // exactly.
      return new ActivitySettingsBinding((RelativeLayout) rootView, aiSettings, batteryManage,
          btnMoreSettings, btnSettingsDeleteDevice, btnSettingsDeviceCry, btnSettingsDeviceReboot,
          csAiIdentificationBox, csSittingNotification, csSittingPositionSetting,
          csTurnOnLightEyeProtect, deviceName, dotView, electronicFenceSetting, emergency,
          foreSightMenu, ibSettingsBackToolbar, ibSettingsCustomerToolbar, installGuide,
          ivAiIdentificationBox, ivAiIdentificationBoxSvg, ivSittingNotificationSetting,
          ivSittingNotificationSettingSvg, ivSittingPositionSetting, ivSittingPositionSettingSvg,
          ivTurnOnLightEyeProtect, ivTurnOnLightEyeProtectSvg, nativeAdView, petVoiceSettings,
          readingPartnerLl, rlCruiseSetting, rlSettingsAddCar, rlSettingsAi, rlSettingsAlarmLight,
          rlSettingsAutoTracking, rlSettingsBatterySleep, rlSettingsBuzzer, rlSettingsCarService,
          rlSettingsCloudResolution, rlSettingsCloudService, rlSettingsCourtyardLight,
          rlSettingsDeviceBeep, rlSettingsDeviceBroadcast, rlSettingsDoorLockCall,
          rlSettingsDoubleLight, rlSettingsElectricityQuantity, rlSettingsLaboratory,
          rlSettingsLockbellPassword, rlSettingsMotionDetection, rlSettingsNotificationSettings,
          rlSettingsParkingMonitoring, rlSettingsPicture, rlSettingsPlaySleep4g,
          rlSettingsSdcardState, rlSettingsSensitivity, rlSettingsShare, rlSettingsShareUserTip,
          rlSettingsSimCard, rlSettingsSimService, rlSettingsSmartSpeaker, rlSettingsSpeaker,
          rlSettingsStatusLight, rlSettingsTemperatureHumidity, rlSettingsTimeLapseVideoRecord,
          rlSettingsTimeZone, rlSettingsUserManagement, rlSettingsVideo, rlSettingsWechat,
          rlSettingsWifiHotspot, screenSetting, scrollView, secondaryContainer, selfRenderView,
          settingsAdvanced, settingsBase, settingsBaseInfo, settingsGuard, settingsOther, topView,
          videoRecordManage, waterLevelMonitoring);
    }
    // Reached only through a break, so id holds the lookup that returned null. getResourceName
    // turns it into the full resource name in package:type/entry form, for example ending in
    // id/dot_view. It throws Resources.NotFoundException if the id is not a valid resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced. It signals that a
    // required view was absent from the inflated layout, and the message carries the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
