/*
 * Gives a fragment dependency injection: each onAttach wraps the host context in a wrapper bound
 * to this fragment's component, then injects the concrete HotspotInfoFragment. The component comes
 * from a lazily built FragmentComponentManager, which generatedComponent(), inject() and the
 * inflater all share. getContext() and onGetLayoutInflater() hand out wrapped contexts so that
 * inflated views see that component.
 */
package com.tg.app.activity.device.settings.hotspot;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.mvi2.MviAppFragment;
import com.ixdevex.icam.core.mvi2.MviViewModel;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HotspotInfoFragment<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppFragment<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Created once, on the first attach or getContext call, and reused after that.
   */
  public ContextWrapper componentContext;

  /**
   * When true, getContext keeps returning the cached wrapper even after the host context is gone.
   */
  public boolean contextFixDisabled;

  /**
   * Volatile so the unlocked read in componentManager() never sees a half-built manager.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Both onAttach overloads call inject(); this flag keeps injection to once per instance.
   */
  public boolean injected = false;

  private void ensureContextWrapper() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /* hilt_fragment = */ this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With the fix enabled, a detached fragment gets null rather than the stale wrapper.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models bound in the component can be built with their
    // dependencies.
    return DefaultViewModelFactories.getFragmentFactory(/* fragment = */ this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((HotspotInfoFragment_GeneratedInjector) this.generatedComponent()).injectHotspotInfoFragment(UnsafeCasts.<HotspotInfoFragment>unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // super.onAttach runs first, so super.getContext() is set before ensureContextWrapper wraps
    // it.
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  /**
   * Clones the base inflater into a context wrapper bound to this fragment's component.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  /**
   * Get or create the instance of {@link dagger.hilt.internal.GeneratedComponentManager} tied to this
   * {@link HotspotInfoFragment}.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the second check stops two threads that both saw null from building
    // two managers.
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Make sure that a context wrapper is created and injection is done during onAttach, the first
   * callback where there is a reference to the Activity.
   */
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Fails with the given message if an existing wrapper belongs to a different activity than the
    // one now attaching.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
