/*
 * Builds and wires the application's Hilt dependency graph as a tree of component objects,
 * starting from one SingletonCImpl that Builder creates from an ApplicationContextModule. The
 * singleton level lazily creates and caches an IO coroutine scope, one OkHttpClient and three
 * Retrofit instances layered on that client. Child components (activity-retained, activity,
 * fragment, view, view-model, service) are made through small builders, and each keeps references
 * to all of its ancestors so it can reach their cached values. The view-model level maps ViewModel
 * class names to providers that dispatch on an integer id to a constructor call. Most repositories
 * and data sources are built fresh on each request, each with its own new DeviceClient, while the
 * Retrofit instances and the coroutine scope are shared through the singleton.
 */
package com.norrator.icam365;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.ixdevex.icam.core.common.di.AppScopeModule;
import com.ixdevex.icam.core.common.di.AppScopeModule_ProvidesIOAppScopeFactory;
import com.ixdevex.icam.core.common.di.DispatchersModule;
import com.ixdevex.icam.core.common.di.DispatchersModule_ProvidesIODispatcherFactory;
import com.ixdevex.icam.core.common.di.DispatchersModule_ProvidesUnconfinedDispatcherFactory;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.core.remote.network.ClientModule;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideH5RetrofitFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeOkHttpClientFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeRetrofitFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideBrirolinRetrofitFactory;
import com.ixdevex.icam.data.bluetooth.BluetoothRepository;
import com.ixdevex.icam.data.bluetooth.DefaultBluetoothRepository;
import com.ixdevex.icam.data.bluetooth.source.BluetoothRemoteDataSource;
import com.ixdevex.icam.data.bluetooth.source.DefaultBluetoothRemoteDataSource;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource;
import com.ixdevex.icam.data.device_highlight.DefaultHighlightRepository;
import com.ixdevex.icam.data.device_highlight.source.DefaultHighlightRemoteDataSource;
import com.ixdevex.icam.data.device_yardlamp.DefaultLampSettingRepository;
import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource;
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource;
import com.ixdevex.icam.data.deviceconfig.aov.DefaultDeviceAovRepository;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.DefaultCourtyardLightRepository;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource;
import com.ixdevex.icam.data.deviceconfig.detection.DefaultDeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.detection.source.DefaultDeviceDetectionConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.general.DefaultGeneralRepository;
import com.ixdevex.icam.data.deviceconfig.hotspot.DefaultDeviceHotspotRepository;
import com.ixdevex.icam.data.deviceconfig.hotspot.source.DefaultDeviceHotspotDataSource;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DefaultDevicePilotLampConfigRepository;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DefaultDevicePilotLampConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.reader_companion.repository.DefaultEnterSitNetWorkRepository;
import com.ixdevex.icam.data.deviceconfig.reader_companion.repository.DefaultEnterSitRepository;
import com.ixdevex.icam.data.deviceconfig.reader_companion.repository.DefaultReadCompanionNetWorkRepository;
import com.ixdevex.icam.data.deviceconfig.reader_companion.repository.DeviceReaderCompanionDeviceRepository;
import com.ixdevex.icam.data.deviceconfig.sim.DefaultDeviceSimRepository;
import com.ixdevex.icam.data.deviceconfig.sim.DeviceSimModule_Companion_ProvideSimSettingsSharedPreferencesFactory;
import com.ixdevex.icam.data.deviceconfig.sim.source.DefaultDeviceSimDataSource;
import com.ixdevex.icam.data.deviceconfig.water.repository.DefaultWaterRepository;
import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepositoryJavaBridge;
import com.ixdevex.icam.data.deviceconfig.work.DefaultDeviceWorkRepository;
import com.ixdevex.icam.data.deviceconfig.work.source.DefaultDeviceWorkNetworkDataSource;
import com.ixdevex.icam.data.devicemanage.bind.DefaultDeviceBindRepository;
import com.ixdevex.icam.data.devicemanage.bind.source.DefaultDeviceBindNetWorkDataSource;
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepositoryBridge;
import com.ixdevex.icam.data.devicemanage.info.source.DefaultDeviceInfoInstructDataSource;
import com.ixdevex.icam.data.devicemanage.maintenance.DefaultDeviceMaintenanceRepository;
import com.ixdevex.icam.data.devicemanage.maintenance.source.DefaultDeviceMaintenanceInstructDataSource;
import com.ixdevex.icam.data.devicerecording.config.DefaultVideoRecordConfigRepository;
import com.ixdevex.icam.data.devicerecording.config.source.instruct.DefaultVideoRecordConfigInstructDataSource;
import com.ixdevex.icam.data.devicerecording.configold.DefaultRecordVideoConfigRepository;
import com.ixdevex.icam.data.devicerecording.video.DefaultSdVideoRepository;
import com.ixdevex.icam.data.devicerecording.video.SDVideoRepositoryBridge;
import com.ixdevex.icam.data.devicerecording.video.source.instruct.DefaultSDVideoInstructDataSource;
import com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageActivity;
import com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageViewModel;
import com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device.homepage.driving_record.DrivingRecordHomePageActivity;
import com.ixdevex.icam.feat.device.homepage.driving_record.DrivingRecordHomePageViewModel;
import com.ixdevex.icam.feat.device.homepage.driving_record.DrivingRecordHomePageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomePageViewModel;
import com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomePageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomepageActivity;
import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomePageViewModel;
import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomePageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity;
import com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageActivity;
import com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageViewModel;
import com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionActivity;
import com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionViewModel;
import com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig;
import com.ixdevex.icam.feat.device_feed.control.FeederC19ControlFragment;
import com.ixdevex.icam.feat.device_feed.control.FeederControlFragment;
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel;
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewModel;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewModel;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceViewModel;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageViewModel;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.WorkModeDialogConfig;
import com.ixdevex.icam.feat.device_setting.batterymanage.WorkModeFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageViewModel;
import com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.WorkModeTasksViewModel;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.WorkModeTasksViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsViewModel;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionActivity;
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionViewModel;
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingViewModel;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewModel;
import com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel;
import com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.water.WaterDetectActivity;
import com.ixdevex.icam.feat.device_setting.water.WaterDetectViewModel;
import com.ixdevex.icam.feat.device_setting.water.WaterDetectViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingActivity;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingViewModel;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tg.ad.core.common.di.CoroutinesModule;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivity_MembersInjector;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceActivity;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivity_MembersInjector;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightAddScheduleFragment;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightDetectingSwitchFragment;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightScheduleListFragment;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightSettingsEntryFragment;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightSettingsRealTimeFragment;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightViewModel;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tg.app.activity.device.settings.hotspot.HotspotChangePasswordFragment;
import com.tg.app.activity.device.settings.hotspot.HotspotInfoFragment;
import com.tg.app.activity.device.settings.hotspot.HotspotSettingsActivity;
import com.tg.app.activity.device.settings.hotspot.HotspotSettingsViewModel;
import com.tg.app.activity.device.settings.hotspot.HotspotSettingsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tg.app.activity.device.settings.sim.SimSettingsActivity;
import com.tg.app.activity.device.settings.sim.SimSettingsViewModel;
import com.tg.app.activity.device.settings.sim.SimSettingsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds the whole component tree as private nested classes, so the builder() factory method is the
 * only way in from outside; every implementation class below is reachable only through the
 * component interfaces it extends.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerBriroLinApplication_HiltComponents_SingletonC {
  // Each call returns a new, empty Builder with no shared state, so separate callers cannot affect
  // each other's configuration.
  public static Builder builder() {
    return new Builder();
  }

  // Collects module instances before the singleton component exists; of all the modules it
  // accepts, only the ApplicationContextModule is kept, because that is the only module whose
  // instance the graph reads (it supplies the application context).
  public static final class Builder {
    /**
     * Stays null until applicationContextModule() is called; build() refuses to continue while it
     * is still null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on a null argument, so a null
     * module fails here rather than later inside build(); calling this twice keeps only the second
     * module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder appScopeModule(AppScopeModule appScopeModule) {
      // The argument is dropped, yet a null still throws a NullPointerException here, so callers
      // must pass a real instance even though it has no effect; the same holds for the other
      // deprecated module setters below.
      Preconditions.checkNotNull(appScopeModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder coroutinesModule(CoroutinesModule coroutinesModule) {
      Preconditions.checkNotNull(coroutinesModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder dispatchersModule(DispatchersModule dispatchersModule) {
      Preconditions.checkNotNull(dispatchersModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder clientModule(ClientModule clientModule) {
      Preconditions.checkNotNull(clientModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Each call creates a separate SingletonCImpl, so two build() calls on one Builder give two
     * independent graphs, each with its own cached OkHttpClient, Retrofit instances and coroutine
     * scope.
     */
    public BriroLinApplication_HiltComponents.SingletonC build() {
      // Throws an IllegalStateException when applicationContextModule() was never called; this is
      // the only required input of the root component.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Creates activity-retained components, which need nothing besides their singleton parent; every
  // build() yields a new ActivityRetainedCImpl with its own cached lifecycle object.
  private static final class ActivityRetainedCBuilder implements BriroLinApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public BriroLinApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  // Creates one activity component per activity; the activity must be supplied through activity()
  // before build(), while the singleton and retained parents are fixed when the builder is
  // created.
  private static final class ActivityCBuilder implements BriroLinApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity throws a NullPointerException at once, so a missing activity is caught at
      // the setter rather than deep inside injection.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public BriroLinApplication_HiltComponents.ActivityC build() {
      // Throws an IllegalStateException if activity() was never called, so a builder cannot
      // produce a component for no activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Creates fragment components underneath a given activity component; it carries the three
  // ancestors so the fragment component can reach activity-level factory methods and singleton
  // values.
  private static final class FragmentCBuilder implements BriroLinApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public BriroLinApplication_HiltComponents.FragmentC build() {
      // As with the activity builder, a missing fragment makes build() throw an
      // IllegalStateException instead of returning a half-configured component.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // The deepest builder in the tree: a view that lives inside a fragment gets a component holding
  // all four ancestors, from singleton down to that fragment.
  private static final class ViewWithFragmentCBuilder implements BriroLinApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // Rejects null immediately with a NullPointerException, keeping build() from being reached
      // without a view.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public BriroLinApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builds components for views attached to an activity without a fragment, so it carries only the
  // singleton, retained and activity parents.
  private static final class ViewCBuilder implements BriroLinApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public BriroLinApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Creates the per-ViewModel component; both the SavedStateHandle and the ViewModelLifecycle must
  // be set, and the builder hangs off the activity-retained parent rather than the activity, so it
  // does not reference any activity instance.
  private static final class ViewModelCBuilder implements BriroLinApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public BriroLinApplication_HiltComponents.ViewModelC build() {
      // Both requirements are checked in turn; if both inputs are missing, the SavedStateHandle
      // check throws first, so the error names that class.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // The SavedStateHandle given here becomes the one every ViewModel built by this component
      // receives as its first constructor argument.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Services sit directly under the singleton, so this builder holds no retained, activity or
  // fragment references and its components can only reach singleton values.
  private static final class ServiceCBuilder implements BriroLinApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public BriroLinApplication_HiltComponents.ServiceC build() {
      // Throws an IllegalStateException if service() was never called before build().
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Component for views inside fragments; it defines no bindings of its own, so anything requested
  // through it is served by the ancestors it stores.
  private static final class ViewWithFragmentCImpl extends BriroLinApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Component for a single fragment; it borrows the ViewModel factory and the SD-video repository
  // from its activity component and the coroutine scope from the singleton.
  private static final class FragmentCImpl extends BriroLinApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self-reference handed to ViewWithFragmentCBuilder so a child view component can point back
     * to this exact fragment component.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegating to the activity means fragments get a factory with the same ViewModel key set and
     * a ViewModelCBuilder tied to the same activity-retained component as their activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call returns a new builder; nothing is cached, so every view built through it gets its
     * own ViewWithFragmentCImpl.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * This method and the other empty fragment inject methods below set no fields on the fragment;
     * among the fragments listed here only PlayBackBaseFragment receives a member.
     */
    @Override
    public void injectCourtyardLightScheduleListFragment(
        CourtyardLightScheduleListFragment courtyardLightScheduleListFragment) {
    }

    @Override
    public void injectCourtyardLightDetectingSwitchFragment(
        CourtyardLightDetectingSwitchFragment courtyardLightDetectingSwitchFragment) {
    }

    @Override
    public void injectCourtyardLightAddScheduleFragment(
        CourtyardLightAddScheduleFragment courtyardLightAddScheduleFragment) {
    }

    @Override
    public void injectCourtyardLightSettingsRealTimeFragment(
        CourtyardLightSettingsRealTimeFragment courtyardLightSettingsRealTimeFragment) {
    }

    @Override
    public void injectCourtyardLightSettingsEntryFragment(
        CourtyardLightSettingsEntryFragment courtyardLightSettingsEntryFragment) {
    }

    @Override
    public void injectHotspotChangePasswordFragment(
        HotspotChangePasswordFragment hotspotChangePasswordFragment) {
    }

    @Override
    public void injectHotspotInfoFragment(HotspotInfoFragment hotspotInfoFragment) {
    }

    @Override
    public void injectFeederControlFragment(FeederControlFragment feederControlFragment) {
    }

    @Override
    public void injectFeederC19ControlFragment(FeederC19ControlFragment feederC19ControlFragment) {
    }

    @Override
    public void injectPlayBackBaseFragment(PlayBackBaseFragment playBackBaseFragment) {
      // Delegates to the private helper so the injection steps live in one method that also
      // returns the instance.
      injectPlayBackBaseFragment2(playBackBaseFragment);
    }

    /**
     * Returns the same instance it was given; CanIgnoreReturnValue lets the void caller above
     * discard that result without a warning.
     */
    @CanIgnoreReturnValue
    private PlayBackBaseFragment injectPlayBackBaseFragment2(
        PlayBackBaseFragment instance) {
      // A new bridge is built on every injection, so injecting two fragments, or the same fragment
      // twice, gives each injection its own bridge and repository.
      PlayBackBaseFragment_MembersInjector.injectSdVideoRepositoryBridge(instance, createSdVideoRepositoryBridge());
      return instance;
    }

    /**
     * Pairs the singleton IO coroutine scope, created once and cached, with a fresh
     * DefaultSdVideoRepository obtained from the activity component, which in turn wraps a data
     * source holding a new DeviceClient.
     */
    private SDVideoRepositoryBridge createSdVideoRepositoryBridge() {
      return new SDVideoRepositoryBridge(singletonCImpl.providesIOAppScopeProvider.get(), activityCImpl.createSdVideoRepository());
    }
  }

  // Component for views attached directly to an activity; it provides nothing of its own and only
  // records its ancestors.
  private static final class ViewCImpl extends BriroLinApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Component for one activity; it serves the ViewModel factory plumbing and builds the bridge
  // objects that DeviceSettingsActivity, CameraViewActivity and PlayBackBaseFragment receive.
  private static final class ActivityCImpl extends BriroLinApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference passed to the fragment and view builders so their components point back to
     * this activity component.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Builds a new InternalFactoryFactory on every call, pairing the ViewModel key set with a
     * fresh ViewModelCBuilder bound to this activity's retained component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Lists the keys of the 30 ViewModel classes that carry KeyModule factories; the set is
     * rebuilt on each call, and these are the same 30 classes that getHiltViewModelMap registers
     * providers for.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AiReaderCompanionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AiSceneHomePageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AovBatteryManageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CourtyardLightViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DetectorViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DrivingRecordHomePageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EnterSitSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FeedTimingTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FeedTimingTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FeederControlViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HighlightHomePageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HotspotSettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LowPowerHomePageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PetFeederHomePageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SimSettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SittingPositionSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TimingTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VideoRecordSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), WaterDetectViewModel_HiltModules_KeyModule_ProvideFactory.provide(), WorkModeTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide(), WorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Returns a new ViewModelCBuilder each time; the builder itself holds no ViewModel state, so
     * callers cannot share a half-built component.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Each fragment gets a separate FragmentCBuilder bound to this activity component.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Each call returns a new builder, so every view component is separate even when two views
     * belong to the same activity.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * This and the other empty activity inject methods below set no fields; among the activities
     * listed here only DeviceSettingsActivity and CameraViewActivity receive members.
     */
    @Override
    public void injectCourtyardLightActivity(CourtyardLightActivity courtyardLightActivity) {
    }

    @Override
    public void injectAiSceneHomePageActivity(AiSceneHomePageActivity aiSceneHomePageActivity) {
    }

    @Override
    public void injectVideoRecordManageActivity(
        VideoRecordManageActivity videoRecordManageActivity) {
    }

    @Override
    public void injectVideoRecordSettingActivity(
        VideoRecordSettingActivity videoRecordSettingActivity) {
    }

    @Override
    public void injectDrivingRecordHomePageActivity(
        DrivingRecordHomePageActivity drivingRecordHomePageActivity) {
    }

    @Override
    public void injectPetFeederHomePageActivity(
        PetFeederHomePageActivity petFeederHomePageActivity) {
    }

    @Override
    public void injectSimSettingsActivity(SimSettingsActivity simSettingsActivity) {
    }

    @Override
    public void injectSimpleFeederDetailsActivity(
        SimpleFeederDetailsActivity simpleFeederDetailsActivity) {
    }

    @Override
    public void injectFeedTimingTaskDetailsActivity(
        FeedTimingTaskDetailsActivity feedTimingTaskDetailsActivity) {
    }

    @Override
    public void injectHighlightHomepageActivity(
        HighlightHomepageActivity highlightHomepageActivity) {
    }

    @Override
    public void injectFeedTimingTasksActivity(FeedTimingTasksActivity feedTimingTasksActivity) {
    }

    @Override
    public void injectLowPowerHomepageActivity(
        LowPowerHomepageActivity lowPowerHomepageActivity) {
    }

    @Override
    public void injectDetectorActivity(DetectorActivity detectorActivity) {
    }

    @Override
    public void injectAiReaderCompanionActivity(
        AiReaderCompanionActivity aiReaderCompanionActivity) {
    }

    @Override
    public void injectBluetoothSanDeviceActivity(
        BluetoothSanDeviceActivity bluetoothSanDeviceActivity) {
    }

    @Override
    public void injectWaterDetectActivity(WaterDetectActivity waterDetectActivity) {
    }

    @Override
    public void injectAovBatteryManageActivity(AovBatteryManageActivity aovBatteryManageActivity) {
    }

    @Override
    public void injectTimingDetailsActivity(TimingDetailsActivity timingDetailsActivity) {
    }

    @Override
    public void injectTimingTasksActivity(TimingTasksActivity timingTasksActivity) {
    }

    @Override
    public void injectWorkTaskDetailsActivity(WorkTaskDetailsActivity workTaskDetailsActivity) {
    }

    @Override
    public void injectSignalDetectionActivity(SignalDetectionActivity signalDetectionActivity) {
    }

    @Override
    public void injectBatteryWorkTasksActivity(BatteryWorkTasksActivity batteryWorkTasksActivity) {
    }

    @Override
    public void injectHotspotSettingsActivity(HotspotSettingsActivity hotspotSettingsActivity) {
    }

    @Override
    public void injectDeviceSettingsActivity(DeviceSettingsActivity deviceSettingsActivity) {
      // Delegates to the private helper, which performs both field injections in a fixed order.
      injectDeviceSettingsActivity2(deviceSettingsActivity);
    }

    @Override
    public void injectBatteryManageActivity(BatteryManageActivity batteryManageActivity) {
    }

    @Override
    public void injectInstallGuideActivity(InstallGuideActivity installGuideActivity) {
    }

    @Override
    public void injectSittingPositionSettingActivity(
        SittingPositionSettingActivity sittingPositionSettingActivity) {
    }

    @Override
    public void injectDeviceSettingActivity(DeviceSettingActivity deviceSettingActivity) {
    }

    @Override
    public void injectEnterSitSettingActivity(EnterSitSettingActivity enterSitSettingActivity) {
    }

    @Override
    public void injectActivate4gDeviceActivity(Activate4gDeviceActivity activate4gDeviceActivity) {
    }

    @Override
    public void injectCameraViewActivity(CameraViewActivity cameraViewActivity) {
      // Delegates to the private helper that assigns the water bridge.
      injectCameraViewActivity2(cameraViewActivity);
    }

    @CanIgnoreReturnValue
    private CameraViewActivity injectCameraViewActivity2(CameraViewActivity instance) {
      // Every injection builds a new WaterRepositoryJavaBridge, so CameraViewActivity never shares
      // a water repository or DeviceClient with DeviceSettingsActivity.
      CameraViewActivity_MembersInjector.injectMWaterRepository(instance, createWaterRepositoryBridge());
      return instance;
    }

    @CanIgnoreReturnValue
    private DeviceSettingsActivity injectDeviceSettingsActivity2(
        DeviceSettingsActivity instance) {
      // The device-info bridge is assigned before the water bridge; each is built from scratch,
      // with its own repository, data source and DeviceClient.
      DeviceSettingsActivity_MembersInjector.injectMDeviceInfoRepositoryBridge(instance, createDeviceInfoRepositoryBridge());
      // A second, separate water bridge is built here rather than reusing the one
      // CameraViewActivity gets, because each create call returns a new object.
      DeviceSettingsActivity_MembersInjector.injectMWaterRepository(instance, createWaterRepositoryBridge());
      return instance;
    }

    /**
     * Combines the singleton IO scope, the same cached instance for every bridge, with a newly
     * built device-info repository.
     */
    private DeviceInfoRepositoryBridge createDeviceInfoRepositoryBridge() {
      return new DeviceInfoRepositoryBridge(singletonCImpl.providesIOAppScopeProvider.get(), createDeviceInfoRepository());
    }

    private DefaultDeviceInfoRepository createDeviceInfoRepository() {
      // The IO dispatcher comes from the static DispatchersModule factory and is requested
      // separately for the repository and for its data source below.
      return new DefaultDeviceInfoRepository(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), createDeviceInfoInstructDataSource());
    }

    private DefaultDeviceInfoInstructDataSource createDeviceInfoInstructDataSource() {
      // A new DeviceClient is made for every data source, so two device-info repositories never
      // share a client.
      return new DefaultDeviceInfoInstructDataSource(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), new DeviceClient());
    }

    private WaterRepositoryJavaBridge createWaterRepositoryBridge() {
      // Like the device-info bridge, it pairs the cached app scope with a repository built on this
      // call.
      return new WaterRepositoryJavaBridge(singletonCImpl.providesIOAppScopeProvider.get(), createWaterRepository());
    }

    private DefaultWaterRepository createWaterRepository() {
      return new DefaultWaterRepository(new DeviceClient());
    }

    private DefaultSdVideoRepository createSdVideoRepository() {
      // Called from FragmentCImpl, not from this class, so the fragment component gets its
      // SD-video repository through its activity component.
      return new DefaultSdVideoRepository(createSdVideoInstructDataSource());
    }

    private DefaultSDVideoInstructDataSource createSdVideoInstructDataSource() {
      return new DefaultSDVideoInstructDataSource(new DeviceClient());
    }
  }

  // Component that serves ViewModels; it keeps the SavedStateHandle in a field so
  // SwitchingProvider can pass it to each ViewModel constructor, and it caches only the two
  // Bluetooth bindings.
  private static final class ViewModelCImpl extends BriroLinApplication_HiltComponents.ViewModelC {
    /**
     * Read by nearly every SwitchingProvider case; DetectorViewModel, TimingDetailsViewModel,
     * TimingTasksViewModel and BluetoothSanDeviceViewModel are built without it.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each provider field below stays null until initialize() assigns it in the constructor; a
     * get() before that point cannot happen because the fields are private and read only after
     * construction.
     */
    private Provider<Activate4gDeviceViewModel> activate4gDeviceViewModelProvider;

    private Provider<AiReaderCompanionViewModel> aiReaderCompanionViewModelProvider;

    private Provider<AiSceneHomePageViewModel> aiSceneHomePageViewModelProvider;

    private Provider<AovBatteryManageViewModel> aovBatteryManageViewModelProvider;

    private Provider<BatteryManageViewModel> batteryManageViewModelProvider;

    /**
     * Raw provider that builds a DefaultBluetoothRemoteDataSource on each get(); other code reads
     * it through the cached bluetoothRemoteDataSourceProvider instead.
     */
    private Provider<DefaultBluetoothRemoteDataSource> defaultBluetoothRemoteDataSource;

    /**
     * DoubleCheck wrapper around the raw provider, so within one ViewModelCImpl the data source is
     * created once and reused.
     */
    private Provider<BluetoothRemoteDataSource> bluetoothRemoteDataSourceProvider;

    private Provider<DefaultBluetoothRepository> defaultBluetoothRepository;

    /**
     * Cached interface-typed view of the Bluetooth repository; BluetoothSanDeviceViewModel reads
     * it, so it gets the one repository this component created.
     */
    private Provider<BluetoothRepository> bluetoothRepositoryProvider;

    private Provider<BluetoothSanDeviceViewModel> bluetoothSanDeviceViewModelProvider;

    private Provider<CourtyardLightViewModel> courtyardLightViewModelProvider;

    private Provider<DetectorViewModel> detectorViewModelProvider;

    private Provider<DeviceSettingViewModel> deviceSettingViewModelProvider;

    private Provider<DrivingRecordHomePageViewModel> drivingRecordHomePageViewModelProvider;

    private Provider<EnterSitSettingViewModel> enterSitSettingViewModelProvider;

    private Provider<FeedTimingTaskDetailsViewModel> feedTimingTaskDetailsViewModelProvider;

    private Provider<FeedTimingTasksViewModel> feedTimingTasksViewModelProvider;

    private Provider<FeederControlViewModel> feederControlViewModelProvider;

    private Provider<HighlightHomePageViewModel> highlightHomePageViewModelProvider;

    private Provider<HotspotSettingsViewModel> hotspotSettingsViewModelProvider;

    private Provider<InstallGuideViewModel> installGuideViewModelProvider;

    private Provider<LowPowerHomePageViewModel> lowPowerHomePageViewModelProvider;

    private Provider<PetFeederHomePageViewModel> petFeederHomePageViewModelProvider;

    private Provider<SignalDetectionViewModel> signalDetectionViewModelProvider;

    private Provider<SimSettingsViewModel> simSettingsViewModelProvider;

    private Provider<SimpleFeederDetailsViewModel> simpleFeederDetailsViewModelProvider;

    private Provider<SittingPositionSettingViewModel> sittingPositionSettingViewModelProvider;

    private Provider<TimingDetailsViewModel> timingDetailsViewModelProvider;

    private Provider<TimingTasksViewModel> timingTasksViewModelProvider;

    private Provider<VideoRecordManageViewModel> videoRecordManageViewModelProvider;

    private Provider<VideoRecordSettingViewModel> videoRecordSettingViewModelProvider;

    private Provider<WaterDetectViewModel> waterDetectViewModelProvider;

    private Provider<WorkModeTasksViewModel> workModeTasksViewModelProvider;

    private Provider<WorkTaskDetailsViewModel> workTaskDetailsViewModelProvider;

    /**
     * The SavedStateHandle is stored before initialize() runs, so no provider can ever see it
     * unset.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    private DeviceReaderCompanionDeviceRepository createReaderCompanionDeviceRepository(
        ) {
      // One new DeviceClient per call, like most repository factories in this class.
      return new DeviceReaderCompanionDeviceRepository(new DeviceClient());
    }

    private DefaultCourtyardLightDataSource createCourtyardLightDataSource() {
      // The data source is created per call and then wrapped by createCourtyardLightRepository, so
      // each CourtyardLightViewModel has its own source.
      return new DefaultCourtyardLightDataSource(new DeviceClient());
    }

    private DefaultEnterSitNetWorkRepository createEnterSitNetWorkRepository() {
      // The Brirolin Retrofit is the cached singleton, so every network repository built here shares
      // one Retrofit and one underlying OkHttpClient.
      return new DefaultEnterSitNetWorkRepository(singletonCImpl.provideBrirolinRetrofitProvider.get());
    }

    private DefaultDeviceDetectionConfigRepository createDeviceDetectionConfigRepository(
        ) {
      // Builds a new instruct data source on every call; AovBatteryManageViewModel and
      // BatteryManageViewModel each call this, so neither shares it.
      return new DefaultDeviceDetectionConfigRepository(createDeviceDetectionConfigInstructDataSource());
    }

    private DefaultDeviceWorkNetworkDataSource createDeviceWorkNetworkDataSource() {
      return new DefaultDeviceWorkNetworkDataSource(new DeviceClient());
    }

    private DefaultRecordVideoConfigRepository createRecordVideoConfigRepository() {
      // Despite the similar name, this is a different repository from
      // createVideoRecordConfigRepository; VideoRecordSettingViewModel uses this one,
      // VideoRecordManageViewModel the other.
      return new DefaultRecordVideoConfigRepository(new DeviceClient());
    }

    private DefaultGeneralRepository createGeneralRepository() {
      return new DefaultGeneralRepository(new DeviceClient());
    }

    private DefaultDeviceHotspotDataSource createDeviceHotspotDataSource() {
      return new DefaultDeviceHotspotDataSource(new DeviceClient());
    }

    /**
     * Looks up the application context through ApplicationContextModule on each call and hands it
     * to DeviceSimModule's factory; AiSceneHomePageViewModel, LowPowerHomePageViewModel and
     * SimSettingsViewModel each make their own call.
     */
    private SharedPreferences createSimSettingsPreferences() {
      return DeviceSimModule_Companion_ProvideSimSettingsSharedPreferencesFactory.provideSimSettingsSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private DefaultWaterRepository createWaterRepository() {
      // Separate from the ActivityCImpl method of the same name; a WaterDetectViewModel never
      // shares its repository with the water bridge given to activities.
      return new DefaultWaterRepository(new DeviceClient());
    }

    private DefaultFeedRemoteDataSource createFeedRemoteDataSource() {
      // Combines a new DeviceClient with the cached Brirolin Retrofit, so the device channel is
      // per instance while the network layer is shared.
      return new DefaultFeedRemoteDataSource(new DeviceClient(), singletonCImpl.provideBrirolinRetrofitProvider.get());
    }

    private DefaultVideoRecordConfigRepository createVideoRecordConfigRepository() {
      return new DefaultVideoRecordConfigRepository(createVideoRecordConfigInstructDataSource());
    }

    private DefaultDeviceBindRepository createDeviceBindRepository() {
      // Each call yields a new repository over a new network data source; only
      // Activate4gDeviceViewModel uses it.
      return new DefaultDeviceBindRepository(createDeviceBindNetWorkDataSource());
    }

    private DefaultDeviceWorkRepository createDeviceWorkRepository() {
      // A fresh work repository per call; AiScene, AovBatteryManage, BatteryManage, LowPower,
      // WorkModeTasks and WorkTaskDetails ViewModels each get their own.
      return new DefaultDeviceWorkRepository(createDeviceWorkNetworkDataSource());
    }

    private DefaultFeedRepository createFeedRepository() {
      // Two separate DefaultFeedRemoteDataSource instances are built for the two parameters, each
      // with its own new DeviceClient. They share only the cached Brirolin Retrofit. Each call to
      // this method builds a fresh repository, so the feed ViewModels never share one.
      return new DefaultFeedRepository(createFeedRemoteDataSource(), createFeedRemoteDataSource());
    }

    private DefaultDevicePilotLampConfigRepository createDevicePilotLampConfigRepository(
        ) {
      // Wraps a newly created instruct data source, so the pilot lamp repository of one
      // DeviceSettingViewModel is not shared with another.
      return new DefaultDevicePilotLampConfigRepository(createPilotLampConfigInstructDataSource());
    }

    private DefaultDeviceHotspotRepository createDeviceHotspotRepository() {
      return new DefaultDeviceHotspotRepository(createDeviceHotspotDataSource());
    }

    private DefaultReadCompanionNetWorkRepository createReadCompanionNetWorkRepository() {
      // Takes both the Brirolin and the H5 Retrofit, which are derived from the same Ihome Retrofit.
      return new DefaultReadCompanionNetWorkRepository(singletonCImpl.provideBrirolinRetrofitProvider.get(), singletonCImpl.provideH5RetrofitProvider.get());
    }

    private DefaultDeviceSimDataSource createDeviceSimDataSource() {
      return new DefaultDeviceSimDataSource(new DeviceClient());
    }

    private DefaultEnterSitRepository createEnterSitRepository() {
      return new DefaultEnterSitRepository(new DeviceClient());
    }

    private DefaultVideoRecordConfigInstructDataSource createVideoRecordConfigInstructDataSource(
        ) {
      return new DefaultVideoRecordConfigInstructDataSource(new DeviceClient());
    }

    private DefaultDeviceDetectionConfigInstructDataSource createDeviceDetectionConfigInstructDataSource(
        ) {
      return new DefaultDeviceDetectionConfigInstructDataSource(new DeviceClient());
    }

    private DefaultLampSettingRepository createLampSettingRepository() {
      // Combines a new local data source with a new remote one; DetectorViewModel,
      // TimingDetailsViewModel and TimingTasksViewModel each get a separate pair.
      return new DefaultLampSettingRepository(new DefaultLampSettingLocalLocalDataSource(), createLampSettingRemoteDataSource());
    }

    /**
     * The WorkModeDialogConfig inside this factory is its own instance, distinct from the one
     * BatteryManageViewModel receives as a separate argument.
     */
    private WorkModeFactory createWorkModeFactory() {
      return new WorkModeFactory(new WorkModeDialogConfig());
    }

    private DefaultHighlightRemoteDataSource createHighlightRemoteDataSource() {
      // Only network dependency here is the cached Brirolin Retrofit; no DeviceClient is involved.
      return new DefaultHighlightRemoteDataSource(singletonCImpl.provideBrirolinRetrofitProvider.get());
    }

    private DefaultDeviceMaintenanceInstructDataSource createDeviceMaintenanceInstructDataSource(
        ) {
      return new DefaultDeviceMaintenanceInstructDataSource(new DeviceClient());
    }

    private DefaultDeviceMaintenanceRepository createDeviceMaintenanceRepository() {
      // Builds the maintenance data source and repository together on each call; only
      // VideoRecordManageViewModel uses it.
      return new DefaultDeviceMaintenanceRepository(createDeviceMaintenanceInstructDataSource());
    }

    private DefaultDeviceSimRepository createDeviceSimRepository() {
      return new DefaultDeviceSimRepository(createDeviceSimDataSource());
    }

    private DefaultDeviceInfoRepository createDeviceInfoRepository() {
      // Mirrors the ActivityCImpl method of the same name; repositories built here are separate
      // from the ones given to activity bridges.
      return new DefaultDeviceInfoRepository(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), createDeviceInfoInstructDataSource());
    }

    private DefaultHighlightRepository createHighlightRepository() {
      // Used only by PetFeederHomePageViewModel, which thus combines a fresh feed repository with
      // a fresh highlight repository.
      return new DefaultHighlightRepository(createHighlightRemoteDataSource());
    }

    private DefaultDevicePilotLampConfigInstructDataSource createPilotLampConfigInstructDataSource(
        ) {
      return new DefaultDevicePilotLampConfigInstructDataSource(new DeviceClient());
    }

    private DefaultDeviceAovRepository createDeviceAovRepository() {
      return new DefaultDeviceAovRepository(new DeviceClient());
    }

    private DefaultDeviceInfoInstructDataSource createDeviceInfoInstructDataSource() {
      // Requests the IO dispatcher again from the static factory rather than sharing the
      // repository's reference.
      return new DefaultDeviceInfoInstructDataSource(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), new DeviceClient());
    }

    private DefaultCourtyardLightRepository createCourtyardLightRepository() {
      return new DefaultCourtyardLightRepository(createCourtyardLightDataSource());
    }

    private DefaultDeviceBindNetWorkDataSource createDeviceBindNetWorkDataSource() {
      // Reads the cached Brirolin Retrofit, so on first use this also creates the Ihome Retrofit
      // and the OkHttpClient at the singleton level.
      return new DefaultDeviceBindNetWorkDataSource(singletonCImpl.provideBrirolinRetrofitProvider.get());
    }

    private DefaultLampSettingRemoteDataSource createLampSettingRemoteDataSource() {
      return new DefaultLampSettingRemoteDataSource(new DeviceClient());
    }

    /**
     * Assigns every provider field; the ids 0 to 31 passed here are the only ones
     * SwitchingProvider.get() handles, and any other id hits its AssertionError.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.activate4gDeviceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.aiReaderCompanionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.aiSceneHomePageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.aovBatteryManageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.batteryManageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      // The raw data source provider must be assigned before the next line wraps it, because the
      // wrapper takes the field's current value and DoubleCheck rejects a null delegate.
      this.defaultBluetoothRemoteDataSource = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.bluetoothRemoteDataSourceProvider = DoubleCheck.provider((Provider) defaultBluetoothRemoteDataSource);
      // Likewise assigned before its wrapper; the raw cast lets a provider of the concrete class
      // serve where a provider of the interface type is expected.
      this.defaultBluetoothRepository = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.bluetoothRepositoryProvider = DoubleCheck.provider((Provider) defaultBluetoothRepository);
      // For example, get() on id 5 calls bluetoothRepositoryProvider.get(), whose cache runs id 6
      // once, which calls bluetoothRemoteDataSourceProvider.get(), running id 7 once; a second id
      // 5 get() in the same component reuses both objects.
      this.bluetoothSanDeviceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.courtyardLightViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.detectorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.deviceSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.drivingRecordHomePageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.enterSitSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.feedTimingTaskDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.feedTimingTasksViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.feederControlViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.highlightHomePageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.hotspotSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.installGuideViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.lowPowerHomePageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.petFeederHomePageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.signalDetectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.simSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.simpleFeederDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.sittingPositionSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.timingDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.timingTasksViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.videoRecordManageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.videoRecordSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.waterDetectViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.workModeTasksViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.workTaskDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
    }

    /**
     * Keys are fully qualified class names of the 30 ViewModels; Guava's builder throws an
     * IllegalArgumentException on a duplicate key, so two entries with the same name would fail
     * here. The map is rebuilt on each call, but the providers in it are the fields set in
     * initialize().
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(30).put("com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel", ((Provider) activate4gDeviceViewModelProvider)).put("com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionViewModel", ((Provider) aiReaderCompanionViewModelProvider)).put("com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageViewModel", ((Provider) aiSceneHomePageViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageViewModel", ((Provider) aovBatteryManageViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageViewModel", ((Provider) batteryManageViewModelProvider)).put("com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceViewModel", ((Provider) bluetoothSanDeviceViewModelProvider)).put("com.tg.app.activity.device.settings.courtyardlight.CourtyardLightViewModel", ((Provider) courtyardLightViewModelProvider)).put("com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel", ((Provider) detectorViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.main.DeviceSettingViewModel", ((Provider) deviceSettingViewModelProvider)).put("com.ixdevex.icam.feat.device.homepage.driving_record.DrivingRecordHomePageViewModel", ((Provider) drivingRecordHomePageViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewModel", ((Provider) enterSitSettingViewModelProvider)).put("com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel", ((Provider) feedTimingTaskDetailsViewModelProvider)).put("com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewModel", ((Provider) feedTimingTasksViewModelProvider)).put("com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel", ((Provider) feederControlViewModelProvider)).put("com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomePageViewModel", ((Provider) highlightHomePageViewModelProvider)).put("com.tg.app.activity.device.settings.hotspot.HotspotSettingsViewModel", ((Provider) hotspotSettingsViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel", ((Provider) installGuideViewModelProvider)).put("com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomePageViewModel", ((Provider) lowPowerHomePageViewModelProvider)).put("com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageViewModel", ((Provider) petFeederHomePageViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.detection.SignalDetectionViewModel", ((Provider) signalDetectionViewModelProvider)).put("com.tg.app.activity.device.settings.sim.SimSettingsViewModel", ((Provider) simSettingsViewModelProvider)).put("com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewModel", ((Provider) simpleFeederDetailsViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel", ((Provider) sittingPositionSettingViewModelProvider)).put("com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel", ((Provider) timingDetailsViewModelProvider)).put("com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel", ((Provider) timingTasksViewModelProvider)).put("com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel", ((Provider) videoRecordManageViewModelProvider)).put("com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingViewModel", ((Provider) videoRecordSettingViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.water.WaterDetectViewModel", ((Provider) waterDetectViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.batterymanage.worktask.WorkModeTasksViewModel", ((Provider) workModeTasksViewModelProvider)).put("com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsViewModel", ((Provider) workTaskDetailsViewModelProvider)).build();
    }

    /**
     * One provider class serves all ViewModel bindings, choosing what to build by its id; unlike
     * the Bluetooth wrappers, the ViewModel providers are not cached, so each get() makes a new
     * ViewModel.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction and matched by the switch in get(); for example id 14 always yields
       * a FeedTimingTasksViewModel.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds its dependencies anew through ViewModelCImpl's create methods, except
        // the Bluetooth chain and the cached singleton network values.
        switch (id) {
          case 0: // com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel 
          // Receives the unconfined dispatcher from DispatchersModule rather than the IO
          // dispatcher used elsewhere in this class.
          return (T) new Activate4gDeviceViewModel(viewModelCImpl.savedStateHandle, DispatchersModule_ProvidesUnconfinedDispatcherFactory.providesUnconfinedDispatcher(), viewModelCImpl.createDeviceBindRepository());

          case 1: // com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionViewModel 
          return (T) new AiReaderCompanionViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createReadCompanionNetWorkRepository());

          case 2: // com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageViewModel 
          // Receives the same four kinds of dependency as LowPowerHomePageViewModel in case 19:
          // handle, work repository, device-info repository and SIM settings preferences.
          return (T) new AiSceneHomePageViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceWorkRepository(), viewModelCImpl.createDeviceInfoRepository(), viewModelCImpl.createSimSettingsPreferences());

          case 3: // com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageViewModel 
          // Gets a plain new WorkModeDialogConfig and three repositories, each with its own
          // DeviceClient: work, detection config and AOV.
          return (T) new AovBatteryManageViewModel(viewModelCImpl.savedStateHandle, new WorkModeDialogConfig(), viewModelCImpl.createDeviceWorkRepository(), viewModelCImpl.createDeviceDetectionConfigRepository(), viewModelCImpl.createDeviceAovRepository());

          case 4: // com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageViewModel 
          // Receives two distinct WorkModeDialogConfig objects: one inside the WorkModeFactory and
          // one passed directly.
          return (T) new BatteryManageViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createWorkModeFactory(), new WorkModeDialogConfig(), viewModelCImpl.createDeviceWorkRepository(), viewModelCImpl.createDeviceDetectionConfigRepository());

          case 5: // com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceViewModel 
          // The only ViewModel that reads a cached provider in this component, so its repository
          // lives as long as this ViewModelCImpl.
          return (T) new BluetoothSanDeviceViewModel(viewModelCImpl.bluetoothRepositoryProvider.get());

          case 6: // com.ixdevex.icam.data.bluetooth.DefaultBluetoothRepository 
          // Not a ViewModel; reached only through bluetoothRepositoryProvider, whose cache makes
          // this case run at most once per component.
          return (T) new DefaultBluetoothRepository(viewModelCImpl.bluetoothRemoteDataSourceProvider.get());

          case 7: // com.ixdevex.icam.data.bluetooth.source.DefaultBluetoothRemoteDataSource 
          // Passes the application context from ApplicationContextModule, not an activity, so the
          // data source does not hold on to any activity.
          return (T) new DefaultBluetoothRemoteDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // com.tg.app.activity.device.settings.courtyardlight.CourtyardLightViewModel 
          // The ViewModel receives a new DeviceClient of its own besides the one inside its
          // courtyard light repository, so the two are separate objects.
          return (T) new CourtyardLightViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createCourtyardLightRepository(), new DeviceClient());

          case 9: // com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel 
          // Built without a SavedStateHandle; its only dependency is a new lamp setting
          // repository.
          return (T) new DetectorViewModel(viewModelCImpl.createLampSettingRepository());

          case 10: // com.ixdevex.icam.feat.device_setting.main.DeviceSettingViewModel 
          return (T) new DeviceSettingViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceInfoRepository(), viewModelCImpl.createDevicePilotLampConfigRepository());

          case 11: // com.ixdevex.icam.feat.device.homepage.driving_record.DrivingRecordHomePageViewModel 
          // Needs only the SavedStateHandle, so no repository or DeviceClient is created for it.
          return (T) new DrivingRecordHomePageViewModel(viewModelCImpl.savedStateHandle);

          case 12: // com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewModel 
          return (T) new EnterSitSettingViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createEnterSitRepository(), viewModelCImpl.createEnterSitNetWorkRepository());

          case 13: // com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel 
          // Gets its own feed repository, unrelated to the one FeedTimingTasksViewModel in case 14
          // receives.
          return (T) new FeedTimingTaskDetailsViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createFeedRepository());

          case 14: // com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewModel 
          return (T) new FeedTimingTasksViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createFeedRepository());

          case 15: // com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel 
          // Each FeederControlViewModel gets its own FeedLocalConfig, feed repository and general
          // repository; none are shared with SimpleFeederDetailsViewModel in case 23.
          return (T) new FeederControlViewModel(viewModelCImpl.savedStateHandle, new FeedLocalConfig(), viewModelCImpl.createFeedRepository(), viewModelCImpl.createGeneralRepository());

          case 16: // com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomePageViewModel 
          return (T) new HighlightHomePageViewModel(viewModelCImpl.savedStateHandle);

          case 17: // com.tg.app.activity.device.settings.hotspot.HotspotSettingsViewModel 
          // The hotspot repository is created on this call around a fresh data source with a new
          // DeviceClient.
          return (T) new HotspotSettingsViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceHotspotRepository());

          case 18: // com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel 
          return (T) new InstallGuideViewModel(viewModelCImpl.savedStateHandle);

          case 19: // com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomePageViewModel 
          // Reads SharedPreferences through the application context, so it works without an
          // activity reference.
          return (T) new LowPowerHomePageViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceWorkRepository(), viewModelCImpl.createDeviceInfoRepository(), viewModelCImpl.createSimSettingsPreferences());

          case 20: // com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageViewModel 
          return (T) new PetFeederHomePageViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createFeedRepository(), viewModelCImpl.createHighlightRepository());

          case 21: // com.ixdevex.icam.feat.device_setting.detection.SignalDetectionViewModel 
          return (T) new SignalDetectionViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceInfoRepository());

          case 22: // com.tg.app.activity.device.settings.sim.SimSettingsViewModel 
          // Like case 8, it receives an extra new DeviceClient besides the one inside its SIM
          // repository.
          return (T) new SimSettingsViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceSimRepository(), viewModelCImpl.createSimSettingsPreferences(), new DeviceClient());

          case 23: // com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewModel 
          return (T) new SimpleFeederDetailsViewModel(viewModelCImpl.savedStateHandle, new FeedLocalConfig(), viewModelCImpl.createFeedRepository());

          case 24: // com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingViewModel 
          // Uses a repository holding a new DeviceClient and nothing from the singleton level.
          return (T) new SittingPositionSettingViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createReaderCompanionDeviceRepository());

          case 25: // com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel 
          return (T) new TimingDetailsViewModel(viewModelCImpl.createLampSettingRepository());

          case 26: // com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel 
          return (T) new TimingTasksViewModel(viewModelCImpl.createLampSettingRepository());

          case 27: // com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel 
          // Takes the IO dispatcher directly plus three separately built repositories for video
          // record configuration, device info and maintenance.
          return (T) new VideoRecordManageViewModel(viewModelCImpl.savedStateHandle, DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), viewModelCImpl.createVideoRecordConfigRepository(), viewModelCImpl.createDeviceInfoRepository(), viewModelCImpl.createDeviceMaintenanceRepository());

          case 28: // com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingViewModel 
          // Receives the application context, reached through the singleton's
          // ApplicationContextModule, for use alongside its record-video config repository.
          return (T) new VideoRecordSettingViewModel(viewModelCImpl.savedStateHandle, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.createRecordVideoConfigRepository());

          case 29: // com.ixdevex.icam.feat.device_setting.water.WaterDetectViewModel 
          // Built from this class's own water repository factory, so it is independent of the
          // water bridges that activities receive.
          return (T) new WaterDetectViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createWaterRepository());

          case 30: // com.ixdevex.icam.feat.device_setting.batterymanage.worktask.WorkModeTasksViewModel 
          return (T) new WorkModeTasksViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceWorkRepository());

          case 31: // com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsViewModel 
          // Same dependency pair as WorkModeTasksViewModel in case 30, each with a separately
          // built work repository.
          return (T) new WorkTaskDetailsViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createDeviceWorkRepository());

          // Reached only if an id other than 0 to 31 were used; initialize() passes none, so this
          // guards against a mismatch between the ids and the cases.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Component that survives activity recreation; it owns the cached lifecycle object and is the
  // parent that both activity and ViewModel builders are tied to.
  private static final class ActivityRetainedCImpl extends BriroLinApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck caches the lifecycle object, so every getActivityRetainedLifecycle() call on
      // this component returns the same instance.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity instance created under this retained component gets its own builder and
      // component, while sharing this retained parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle object through the provider chain; later calls return
      // the cached one.
      return activityRetainedLifecycleProvider.get();
    }

    /**
     * Dispatcher for the retained component's bindings; only id 0 exists, so any other id throws
     * an AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Delegates to Hilt's lifecycle module factory; the DoubleCheck wrapper above makes this
          // run once per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Component for services; it holds only the singleton parent and provides nothing of its own.
  private static final class ServiceCImpl extends BriroLinApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // Root of the graph: it owns the application context module and the five cached singleton
  // bindings, and every other component reaches these values through its singletonCImpl reference.
  private static final class SingletonCImpl extends BriroLinApplication_HiltComponents.SingletonC {
    /**
     * Read by ViewModelCImpl and SwitchingProvider whenever they need the application context,
     * through ApplicationContextModule's static factory.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private Provider<OkHttpClient> provideIhomeOkHttpClientProvider;

    private Provider<Retrofit> provideIhomeRetrofitProvider;

    private Provider<Retrofit> provideBrirolinRetrofitProvider;

    private Provider<Retrofit> provideH5RetrofitProvider;

    /**
     * Shared IO coroutine scope handed to every bridge object (SD video, device info, water), so
     * all of them run on one scope instance.
     */
    private Provider<CoroutineScope> providesIOAppScopeProvider;

    /**
     * The module is stored before initialize() runs, so providers that later read the application
     * context always find it set.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Returns an empty set each time, so no value is contributed to this Boolean set binding.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call yields a new builder; the retained components it creates all share this
      // singleton.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Services get their own builder tied directly to this singleton, skipping the activity
      // levels.
      return new ServiceCBuilder(singletonCImpl);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Every singleton binding is wrapped in DoubleCheck, so each value is created on its first
      // get() and the same instance is returned to every caller of this SingletonCImpl. The ids do
      // not follow assignment order: Brirolin Retrofit is 1, Ihome Retrofit is 2 and the client is 3.
      // That is harmless, because dependencies are resolved through these fields only when get()
      // runs, after initialize() has assigned all five.
      this.providesIOAppScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 0));
      // The single OkHttpClient behind all three Retrofit instances. Ihome Retrofit is built from
      // it, and Brirolin and H5 Retrofit are both built from Ihome Retrofit.
      this.provideIhomeOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 3));
      this.provideIhomeRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 2));
      this.provideBrirolinRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 1));
      this.provideH5RetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 4));
    }

    @Override
    public void injectBriroLinApplication(BriroLinApplication briroLinApplication) {
    }

    /**
     * Dispatcher for the singleton bindings; its ids 0 to 4 match those assigned in initialize(),
     * and its results are cached by the DoubleCheck wrappers around it.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // kotlinx.coroutines.CoroutineScope 
          // Builds the app scope from the IO dispatcher; because of the cache, later callers get
          // the same scope instead of a new one.
          return (T) AppScopeModule_ProvidesIOAppScopeFactory.providesIOAppScope(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher());

          case 1: // retrofit2.Retrofit 
          // Both this case and case 4 take the same cached Ihome Retrofit. Asking for Brirolin
          // Retrofit first therefore also creates Ihome Retrofit and, through it, the
          // OkHttpClient.
          return (T) ClientModule_ProvideBrirolinRetrofitFactory.provideBrirolinRetrofit(singletonCImpl.provideIhomeRetrofitProvider.get());

          case 2: // retrofit2.Retrofit 
          // Depends on the cached OkHttpClient, so the first request for the Ihome Retrofit also
          // creates the client via case 3.
          return (T) ClientModule_ProvideIhomeRetrofitFactory.provideIhomeRetrofit(singletonCImpl.provideIhomeOkHttpClientProvider.get());

          case 3: // okhttp3.OkHttpClient 
          // Takes no inputs from this graph, making it the bottom of the Retrofit chain: case 3
          // feeds case 2, which feeds cases 1 and 4.
          return (T) ClientModule_ProvideIhomeOkHttpClientFactory.provideIhomeOkHttpClient();

          case 4: // retrofit2.Retrofit 
          // Shares the cached Ihome Retrofit with case 1, so H5 and Brirolin Retrofit are derived
          // from one underlying instance.
          return (T) ClientModule_ProvideH5RetrofitFactory.provideH5Retrofit(singletonCImpl.provideIhomeRetrofitProvider.get());

          // Unreachable with the ids used in initialize(); it makes a mismatch between an id and a
          // case fail loudly instead of returning null.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
