/*
 * Declares the component types of the application's Hilt tree and what each exposes. Each type
 * extends the injector interfaces of the classes listed on it and the entry points through which
 * Hilt's runtime managers reach it, among them the builder entry points that hand out a child
 * component's Builder. SingletonC builds ActivityRetainedC and ServiceC; ActivityRetainedC builds
 * ActivityC; ActivityC builds FragmentC and ViewC; FragmentC builds ViewWithFragmentC. Modules
 * reach a type through @InstallIn on the matching Hilt component interface, as the
 * TimingTasksViewModel modules do for ViewModelComponent and ActivityRetainedComponent.
 */
package com.norrator.icam365;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component types of the application's Hilt component tree, which
 * DaggerBriroLinApplication_HiltComponents_SingletonC implements. Each type lists the entry points and
 * member injectors installed in it. Dagger's component annotations are left out: no annotation
 * processor runs in this build, the implementation is the generated class kept in the sources.
 */
public final class BriroLinApplication_HiltComponents {
  /**
   * Only a namespace for the nested types, never instantiated.
   */
  private BriroLinApplication_HiltComponents() {
  }

  /**
   * Root of the tree, living as long as the application: it injects BriroLinApplication, hands out
   * builders for the activity-retained and service components, and lets Hilt read the fragment
   * getContext flag.
   */
  public abstract static class SingletonC implements BriroLinApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Survives configuration changes of an activity, so its bindings, such as the view model key set
   * filled by each KeyModule, are visible to every ActivityC built under it; it also exposes its
   * lifecycle and the ActivityC builder.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * Builder type that SingletonC's retained-component builder entry point hands out.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  public abstract static class ActivityC implements com.tg.app.activity.device.add.activate4g.Activate4gDeviceActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity_GeneratedInjector,
      com.tg.app.activity.device.CameraViewActivity_GeneratedInjector,
      com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity_GeneratedInjector,
      com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity_GeneratedInjector,
      com.tg.app.activity.device.settings.DeviceSettingsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device.homepage.driving_record.DrivingRecordHomePageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomepageActivity_GeneratedInjector,
      com.tg.app.activity.device.settings.hotspot.HotspotSettingsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.detection.SignalDetectionActivity_GeneratedInjector,
      com.tg.app.activity.device.settings.sim.SimSettingsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingActivity_GeneratedInjector,
      com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity_GeneratedInjector,
      com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.water.WaterDetectActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Handed out by ActivityRetainedC's ActivityComponentBuilderEntryPoint.
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Built once per view model; its ViewModelFactoriesEntryPoint exposes the provider map that
   * BindsModule entries fill, keyed by class name, from which the factory takes
   * TimingTasksViewModel.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    /**
     * ViewModelC's builder; the view model factory builds one component from it per view model.
     */
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * For views injected inside an activity; no view injectors are listed, so it only carries the
   * component marker interfaces.
   */
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Handed out by ActivityC's ViewComponentBuilderEntryPoint.
     */
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * One per fragment instance: injects each listed fragment, gives fragments Hilt's default view
   * model factory, and builds ViewWithFragmentC.
   */
  public abstract static class FragmentC implements com.tg.app.activity.device.settings.courtyardlight.CourtyardLightAddScheduleFragment_GeneratedInjector,
      com.tg.app.activity.device.settings.courtyardlight.CourtyardLightDetectingSwitchFragment_GeneratedInjector,
      com.tg.app.activity.device.settings.courtyardlight.CourtyardLightScheduleListFragment_GeneratedInjector,
      com.tg.app.activity.device.settings.courtyardlight.CourtyardLightSettingsEntryFragment_GeneratedInjector,
      com.tg.app.activity.device.settings.courtyardlight.CourtyardLightSettingsRealTimeFragment_GeneratedInjector,
      com.ixdevex.icam.feat.device_feed.control.FeederC19ControlFragment_GeneratedInjector,
      com.ixdevex.icam.feat.device_feed.control.FeederControlFragment_GeneratedInjector,
      com.tg.app.activity.device.settings.hotspot.HotspotChangePasswordFragment_GeneratedInjector,
      com.tg.app.activity.device.settings.hotspot.HotspotInfoFragment_GeneratedInjector,
      com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Handed out by ActivityC's FragmentComponentBuilderEntryPoint.
     */
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * For views created with a fragment's context, a child of FragmentC; it lists no injectors.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Handed out by FragmentC's ViewWithFragmentComponentBuilderEntryPoint.
     */
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC for services; it lists no service injectors.
   */
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    /**
     * Builder that SingletonC's ServiceComponentBuilderEntryPoint hands out.
     */
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
