/*
 * Creates CourtyardLightViewModel instances from three providers. The constructor or create()
 * stores the providers. Each get() pulls one value from each provider in the order saved-state
 * handle, repository, device client, and passes them to newInstance, which calls the ViewModel
 * constructor. newInstance can also be called directly with ready values.
 */
package com.tg.app.activity.device.settings.courtyardlight;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.CourtyardLightRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CourtyardLightViewModel_Factory implements Factory<CourtyardLightViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<CourtyardLightRepository> repositoryProvider;

  public final Provider<DeviceClient> deviceClientProvider;

  public CourtyardLightViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CourtyardLightRepository> repositoryProvider,
      Provider<DeviceClient> deviceClientProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public CourtyardLightViewModel get() {
    // The providers are queried on every call, so whether the repository or client is shared
    // between ViewModels depends on how those providers are scoped.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), deviceClientProvider.get());
  }

  public static CourtyardLightViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CourtyardLightRepository> repositoryProvider,
      Provider<DeviceClient> deviceClientProvider) {
    return new CourtyardLightViewModel_Factory(savedStateHandleProvider, repositoryProvider, deviceClientProvider);
  }

  public static CourtyardLightViewModel newInstance(SavedStateHandle savedStateHandle,
      CourtyardLightRepository repository, DeviceClient deviceClient) {
    return new CourtyardLightViewModel(savedStateHandle, repository, deviceClient);
  }
}
