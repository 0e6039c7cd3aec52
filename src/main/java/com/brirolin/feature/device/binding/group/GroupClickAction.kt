package com.brirolin.feature.device.binding.group

import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Opens the group of a clicked row in the activity that shows the row.
 */
class GroupClickAction(private val group: BindingDeviceGroup) : View.OnClickListener, (View) -> Unit {

    override fun onClick(v: View) = invoke(v)

    override fun invoke(v: View) {
        (v.context as? FragmentActivity)?.let { group.launch(it) }
    }
}
