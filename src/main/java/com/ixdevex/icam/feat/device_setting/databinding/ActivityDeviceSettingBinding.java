/*
 * Binds the device settings screen: a device info block with name, signal level and battery texts,
 * three RecyclerViews (server, maintenance and other lists) and a bottom button. inflate creates
 * the tree from the layout resource and passes its root to bind. bind resolves the eight ids in a
 * fixed order and builds the object only after each one is found, so every field of a bound
 * instance refers to a view in that tree. The object stores the views as given and holds no other
 * state.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Typed references to the views of the activity_device_setting layout.
 */
public final class ActivityDeviceSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * A LinearLayout distinct from rootView. The name, signal and battery texts are looked up from
     * the root, not from inside this view, so the layout may place them anywhere beneath the root.
     */
    @NonNull
    public final LinearLayout deviceInfo;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final TextView signalLevel;

    @NonNull
    public final TextView battery;

    @NonNull
    public final RecyclerView serverList;

    @NonNull
    public final RecyclerView maintenanceList;

    @NonNull
    public final RecyclerView otherList;

    @NonNull
    public final Button bottomMenu;

    /**
     * Performs no checks; code calling it outside bind must supply non-null views itself.
     */
    public ActivityDeviceSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout deviceInfo, @NonNull TextView deviceName, @NonNull TextView signalLevel, @NonNull TextView battery, @NonNull RecyclerView serverList, @NonNull RecyclerView maintenanceList, @NonNull RecyclerView otherList, @NonNull Button bottomMenu) {
        this.rootView = rootView;
        this.deviceInfo = deviceInfo;
        this.deviceName = deviceName;
        this.signalLevel = signalLevel;
        this.battery = battery;
        this.serverList = serverList;
        this.maintenanceList = maintenanceList;
        this.otherList = otherList;
        this.bottomMenu = bottomMenu;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's XML layout parameters are not applied, which matters if the
     * result is later added to a container.
     */
    @NonNull
    public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_device_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceSettingBinding bind(@NonNull View rootView) {
        int id;
        // A break from this labeled block skips the return and leaves id set to the view that was
        // not found. With battery missing, the three earlier lookups succeed and the error names
        // battery.
        missingId: {
            id = R.id.device_info;
            LinearLayout deviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfo == null) {
                break missingId;
            }

            id = R.id.device_name;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.signal_level;
            TextView signalLevel = ViewBindings.findChildViewById(rootView, id);
            if (signalLevel == null) {
                break missingId;
            }

            id = R.id.battery;
            TextView battery = ViewBindings.findChildViewById(rootView, id);
            if (battery == null) {
                break missingId;
            }

            id = R.id.server_list;
            RecyclerView serverList = ViewBindings.findChildViewById(rootView, id);
            if (serverList == null) {
                break missingId;
            }

            id = R.id.maintenance_list;
            RecyclerView maintenanceList = ViewBindings.findChildViewById(rootView, id);
            if (maintenanceList == null) {
                break missingId;
            }

            id = R.id.other_list;
            RecyclerView otherList = ViewBindings.findChildViewById(rootView, id);
            if (otherList == null) {
                break missingId;
            }

            id = R.id.bottom_menu;
            Button bottomMenu = ViewBindings.findChildViewById(rootView, id);
            if (bottomMenu == null) {
                break missingId;
            }

            return new ActivityDeviceSettingBinding((LinearLayout) rootView, deviceInfo, deviceName, signalLevel, battery, serverList, maintenanceList, otherList, bottomMenu);
        }
        // Converts the numeric id back to its resource name so the exception text says which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
