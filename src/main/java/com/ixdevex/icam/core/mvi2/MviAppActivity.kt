/*
 * Base activity that pairs a view-binding screen with an MviViewModel. Once the parent onCreate
 * has run, it starts state collection and then effect collection.
 */
package com.ixdevex.icam.core.mvi2

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.app.AppActivity

abstract class MviAppActivity<VB : ViewBinding, VM : MviViewModel<*, *, *>> : AppActivity<VB>() {

    abstract val viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCollectUiState()
        onCollectUiEffect()
    }

    abstract fun onCollectUiState()

    abstract fun onCollectUiEffect()
}
