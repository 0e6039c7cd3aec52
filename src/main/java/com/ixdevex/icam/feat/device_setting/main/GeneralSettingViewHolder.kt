/*
 * Fills a plain setting row's title and left icon; clicks are wired in SettingItemAdapter's item
 * click listener, not here.
 */
package com.ixdevex.icam.feat.device_setting.main

import androidx.recyclerview.widget.RecyclerView

import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemBinding

class GeneralSettingViewHolder(val binding: LayoutDeviceSettingItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SettingItem.GeneralSettingItem) {
        binding.title.text = item.title
        binding.leftIcon.bindIcon(item)
    }

}
