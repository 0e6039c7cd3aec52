/*
 * Maps a battery mode and charge level to one of five drawables in 20-point bands, with a separate
 * icon set for passive charging.
 */
package com.ixdevex.icam.feat.device_setting.main

import androidx.annotation.DrawableRes
import com.appbase.custom.R

internal object BatteryIconUtils {
    /**
     * @param mode 电池工作模式：1=被动充电，非1=电池
     * @param electricQuantity 当前电量
     */
    @DrawableRes
    fun getBatteryIconRes(mode: Int, electricQuantity: Int): Int {
        // Only a mode of exactly 1 selects the passive-charge set; any other value, including 0,
        // uses the battery set.
        return if (mode == 1) {
            // 被动充电
            when {
                // Bands are checked in ascending order, so 45 lands in the third branch. Levels of
                // 80 and above, even past 100, get the last icon, and negative levels get the
                // first.
                electricQuantity < 20 -> R.drawable.ic_brirolin_battery_passive_charge10
                electricQuantity < 40 -> R.drawable.ic_brirolin_battery_passive_charge30
                electricQuantity < 60 -> R.drawable.ic_brirolin_battery_passive_charge50
                electricQuantity < 80 -> R.drawable.ic_brirolin_battery_passive_charge90
                else -> R.drawable.ic_brirolin_battery_passive_charge100
            }
        } else {
            // 电池
            when {
                electricQuantity < 20 -> R.drawable.icon_camera_player_battery_svg10
                electricQuantity < 40 -> R.drawable.icon_camera_player_battery_svg30
                electricQuantity < 60 -> R.drawable.icon_camera_player_battery_svg50
                electricQuantity < 80 -> R.drawable.icon_camera_player_battery_svg90
                else -> R.drawable.icon_camera_player_battery_svg100
            }
        }
    }
}
