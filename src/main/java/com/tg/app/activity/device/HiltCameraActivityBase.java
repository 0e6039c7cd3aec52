/*
 * Wires a camera activity into Hilt dependency injection. The constructor registers a listener
 * that calls inject once the activity's context is available. inject asks componentManager for the
 * component, creating the ActivityComponentManager on first use, and hands this activity to the
 * component's CameraViewActivity injector.
 */
package com.tg.app.activity.device;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.tg.app.activity.base.CameraBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base activity that sets up Hilt injection for {@link CameraViewActivity}.
 */
public abstract class HiltCameraActivityBase extends CameraBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Registering in the constructor puts the listener in place before the context becomes
     * available, so injection happens inside the activity's super.onCreate call.
     */
    public HiltCameraActivityBase() {
        registerContextListener();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory in Hilt's activity factory, which keeps the inherited one as
        // the delegate for view models Hilt does not provide.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    // Lazily created (via #componentManager()) and never recreated.
    public volatile ActivityComponentManager componentManager;
    // Guards the lazy creation of the component manager.
    public final Object componentLock = new Object();
    // Marks whether injection has already been performed.
    public boolean injected = false;

    // Provider for the ComponentManager.
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the unlocked check skips the lock once the manager exists, and
        // the second check inside the lock stops two threads that both saw null from building two
        // managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public void inject() {
        // The flag turns later calls into no-ops, so fields are injected at most once per
        // instance; the cast assumes this instance is a CameraViewActivity.
        if (!injected) {
            injected = true;
            ((CameraViewActivity_GeneratedInjector) generatedComponent())
                    .injectCameraViewActivity(UnsafeCasts.<CameraViewActivity>unsafeCast(this));
        }
    }
}
