/*
 * Base fragment that injects CourtyardLightDetectingSwitchFragment on attach and exposes a context
 * wrapper tied to its component. Each onAttach variant first ensures the wrapper exists, then
 * calls inject(). inject() takes the component from the lazily built FragmentComponentManager and,
 * guarded by the injected flag, injects only once. getContext() and onGetLayoutInflater hand out
 * wrapped contexts so inflated views and lookups reach this fragment's component, and the default
 * ViewModel factory is wrapped likewise.
 */
package com.tg.app.activity.device.settings.courtyardlight;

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

public abstract class Hilt_CourtyardLightDetectingSwitchFragment<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppFragment<VB, VM> implements GeneratedComponentManagerHolder
 {

  /**
   * Created from the host context the first time it is needed and reused on later attaches.
   * getContext() returns it in place of the raw context.
   */
  public ContextWrapper contextWrapper;

  /**
   * Captured with the wrapper. When false, getContext() yields null while the fragment is detached
   * rather than the old wrapper.
   */
  public boolean contextFixDisabled;

  public volatile FragmentComponentManager fragmentComponentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  /**
   * Both fields are filled in the same step, so the flag is meaningful only after the wrapper has
   * been built.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A second attach must target the activity found behind the existing wrapper. Any other
    // activity fails this check, since the kept wrapper and injection belong to the earlier host.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((CourtyardLightDetectingSwitchFragment_GeneratedInjector) generatedComponent()).injectCourtyardLightDetectingSwitchFragment(UnsafeCasts.<CourtyardLightDetectingSwitchFragment>unsafeCast(this) );
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment returns null unless contextFixDisabled is true, in which case the
    // wrapper built earlier is still handed out.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater over a wrapper gives inflated views a context tied to this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The first check avoids locking once the manager is set. The second, under the lock, ensures
    // concurrent callers end up with one manager.
    if (fragmentComponentManager == null) {
      synchronized (componentManagerLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        /* fragment= */ this, super.getDefaultViewModelProviderFactory());
  }
}
