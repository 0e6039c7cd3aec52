package com.ixdevex.icam.feat.device.homepage.highlight.view

import android.content.Context
import android.os.Bundle
import com.ixdevex.icam.core.widget.dialog.AppDialog
import com.ixdevex.icam.feat.device.databinding.DialogDownloadProgressTipsBinding

/** Shown while the highlight video downloads to the album; the page dismisses it when the download ends. */
class DownloadTipsDialog(context: Context) : AppDialog(context) {

    private val binding by lazy { DialogDownloadProgressTipsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
