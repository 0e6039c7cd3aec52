/*
 * Bottom sheet that promotes a storage upgrade. It shows an optional title and message and a
 * rounded preview image loaded by Glide. Upgrade taps go to the constructor lambda, while close
 * only dismisses.
 */
package com.tg.app.activity.device.ui.cameraview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment
import com.tg.app.databinding.DialogStoragePurchaseGuidanceBinding

class StoragePurchaseGuidanceDialog(
    private val upgradeClickListener: () -> Unit
) : ViewBindingBottomDialogFragment<DialogStoragePurchaseGuidanceBinding>() {
    /**
     * title, message and previewUrl are read once in onViewCreated, so they must be set before the
     * view is created.
     */
    var title: String = ""
    var message: String = ""
    var previewUrl: String = ""

    override val bindingInflater: (
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachParent: Boolean
    ) -> DialogStoragePurchaseGuidanceBinding = DialogStoragePurchaseGuidanceBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.also { vb ->
            vb.titleView.visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE
            vb.titleView.text = title
            vb.messageView.visibility = if (message.isNotBlank()) View.VISIBLE else View.GONE
            vb.messageView.text = message
            // Loading is bound to this fragment's lifecycle, and the corners are rounded with a
            // 15-pixel radius.
            Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions().transform(RoundedCorners(15)))
                .load(previewUrl)
                .into(vb.preview)
            vb.upgrade.setOnClickListener { onUpgradeClicked() }
            vb.close.setOnClickListener { onCloseClicked() }
        }
    }

    private fun onUpgradeClicked() {
        // The dialog stays open here, so dismissing it is left to the listener.
        upgradeClickListener()
    }

    private fun onCloseClicked() {
        dismiss()
    }
}
