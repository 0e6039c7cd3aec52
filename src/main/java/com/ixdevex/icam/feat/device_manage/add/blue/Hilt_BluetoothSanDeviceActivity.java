package com.ixdevex.icam.feat.device_manage.add.blue;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.ixdevex.icam.core.base.app.AppTitleActivity;
import com.tg.app.databinding.ActivityBluetoothSanDeviceBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BluetoothSanDeviceActivity extends AppTitleActivity<ActivityBluetoothSanDeviceBinding> implements GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_BluetoothSanDeviceActivity() {
    super();
    // Injection runs from the context-available callback, so fields are filled before subclasses
    // use them in onCreate.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // This is double-checked locking. It works because componentManager is volatile, and it
    // creates only one manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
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
    // This wraps the default factory so view models can receive injected dependencies.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // The flag keeps injection to one run, even if the listener fires more than once.
    if (!injected) {
      injected = true;
      ((BluetoothSanDeviceActivity_GeneratedInjector) this.generatedComponent()).injectBluetoothSanDeviceActivity(UnsafeCasts.<BluetoothSanDeviceActivity>unsafeCast(this));
    }
  }
}
