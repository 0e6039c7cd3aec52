package com.tg.app.helper;

import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.view.CameraPlayerFourVerticalView;
import com.tg.app.view.CameraPlayerThreeVerticalView;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;

/** Sizes of the camera screen's players and the two-way talkback choice of the developer tools. */
public class CameraViewHelper {
    private static final String SP_TALKBACK_2W = "com.tg.app.SP_PRE_TALKBACK_2W";

    /** Whether talking and listening run at once (two-way talkback) rather than in turn. */
    public static boolean isTalkback2W(Context context) {
        return PreferenceUtil.getBoolean(context, SP_TALKBACK_2W);
    }

    public static void talkback2WSave(Context context, boolean enable) {
        PreferenceUtil.setBoolean(context, SP_TALKBACK_2W, enable);
    }

    /**
     * A device of two channels, not a vertical one, plays back its two pictures one above the
     * other.
     */
    public static boolean supportMultiChannelsPlaybackVertical(DeviceFeature feature, DeviceItem deviceItem, Context context) {
        return DeviceFeatureHelper.supportMultiChannels(feature)
                && !DeviceFeatureHelper.supportThreeWayChannels(feature)
                && !DeviceFeatureHelper.supportFourWayChannels(feature)
                && !DeviceItemHelper.isVerticalDevice(deviceItem);
    }

    /**
     * Height of the playback area: a vertical device gets the screen width + 50dp; two stacked
     * pictures get two 16:9 rows of the display width; others the player height + 50dp, with the
     * half-width row of a three-channel device added, or for a four-channel device one 16:9 row +
     * 2dp + 3 * 50dp.
     */
    public static int getPlaybackHeight(DeviceFeature feature, DeviceItem deviceItem, Context context) {
        int unitHeight = DimenUtil.dp2px(context, 50f);
        if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
            return ScreenUtils.getScreenWidth() + unitHeight;
        }
        if (supportMultiChannelsPlaybackVertical(feature, deviceItem, context)) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            return (width * 9 / 16) * 2;
        }
        int height = (int) context.getResources().getDimension(R.dimen.player_height);
        if (DeviceFeatureHelper.supportThreeWayChannels(feature)) {
            int halfWidth = ScreenUtils.getScreenWidth() / 2 - DimenUtil.dp2px(Utils.getApp(), 0.5f);
            height += (int) (halfWidth / CameraPlayerThreeVerticalView.minorAspectRatio);
        }
        if (DeviceFeatureHelper.supportFourWayChannels(feature)) {
            height = unitHeight * 2 + (int) (ScreenUtils.getScreenWidth() / CameraPlayerFourVerticalView.normalAspectRatio)
                    + DimenUtil.dp2px(Utils.getApp(), 2f);
        }
        return height + unitHeight;
    }
}
