/*
 * Binds a toggle row and relays switch changes to whichever listener the adapter last assigned, so
 * one switch listener serves every item the holder is reused for.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemSwitchBinding

class SwitchSettingViewHolder(val binding: LayoutDeviceSettingItemSwitchBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    init {
        binding.rightSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            checkedChangeListener?.onCheckedChanged(buttonView, isChecked)
        }
    }

    fun bind(item: SettingItem.SwitchSettingItem) {
        binding.title.text = item.title
        binding.leftIcon.bindIcon(item)
        // Setting isChecked fires the switch listener when the value changes, so this also
        // forwards a change.
        binding.rightSwitch.isChecked = item.isSwitched
    }
}
