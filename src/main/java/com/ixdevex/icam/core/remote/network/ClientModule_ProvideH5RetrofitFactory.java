/*
 * Dagger factory for the Retrofit under the H5Retrofit qualifier, derived by ClientModule from the
 * IhomeRetrofit instance and marked Singleton so the component keeps one.
 */
package com.ixdevex.icam.core.remote.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "com.ixdevex.icam.core.remote.network.H5Retrofit",
    "com.ixdevex.icam.core.remote.network.IhomeRetrofit"
})
@DaggerGenerated
public final class ClientModule_ProvideH5RetrofitFactory implements Factory<Retrofit> {
  private final Provider<Retrofit> ihomeRetrofitProvider;

  public ClientModule_ProvideH5RetrofitFactory(Provider<Retrofit> ihomeRetrofitProvider) {
    this.ihomeRetrofitProvider = ihomeRetrofitProvider;
  }

  @Override
  public Retrofit get() {
    // Each get() pulls the dependency again; scoping, not this factory, keeps the result to one
    // instance.
    return provideH5Retrofit(ihomeRetrofitProvider.get());
  }

  public static ClientModule_ProvideH5RetrofitFactory create(Provider<Retrofit> ihomeRetrofitProvider) {
    return new ClientModule_ProvideH5RetrofitFactory(ihomeRetrofitProvider);
  }

  public static Retrofit provideH5Retrofit(Retrofit ihomeRetrofit) {
    // A null result from the module throws NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(ClientModule.INSTANCE.provideH5Retrofit(ihomeRetrofit));
  }
}
