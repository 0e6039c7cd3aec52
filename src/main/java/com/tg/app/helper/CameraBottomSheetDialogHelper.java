package com.tg.app.helper;

import com.tg.app.R;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.BottomSheetListDialog.BottomSheetItem;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the camera screens' bottom sheet and reports the chosen row as (command, text, value).
 */
public class CameraBottomSheetDialogHelper {
    /** The command that a resolution row reports. */
    public static final int CMD_RESOLUTION = 7;
    /** The command that a row of the four-picture sheet reports. */
    public static final int CMD_CHANGE_PLAYER = 14;
    /** The command of the first speed row; the rows after it count up from it. */
    public static final int CMD_SPEED_FIRST = 3;

    public interface OnSheetItemClickListener {
        void onItemClick(int cmd, String text, int value);
    }

    /** Reports the row's id, its title and its position. */
    public static void showSettingsBottomSheet(BottomSheetListDialog dialog, List<BottomSheetItem> items, OnSheetItemClickListener listener) {
        dialog.setItems(items, (position, item) -> listener.onItemClick(item.id, item.title, position));
        dialog.show();
    }

    /** resolution holds the current name first, then the choices; streamID is the current choice. */
    public static void createResolutionSheetDialogHelper(BottomSheetListDialog dialog, List<String> resolution, int streamID, OnSheetItemClickListener listener) {
        List<BottomSheetItem> items = new ArrayList<>();
        for (int i = 1; i < resolution.size(); i++) {
            items.add(new BottomSheetItem(CMD_RESOLUTION, 0, resolution.get(i), true, i - 1 == streamID));
        }
        dialog.setItems(items, (position, item) -> listener.onItemClick(item.id, item.title, position));
        dialog.show();
    }

    public static void createChangeFourPlayerSheetDialogHelper(BottomSheetListDialog dialog, int curChannel, OnSheetItemClickListener listener) {
        List<BottomSheetItem> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            items.add(new BottomSheetItem(CMD_CHANGE_PLAYER, 0, getPicture(i), true, i == curChannel));
        }
        dialog.setItems(items, (position, item) -> listener.onItemClick(item.id, item.title, position));
        dialog.show();
    }

    /** numbers holds the current speed first, then the speeds offered. */
    public static void createSpeedSheetDialogHelper(BottomSheetListDialog dialog, List<String> numbers, OnSheetItemClickListener listener) {
        List<BottomSheetItem> items = new ArrayList<>();
        for (int i = 1; i < numbers.size(); i++) {
            items.add(new BottomSheetItem(CMD_SPEED_FIRST + i - 1, 0, numbers.get(i), true, numbers.get(i).equals(numbers.get(0))));
        }
        dialog.setItems(items, (position, item) -> listener.onItemClick(item.id, item.title, position));
        dialog.show();
    }

    /** Reports the row's position, the sound's name and its id. */
    public static void showLampSettingsBottomSheet(BottomSheetListDialog dialog, List<DeviceBellBean> sounds, OnSheetItemClickListener listener) {
        List<BottomSheetItem> items = new ArrayList<>();
        for (int i = 0; i < sounds.size(); i++) {
            DeviceBellBean sound = sounds.get(i);
            items.add(new BottomSheetItem(i, sound.iconResourceId, sound.name));
        }
        dialog.setItems(items, (position, item) -> listener.onItemClick(position, item.title, idOf(sounds.get(position))));
        dialog.show();
    }

    /** The name of the picture (lens) with this index, counted from 0. */
    public static String getPicture(int index) {
        return ResourcesUtil.getString(R.string.camera_player_picture, index + 1);
    }

    private static int idOf(DeviceBellBean sound) {
        try {
            return Integer.parseInt(sound.id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
