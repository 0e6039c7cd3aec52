package com.ixdevex.icam.feat.device_manage.add.blue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns one shared instance, which is created when InstanceHolder is first
    // loaded.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // This throws if KeyModule.provide returns null rather than passing the null on.
    return Preconditions.checkNotNullFromProvides(BluetoothSanDeviceViewModel_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    public static final BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
