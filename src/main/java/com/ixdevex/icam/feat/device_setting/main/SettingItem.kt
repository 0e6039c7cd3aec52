/*
 * Models one settings row: an icon given as a drawable resource or a URL, plus a title. It splits
 * into a clickable row and a toggle row whose state can change.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.view.View
import android.widget.CompoundButton

import androidx.annotation.DrawableRes

sealed class SettingItem(
    @param:DrawableRes val iconRes: Int? = null,
    val iconUrl: String? = null,
    val title: String,
) {

    /**
     * 0 or 1, the type ids that SettingItemAdapter registers for each subtype.
     */
    val viewType: Int
        get() = if (this is SwitchSettingItem) 1 else 0

    class GeneralSettingItem(
        @DrawableRes iconRes: Int? = null,
        iconUrl: String? = null,
        title: String,
        val onClickListener: View.OnClickListener,
    ) : SettingItem(iconRes, iconUrl, title)

    class SwitchSettingItem(
        @DrawableRes iconRes: Int? = null,
        iconUrl: String? = null,
        title: String,
        var isSwitched: Boolean,
        val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
    ) : SettingItem(iconRes, iconUrl, title)

}
