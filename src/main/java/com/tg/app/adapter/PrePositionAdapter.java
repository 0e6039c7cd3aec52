/*
 * Holds a camera's preset points and the points selected in edit mode, for subclasses that draw
 * them. A tap on a point either toggles its selection, when editEnable is set, or sends the camera
 * the command to turn to that point. When neither is possible, the listener's onSetupFailed is
 * called. Each point's picture is a PNG file under the app's files directory; saveImage writes it
 * and loadImage reads it.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.util.ObjectBoxUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera's preset points: a tap turns the lens to a point, or in edit mode selects it for
 * deletion. Each point's picture is kept as a file named by device and number.
 */
public abstract class PrePositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The set-PTZ-position command (0x0408). */
    public static final int IOTYPE_SET_PTZ_POS = 1032;

    /**
     * The callbacks the hosting screen implements. updateDelStatus runs after each change to the
     * selection.
     */
    public interface PrePositionListener {
        /** The add cell was tapped. */
        void click(int pos);

        void updateDelStatus();

        default void onSetupFailed() {
        }
    }

    protected final Context context;
    protected final PrePositionListener listener;
    /**
     * The adapter's own copy of the points; setData replaces it and addData appends to it without
     * a redraw.
     */
    protected final List<DevicePresetPoints> prePositions = new ArrayList<>();
    /**
     * Always a subset of prePositions after setData, compared with equals.
     */
    protected final List<DevicePresetPoints> selectedPresetPoints = new ArrayList<>();
    protected boolean editEnable;
    protected Camera camera;

    public PrePositionAdapter(Context context, PrePositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public String getMode() {
        return "mode_add";
    }

    public void setData(List<DevicePresetPoints> list) {
        prePositions.clear();
        if (list != null) {
            prePositions.addAll(list);
        }
        // Drops selections for points that are no longer in the list, so a delete cannot act on a
        // vanished point.
        selectedPresetPoints.retainAll(prePositions);
        notifyDataSetChanged();
    }

    /** Shows the points stored for the device uuid. */
    public void setData(String uuid) {
        setData(ObjectBoxUtil.getDevicePresetPoints(uuid));
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void addData(DevicePresetPoints point) {
        prePositions.add(point);
    }

    public List<DevicePresetPoints> getPrePositions() {
        return prePositions;
    }

    public List<DevicePresetPoints> getSelectedPresetPoints() {
        return selectedPresetPoints;
    }

    public void clearSelectedPresetPoints() {
        selectedPresetPoints.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.updateDelStatus();
        }
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
        notifyDataSetChanged();
    }

    /** The smallest number from 1 up that no point holds. */
    public int getNewNum() {
        // Checks the numbers 1, 2, 3 and so on in turn against every point. With points numbered
        // 1, 2 and 4 it returns 3; with no points it returns 1.
        int num = 1;
        while (true) {
            boolean used = false;
            for (DevicePresetPoints point : prePositions) {
                if (point.num == num) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return num;
            }
            num++;
        }
    }

    /** Taps a point: selects or clears it in edit mode, else turns the lens to it. */
    protected void onPointClick(DevicePresetPoints point) {
        if (editEnable) {
            // remove returns false when the point was not selected, so one tap selects the point
            // and the next tap clears it.
            if (!selectedPresetPoints.remove(point)) {
                selectedPresetPoints.add(point);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.updateDelStatus();
            }
        } else if (camera != null && camera.isConnected()) {
            // A point with no pos is sent with width 0 and channel 0.
            int width = point.pos != null ? point.pos.width : 0;
            int channel = point.pos != null ? point.pos.channel : 0;
            camera.sendIOCtrl(IOTYPE_SET_PTZ_POS, AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(point.x, point.y, point.z, width, channel));
        } else if (listener != null) {
            listener.onSetupFailed();
        }
    }

    private File imageFile(DevicePresetPoints point) {
        // For example, uuid "abc" and num 3 give files/pre_position/abc_3.png. Two points with the
        // same uuid and num share the same file.
        return new File(new File(context.getFilesDir(), "pre_position"), point.uuid + "_" + point.num + ".png");
    }

    public void saveImage(Bitmap bitmap, @NonNull DevicePresetPoints point) {
        if (bitmap == null) {
            return;
        }
        File file = imageFile(point);
        // The directory is created first, since FileOutputStream does not create missing parent
        // folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write error is only logged; the caller gets no sign that the picture was not
            // saved.
            e.printStackTrace();
        }
    }

    protected Bitmap loadImage(DevicePresetPoints point) {
        File file = imageFile(point);
        // Returns null when no picture has been saved for the point, and the cell then shows no
        // image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
