package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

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

/**
 * Base for WorkTaskDetailsActivity. It supplies the Hilt activity component and injects the
 * activity's fields once a Context exists.
 */
public abstract class Hilt_WorkTaskDetailsActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
                public volatile ActivityComponentManager cachedComponentManager;
                public final Object componentManagerLock = new Object();
                public boolean injected = false;

                public Hilt_WorkTaskDetailsActivity() {
                                    super();
                                    // Listeners fire inside ComponentActivity's onCreate, so the
                                    // subclass's fields are injected by the time its
                                    // super.onCreate returns.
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
                 * componentManager() invokes this at most once per instance. The manager it
                 * returns backs every generatedComponent() call.
                 */
                public ActivityComponentManager createComponentManager() {
                                    return new ActivityComponentManager(this);
                                }

                public final Object generatedComponent() {
                                    return componentManager().generatedComponent();
                                }

                @Override
                public final ActivityComponentManager componentManager() {
                                    // Double-checked locking. The volatile field makes the
                                    // unlocked read see a fully built manager, and the check under
                                    // the lock allows only one to be created.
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
                                    // Hilt handles view models in its key set, and any other view
                                    // model goes to the inherited default factory.
                                    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
                                }

                public void inject() {
                                    // Guards against a second context callback injecting again.
                                    // The flag is unsynchronized, so the guard assumes calls on
                                    // one thread.
                                    if (!injected) {
                                                        // Marked before the injector call, so a failure
                                                        // during injection is not attempted a second time.
                                                        injected = true;
                                                        ((WorkTaskDetailsActivity_GeneratedInjector) generatedComponent()).injectWorkTaskDetailsActivity(UnsafeCasts.unsafeCast(this));
                                                    }
                                }
            }
