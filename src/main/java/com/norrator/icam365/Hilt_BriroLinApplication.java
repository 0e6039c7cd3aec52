/*
 * Wraps the application in a Hilt component manager that builds the root component through the
 * supplier below and hands it out through generatedComponent(). onCreate injects before the
 * framework's own onCreate work runs. The injected flag keeps that to one injection per
 * application instance. The component is also reachable from other code through the
 * GeneratedComponentManagerHolder interface.
 */
package com.norrator.icam365;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.HiltAndroidApp annotated
 * class. It builds the application's root component, DaggerBriroLinApplication_HiltComponents_SingletonC,
 * on first use and injects the application in onCreate.
 */
public abstract class Hilt_BriroLinApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Starts false and turns true on the first call to hiltInternalInject, so later calls to it do
   * nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Passes this application to ApplicationContextModule, so bindings for the application
      // context resolve to it.
      return DaggerBriroLinApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BriroLinApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before super.onCreate, so a subclass whose onCreate calls super first finds its
    // injected fields set when its own code goes on.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag is set before the inject call, so a call that comes back into this method during
      // injection does not inject a second time.
      injected = true;
      ((BriroLinApplication_GeneratedInjector) generatedComponent()).injectBriroLinApplication(UnsafeCasts.<BriroLinApplication>unsafeCast(this));
    }
  }
}
