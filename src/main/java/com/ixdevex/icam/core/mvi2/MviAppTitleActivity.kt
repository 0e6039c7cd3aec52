/*
 * Title-bar variant of the MVI activity base. Once the parent onCreate has run, it starts
 * collecting state and then effects from its MviViewModel.
 */
package com.ixdevex.icam.core.mvi2

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.app.AppTitleActivity

abstract class MviAppTitleActivity<VB : ViewBinding, VM : MviViewModel<*, *, *>> : AppTitleActivity<VB>() {

    abstract val viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCollectUiState()
        onCollectUiEffect()
    }

    abstract fun onCollectUiState()

    abstract fun onCollectUiEffect()
}
