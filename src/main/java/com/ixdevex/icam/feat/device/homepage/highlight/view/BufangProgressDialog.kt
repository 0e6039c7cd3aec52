package com.ixdevex.icam.feat.device.homepage.highlight.view

import android.content.Context
import android.os.Bundle
import com.ixdevex.icam.core.widget.dialog.AppDialog
import com.ixdevex.icam.feat.device.databinding.DialogBufangProgressTipsBinding

/** Shown while the device changes between bufang and chefang; the page hides it when the change ends. */
class BufangProgressDialog(context: Context) : AppDialog(context) {

    private val binding by lazy { DialogBufangProgressTipsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
