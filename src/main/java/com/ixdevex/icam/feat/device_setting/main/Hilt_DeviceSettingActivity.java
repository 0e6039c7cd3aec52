/*
 * Sits between MviAppTitleActivity and the device settings screen and gives the screen field
 * injection and Hilt-backed view models. The constructor registers a context-available listener.
 * When ComponentActivity fires that listener during onCreate, inject() asks generatedComponent()
 * for the activity component. componentManager() creates that component's manager once and caches
 * it. The component then injects into this instance, and getDefaultViewModelProviderFactory sends
 * ViewModel lookups to Hilt's factory.
 */
package com.ixdevex.icam.feat.device_setting.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.mvi2.MviAppTitleActivity;
import com.ixdevex.icam.core.mvi2.MviViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DeviceSettingActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
                /**
                 * Volatile so that the unlocked read in componentManager() sees a fully built
                 * manager that another thread has published.
                 */
                public volatile ActivityComponentManager cachedComponentManager;
                public final Object componentManagerLock = new Object();
                /**
                 * Set to true before the injector call, so any later inject() call returns without
                 * injecting a second time.
                 */
                public boolean injected = false;

                public Hilt_DeviceSettingActivity() {
                                    super();
                                    // Registering during construction puts the listener in place
                                    // before onCreate makes the context available; registered
                                    // later, it could miss that single dispatch.
                                    registerContextListener();
                                }

                private void registerContextListener() {
                                    addOnContextAvailableListener(new OnContextAvailableListener() {
                                                        @Override
                                                        public void onContextAvailable(@NonNull Context context) {
                                                                                inject();
                                                                            }
                                                    });
                                }

                /**
                 * Each call builds a new manager, and componentManager() calls it only while
                 * holding the lock and caches the result.
                 */
                public ActivityComponentManager createComponentManager() {
                                    return new ActivityComponentManager(this);
                                }

                public final Object generatedComponent() {
                                    return componentManager().generatedComponent();
                                }

                @Override
                public final ActivityComponentManager componentManager() {
                                    // The outer check skips locking once the manager exists; the
                                    // inner check stops two threads that both saw null from each
                                    // creating a manager.
                                    if (cachedComponentManager == null) {
                                                        synchronized (componentManagerLock) {
                                                                                if (cachedComponentManager == null) {
                                                                                                        cachedComponentManager = createComponentManager();
                                                                                                    }
                                                                            }
                                                    }
                                    return cachedComponentManager;
                                }

                @Override
                @NonNull
                public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
                                    // Wraps the inherited factory: Hilt's factory builds the view
                                    // models it holds keys for and passes all others to the
                                    // wrapped factory.
                                    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
                                }

                public void inject() {
                                    if (!injected) {
                                                        // The cast needs the component to implement
                                                        // DeviceSettingActivity_GeneratedInjector;
                                                        // unsafeCast hands this over as the concrete
                                                        // activity type that the injector method takes.
                                                        injected = true;
                                                        ((DeviceSettingActivity_GeneratedInjector) generatedComponent()).injectDeviceSettingActivity(UnsafeCasts.unsafeCast(this));
                                                    }
                                }
            }
