package com.brirolin.module.base.ui.architecture

import androidx.appcompat.app.AppCompatActivity

/** A screen whose view models and view components follow its lifecycle once bound to it. */
open class LifecycleComponentsActivity : AppCompatActivity() {
    fun bindViewModel(viewModel: LifecycleViewModel) = viewModel.attach(lifecycle)

    fun bindUiComponent(component: LifecycleUiComponent) = component.attach(lifecycle)
}
