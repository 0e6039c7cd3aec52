/*
 * Fills PlayBackBaseFragment's one injected field. create wraps a provider, and each injectMembers
 * call asks the provider for an SDVideoRepositoryBridge and stores it through the static setter,
 * which Hilt's code can also call directly with a ready value.
 */
package com.tg.app.activity.device.ui.cameraview;

import com.ixdevex.icam.data.devicerecording.video.SDVideoRepositoryBridge;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Sets the injected fields of PlayBackBaseFragment.
 */
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayBackBaseFragment_MembersInjector implements MembersInjector<PlayBackBaseFragment> {
  // Read on every injectMembers call, not at construction, so the provider's own scoping decides
  // whether two fragments get the same bridge.
  private final Provider<SDVideoRepositoryBridge> sdVideoRepositoryBridgeProvider;

  public PlayBackBaseFragment_MembersInjector(Provider<SDVideoRepositoryBridge> sdVideoRepositoryBridgeProvider) {
    this.sdVideoRepositoryBridgeProvider = sdVideoRepositoryBridgeProvider;
  }

  public static MembersInjector<PlayBackBaseFragment> create(Provider<SDVideoRepositoryBridge> sdVideoRepositoryBridgeProvider) {
    return new PlayBackBaseFragment_MembersInjector(sdVideoRepositoryBridgeProvider);
  }

  @Override
  public void injectMembers(PlayBackBaseFragment instance) {
    injectSdVideoRepositoryBridge(instance, sdVideoRepositoryBridgeProvider.get());
  }

  @InjectedFieldSignature("com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment.sdVideoRepositoryBridge")
  public static void injectSdVideoRepositoryBridge(PlayBackBaseFragment instance, SDVideoRepositoryBridge sdVideoRepositoryBridge) {
    // Writes the field directly, so the field cannot be private; a null argument is stored as it
    // is.
    instance.sdVideoRepositoryBridge = sdVideoRepositoryBridge;
  }
}
