/*
 * Registers HighlightHomePageViewModel with Hilt. One nested module maps the class name to a
 * provider in ViewModelComponent, and the other adds the same name to the key set in
 * ActivityRetainedComponent. The activity factory needs both entries to hand creation of this view
 * model to Hilt.
 */
package com.ixdevex.icam.feat.device.homepage.highlight;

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

/**
 * Hilt modules of HighlightHomePageViewModel: its provider in the view model map, and its key in the key set.
 */
@OriginatingElement(
    topLevelClass = HighlightHomePageViewModel.class
)
public final class HighlightHomePageViewModel_HiltModules {
  /**
   * Only a container for the nested modules, so the constructor is private.
   */
  private HighlightHomePageViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Each ViewModelComponent gets its own provider from this entry. The key string must equal the
     * one KeyModule.provide returns, character for character.
     */
    @Binds
    @IntoMap
    @StringKey("com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomePageViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(HighlightHomePageViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * This module is placed in the retained component because the activity factory reads the key
     * set before a ViewModelComponent is built.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomePageViewModel";
    }
  }
}
