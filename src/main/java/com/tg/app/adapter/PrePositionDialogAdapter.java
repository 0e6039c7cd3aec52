/*
 * Shows the preset points as picture cells for the live view's sheet, with an add cell at the end
 * that is left out while editing. It takes its data, selection and tap handling from
 * PrePositionAdapter. Pictures are cached in a map stored as an application-wide object under TAG,
 * keyed the same way as the files. Saving a picture removes its cache entry so that the next bind
 * reads the new file.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.appcommon.android.TGApplicationBase;

import java.util.HashMap;
import java.util.Map;

/**
 * The preset points of the live view's sheet: each point's picture and name, then an add cell
 * (hidden while editing). Pictures read once are kept under TAG until the camera screen closes.
 */
public class PrePositionDialogAdapter extends PrePositionAdapter {

    public static final String TAG = "PrePositionDialogAdapter";

    public PrePositionDialogAdapter(Context context, PrePositionListener listener) {
        super(context, listener);
    }

    @Override
    public String getMode() {
        return "mode_switch";
    }

    @Override
    public int getItemCount() {
        // With 3 points this gives 4 cells outside edit mode, where position 3 is the add cell,
        // and 3 cells in edit mode.
        return prePositions.size() + (editEnable ? 0 : 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // Each picture is 60 dp tall; at density 3 that is 180 px.
        int height = (int) (60 * parent.getResources().getDisplayMetrics().density);
        cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cell.addView(new TextView(parent.getContext()));
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout cell = (LinearLayout) holder.itemView;
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);
        // The add cell sits past the last point.
        if (position >= prePositions.size()) {
            // Holders are shared between the add cell and point cells, so the bitmap, background
            // and alpha are all reset on every bind.
            image.setImageBitmap(null);
            image.setBackgroundColor(Color.LTGRAY);
            name.setText("+ " + context.getString(R.string.add));
            cell.setAlpha(1f);
            cell.setOnClickListener(v -> listener.click(position));
            return;
        }
        DevicePresetPoints point = prePositions.get(position);
        image.setImageBitmap(thumbnail(point));
        image.setBackgroundColor(Color.DKGRAY);
        name.setText(point.name);
        // In edit mode, points that are not selected are dimmed to half opacity; outside edit mode
        // every point is fully opaque.
        cell.setAlpha(editEnable && !selectedPresetPoints.contains(point) ? 0.5f : 1f);
        cell.setOnClickListener(v -> onPointClick(point));
    }

    private Bitmap thumbnail(DevicePresetPoints point) {
        // The map is created on first use and stored globally, so every instance of this adapter
        // shares it.
        Map<String, Bitmap> cache = TGApplicationBase.getInstance().getGlobalObjectT(TAG);
        if (cache == null) {
            cache = new HashMap<>();
            TGApplicationBase.getInstance().putGlobalObject(TAG, cache);
        }
        // The key matches the picture's file name without ".png".
        String key = point.uuid + "_" + point.num;
        Bitmap bitmap = cache.get(key);
        // Only pictures that loaded are cached, so a point with no file is checked on disk again
        // at each bind.
        if (bitmap == null) {
            bitmap = loadImage(point);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void saveImage(Bitmap bitmap, @NonNull DevicePresetPoints point) {
        super.saveImage(bitmap, point);
        // The stale bitmap is removed rather than replaced; the next thumbnail call reads the file
        // that was just written.
        Map<String, Bitmap> cache = TGApplicationBase.getInstance().getGlobalObjectT(TAG);
        if (cache != null) {
            cache.remove(point.uuid + "_" + point.num);
        }
    }
}
