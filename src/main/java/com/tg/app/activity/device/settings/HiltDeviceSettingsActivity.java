/*
 * Injects dependencies into a DeviceSettingsActivity once its context becomes available. The
 * constructor registers a context listener that calls inject(). inject() takes the component from
 * the lazily built ActivityComponentManager, casts it to the injector type and injects this
 * activity, cast as DeviceSettingsActivity. The injected flag turns later calls into no-ops, and
 * the default ViewModel factory is wrapped so ViewModels come from the same component.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltDeviceSettingsActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked creation in componentManager() publishes a fully built
     * manager to other threads.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Set before the injector runs, so repeat calls to inject() skip the injection.
     */
    private boolean injected = false;

    public HiltDeviceSettingsActivity() {
        // Registering in the constructor ties injection to the moment the context becomes
        // available, not to any later lifecycle call.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltDeviceSettingsActivity.this.inject();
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((DeviceSettingsActivity_GeneratedInjector) generatedComponent())
                    .injectDeviceSettingsActivity((DeviceSettingsActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The unlocked check avoids the lock once a manager exists. The locked re-check stops two
        // threads from each creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
