/*
 * Registers Activate4gDeviceViewModel with Hilt's view model factory in two halves. BindsModule
 * puts the view model into the view model component's map, keyed by its full class name. KeyModule
 * adds that same name to the key set held in the activity-retained component. The factory uses the
 * key set to know that a view model is built by Hilt, and the map to build it, so both strings
 * must equal the class name exactly.
 */
package com.tg.app.activity.device.add.activate4g;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = Activate4gDeviceViewModel.class
)
public final class Activate4gDeviceViewModel_HiltModules {
  private Activate4gDeviceViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds rather than provides, so Dagger builds the view model through its own injectable
     * constructor.
     */
    @Binds
    @IntoMap
    @StringKey("com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(Activate4gDeviceViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel";
    }
  }
}
