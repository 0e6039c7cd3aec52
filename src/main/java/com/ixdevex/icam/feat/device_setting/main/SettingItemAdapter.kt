/*
 * Shows SettingItem rows in a RecyclerView with two layouts, one per subtype. Each item's viewType
 * picks the registered type, whose listener inflates the matching binding and casts the item to
 * that subtype before binding. Row clicks call a plain row's own click listener. A switch row's
 * changes reach its onCheckedChangeListener through the holder.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemBinding
import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemSwitchBinding

class SettingItemAdapter : BaseMultiItemAdapter<SettingItem>() {

    init {
        addItemType(
            0,
            object : OnMultiItemAdapterListener<SettingItem, GeneralSettingViewHolder> {
                override fun onBind(holder: GeneralSettingViewHolder, position: Int, item: SettingItem?) {
                    // A null item leaves the holder as it was.
                    item ?: return
                    // The cast holds because viewType returns 0 only for GeneralSettingItem.
                    holder.bind(item as SettingItem.GeneralSettingItem)
                }

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): GeneralSettingViewHolder {
                    val inflater = LayoutInflater.from(context)
                    return GeneralSettingViewHolder(
                        LayoutDeviceSettingItemBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                }
            })
        addItemType(
            1,
            object : OnMultiItemAdapterListener<SettingItem, SwitchSettingViewHolder> {
                override fun onBind(
                    holder: SwitchSettingViewHolder,
                    position: Int,
                    item: SettingItem?
                ) {
                    item ?: return
                    val switchSettingItem = item as SettingItem.SwitchSettingItem
                    // bind runs before the item's listener is attached. Any change that bind makes
                    // to the switch goes to the listener the holder held before, or to none on a
                    // fresh holder.
                    holder.bind(switchSettingItem)
                    holder.checkedChangeListener = switchSettingItem.onCheckedChangeListener
                }

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): SwitchSettingViewHolder {
                    val inflater = LayoutInflater.from(context)
                    return SwitchSettingViewHolder(
                        LayoutDeviceSettingItemSwitchBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                }
            })

        // Uses SettingItem.viewType, which must match the ids passed to addItemType above.
        onItemViewType { position, list ->
            list[position].viewType
        }

        // Switch rows are ignored here; their input arrives through the switch's checked listener.
        setOnItemClickListener { adapter, view, pos ->
            val item = adapter.getItem(pos) as SettingItem?
            if (item is SettingItem.GeneralSettingItem) {
                item.onClickListener.onClick(view)
            }
        }
    }
}
