package com.tg.appcommon.business;

import android.app.Activity;
import android.content.Context;

import com.tg.data.bean.DeviceItem;

import com.tg.appcommon.car.IMapView;

/** The car module: its map. */
public interface ICarModule {
    /** A map for the given use, or null when the app has no map. */
    IMapView getMapView(Context context, String from);

    void openCarTrack(Activity activity, DeviceItem device);

    void openElectricFence(Activity activity, DeviceItem device);
}
