/*
 * Builds SignalDetectionViewModel instances for Dagger. get() takes one value from each stored
 * provider and passes both to newInstance, which calls the constructor. create() is the static
 * entry that wraps the providers. Nothing is cached, so each get() returns a new view model.
 */
package com.ixdevex.icam.feat.device_setting.detection;

import androidx.lifecycle.SavedStateHandle;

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
public final class SignalDetectionViewModel_Factory implements Factory<SignalDetectionViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<DeviceInfoRepository> deviceInfoRepositoryProvider;

  public SignalDetectionViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceInfoRepository> deviceInfoRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.deviceInfoRepositoryProvider = deviceInfoRepositoryProvider;
  }

  // Both providers are read on every call, so whether the handle and the repository are shared
  // depends on their bindings and not on this factory.
  @Override
  public SignalDetectionViewModel get() {
    return newInstance(savedStateHandleProvider.get(), deviceInfoRepositoryProvider.get());
  }

  public static SignalDetectionViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceInfoRepository> deviceInfoRepositoryProvider) {
    return new SignalDetectionViewModel_Factory(savedStateHandleProvider, deviceInfoRepositoryProvider);
  }

  // The arguments follow the constructor's order: saved state first, then the repository.
  public static SignalDetectionViewModel newInstance(SavedStateHandle savedStateHandle,
      DeviceInfoRepository deviceInfoRepository) {
    return new SignalDetectionViewModel(savedStateHandle, deviceInfoRepository);
  }
}
