/*
 * Stores preset points for two cameras through ObjectBoxUtil and loads one camera's points into a
 * PrePositionDialogAdapter. It then checks the next free number, the extra add cell outside edit
 * mode, and selection changes in edit mode. Listener calls are recorded as strings in order and
 * compared at the end.
 */
package com.tg.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.util.ObjectBoxUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The preset points of the live view's sheet: stored per camera, numbered, picked for deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrePositionAdapterTest {

    private static DevicePresetPoints point(String uuid, int num) {
        DevicePresetPoints point = new DevicePresetPoints();
        point.uuid = uuid;
        point.num = num;
        point.name = "P" + num;
        return point;
    }

    @Test
    public void storedPointsNumberingAndDeleteSelection() {
        // Two points (1 and 3) for cam1 and one for cam2. setData("cam1") must see only cam1's
        // pair.
        ObjectBoxUtil.saveDevicePresetPoints(Arrays.asList(point("cam1", 1), point("cam1", 3)), "cam1");
        ObjectBoxUtil.saveDevicePresetPoints(Arrays.asList(point("cam2", 1)), "cam2");
        List<String> heard = new ArrayList<>();
        PrePositionDialogAdapter adapter = new PrePositionDialogAdapter(ApplicationProvider.getApplicationContext(),
                new PrePositionAdapter.PrePositionListener() {
                    @Override
                    public void click(int pos) {
                        heard.add("add " + pos);
                    }

                    @Override
                    public void updateDelStatus() {
                        // Reads the selection through adapterSelection, because the listener is
                        // built before the adapter exists. The slot is filled just after
                        // construction.
                        heard.add("selected " + adapterSelection[0].getSelectedPresetPoints().size());
                    }

                    @Override
                    public void onSetupFailed() {
                        heard.add("failed");
                    }
                });
        adapterSelection[0] = adapter;

        adapter.setData("cam1");
        assertEquals(2, adapter.getPrePositions().size());
        // Number 2 is free again after its point was deleted.
        assertEquals(2, adapter.getNewNum());

        // Two points and the add cell; the add cell goes while editing.
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder addCell = adapter.onCreateViewHolder(parent, 0);
        // Position 2, the last one, is the add cell. Its click reports the new number, recorded as
        // "add 2".
        adapter.onBindViewHolder(addCell, 2);
        addCell.itemView.performClick();

        adapter.setEditEnable(true);
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        // The first tap selects the point and the second deselects it, giving "selected 1" then
        // "selected 0".
        first.itemView.performClick();
        first.itemView.performClick();

        assertEquals(Arrays.asList("add 2", "selected 1", "selected 0"), heard);
    }

    /**
     * An instance field, so it exists before the test method runs and the anonymous listener can
     * capture it.
     */
    private final PrePositionAdapter[] adapterSelection = new PrePositionAdapter[1];
}
