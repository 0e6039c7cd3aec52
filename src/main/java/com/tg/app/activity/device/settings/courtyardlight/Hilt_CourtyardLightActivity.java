/*
 * Generic base activity that injects CourtyardLightActivity when its context becomes available.
 * The constructor registers the listener. inject() casts the component from the lazily built
 * ActivityComponentManager to the injector type and injects this activity, and the injected flag
 * turns later calls into no-ops. The default ViewModel factory is wrapped so this activity's
 * ViewModels are created through the same component.
 */
package com.tg.app.activity.device.settings.courtyardlight;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.mvi2.MviAppTitleActivity;
import com.ixdevex.icam.core.mvi2.MviViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CourtyardLightActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder
 {

  /**
   * Volatile so the double-checked creation in componentManager() publishes a fully built manager.
   */
  public volatile ActivityComponentManager componentManagerInstance;

  public final Object componentManagerLock = new Object();

  public Hilt_CourtyardLightActivity() {
    registerContextListener();
  }

  /**
   * Although declared after the constructor, this field is still set before the constructor body
   * runs, because field initializers run first.
   */
  public boolean injected = false;

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((CourtyardLightActivity_GeneratedInjector) generatedComponent()).injectCourtyardLightActivity(UnsafeCasts.<CourtyardLightActivity>unsafeCast(this) );
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Checked once without the lock to avoid locking on every call, and again inside it so
    // concurrent callers share a single manager.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
