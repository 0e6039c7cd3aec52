/*
 * Builds InstallGuideViewModel instances for Dagger. get() reads the saved state provider and
 * passes its value to newInstance, which calls the constructor. Nothing is cached, so every get()
 * returns a new view model.
 */
package com.ixdevex.icam.feat.device_setting.guide;

import androidx.lifecycle.SavedStateHandle;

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
public final class InstallGuideViewModel_Factory implements Factory<InstallGuideViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public InstallGuideViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // The provider is read on every call, so whether the handle is shared depends on its binding.
  @Override
  public InstallGuideViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static InstallGuideViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new InstallGuideViewModel_Factory(savedStateHandleProvider);
  }

  public static InstallGuideViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new InstallGuideViewModel(savedStateHandle);
  }
}
