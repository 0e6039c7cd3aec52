/*
 * BindsModule's map key and KeyModule's string are both AovBatteryManageViewModel's fully
 * qualified name. The Hilt factory first checks that name in the key set and then fetches the
 * provider under it, so the two strings have to change together if the class moves or is renamed.
 * The private constructors keep these declaration-only classes from being created.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt modules of AovBatteryManageViewModel: its provider in the view model map, and its key in the key set.
 */
@OriginatingElement(
    topLevelClass = AovBatteryManageViewModel.class
)
public final class AovBatteryManageViewModel_HiltModules {
  private AovBatteryManageViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No code is written for this binding. Dagger reuses whatever binding it has for
     * AovBatteryManageViewModel and places it in the map as a ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(AovBatteryManageViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageViewModel";
    }
  }
}
