/*
 * Dagger factory for the Retrofit under the IhomeRetrofit qualifier, built by ClientModule on the
 * OkHttpClient from the IhomeOkHttpClient provider. It sits in the middle of the chain, since the
 * BrirolinRetrofit and H5Retrofit factories take its result as their input. Singleton scope lets
 * the component keep one instance.
 */
package com.ixdevex.icam.core.remote.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "com.ixdevex.icam.core.remote.network.IhomeRetrofit",
    "com.ixdevex.icam.core.remote.network.IhomeOkHttpClient"
})
@DaggerGenerated
public final class ClientModule_ProvideIhomeRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> ihomeOkHttpClientProvider;

  public ClientModule_ProvideIhomeRetrofitFactory(Provider<OkHttpClient> ihomeOkHttpClientProvider) {
    this.ihomeOkHttpClientProvider = ihomeOkHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideIhomeRetrofit(ihomeOkHttpClientProvider.get());
  }

  public static ClientModule_ProvideIhomeRetrofitFactory create(Provider<OkHttpClient> ihomeOkHttpClientProvider) {
    return new ClientModule_ProvideIhomeRetrofitFactory(ihomeOkHttpClientProvider);
  }

  public static Retrofit provideIhomeRetrofit(OkHttpClient ihomeOkHttpClient) {
    // A null Retrofit from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(ClientModule.INSTANCE.provideIhomeRetrofit(ihomeOkHttpClient));
  }
}
