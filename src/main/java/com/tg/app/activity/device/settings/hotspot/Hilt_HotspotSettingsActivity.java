/*
 * Gives an activity dependency injection: the constructor registers a context-available listener
 * that injects the concrete HotspotSettingsActivity, using a component from a lazily built
 * ActivityComponentManager. generatedComponent() and inject() both go through componentManager(),
 * and the default view model factory is wrapped so view models bound in the component can be
 * built.
 */
package com.tg.app.activity.device.settings.hotspot;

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

public abstract class Hilt_HotspotSettingsActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked read in componentManager() never sees a half-built manager.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Guards inject() so the component injects this activity at most once.
   */
  public boolean injected = false;

  public Hilt_HotspotSettingsActivity() {
    super();
    // Registered in the constructor so the listener is in place before the activity's context
    // becomes available.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Runs once a context exists, the earliest point at which the component can be reached.
        inject();
      }
    });
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(/* activity = */ this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((HotspotSettingsActivity_GeneratedInjector) this.generatedComponent()).injectHotspotSettingsActivity(UnsafeCasts.<HotspotSettingsActivity>unsafeCast(this));
    }
  }

  /**
   * Get or create the instance of {@link dagger.hilt.internal.GeneratedComponentManager} tied to this
   * {@link HotspotSettingsActivity}.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the second check under the lock keeps two racing threads from each
    // building a manager.
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
