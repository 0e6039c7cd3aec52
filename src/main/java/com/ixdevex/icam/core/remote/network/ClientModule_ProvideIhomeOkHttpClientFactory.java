/*
 * Dagger factory for the OkHttpClient under the IhomeOkHttpClient qualifier, which the
 * IhomeRetrofit factory takes as input. Singleton scope lets the component keep one client, while
 * get() defers to ClientModule each time.
 */
package com.ixdevex.icam.core.remote.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.ixdevex.icam.core.remote.network.IhomeOkHttpClient")
@DaggerGenerated
public final class ClientModule_ProvideIhomeOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideIhomeOkHttpClient();
  }

  public static ClientModule_ProvideIhomeOkHttpClientFactory create() {
    // Having no dependencies, the factory is one shared instance created when the holder class
    // first loads.
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideIhomeOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(ClientModule.INSTANCE.provideIhomeOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final ClientModule_ProvideIhomeOkHttpClientFactory INSTANCE = new ClientModule_ProvideIhomeOkHttpClientFactory();
  }
}
