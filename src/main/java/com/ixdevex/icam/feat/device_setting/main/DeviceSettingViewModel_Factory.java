/*
 * Builds DeviceSettingViewModel instances for Dagger from three providers: saved state, the device
 * info repository and the pilot lamp config repository. get() takes one value from each, in that
 * order, and passes them to newInstance, which calls the constructor. create() wraps the providers
 * into a factory. Nothing is cached, so every get() returns a new view model.
 */
package com.ixdevex.icam.feat.device_setting.main;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.pilotlamp.DevicePilotLampConfigRepository;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeviceSettingViewModel_Factory implements Factory<DeviceSettingViewModel> {
  // The constructor, create(), get() and newInstance all take the three dependencies in the same
  // order, so a change to one must be made in all four.
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<DeviceInfoRepository> deviceInfoRepositoryProvider;

  public final Provider<DevicePilotLampConfigRepository> pilotLampConfigRepositoryProvider;

  public DeviceSettingViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceInfoRepository> deviceInfoRepositoryProvider,
      Provider<DevicePilotLampConfigRepository> pilotLampConfigRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.deviceInfoRepositoryProvider = deviceInfoRepositoryProvider;
    this.pilotLampConfigRepositoryProvider = pilotLampConfigRepositoryProvider;
  }

  // Each provider is read on every call, so whether the handle or the repositories are shared
  // depends on their bindings and not on this factory.
  @Override
  public DeviceSettingViewModel get() {
    return newInstance(savedStateHandleProvider.get(), deviceInfoRepositoryProvider.get(), pilotLampConfigRepositoryProvider.get());
  }

  public static DeviceSettingViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceInfoRepository> deviceInfoRepositoryProvider,
      Provider<DevicePilotLampConfigRepository> pilotLampConfigRepositoryProvider) {
    return new DeviceSettingViewModel_Factory(savedStateHandleProvider, deviceInfoRepositoryProvider, pilotLampConfigRepositoryProvider);
  }

  public static DeviceSettingViewModel newInstance(SavedStateHandle savedStateHandle,
      DeviceInfoRepository deviceInfoRepository,
      DevicePilotLampConfigRepository pilotLampConfigRepository) {
    return new DeviceSettingViewModel(savedStateHandle, deviceInfoRepository, pilotLampConfigRepository);
  }
}
