package com.tg.appcommon.car;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** A map view that a car module supplies, driven through the host view's lifecycle. */
public abstract class IMapView extends FrameLayout {
    public IMapView(Context context) {
        super(context);
    }

    public abstract void init(Bundle savedInstanceState);

    /** Marks a position with the heading in degrees. */
    public abstract void showMarker(double longitude, double latitude, float direction);

    public abstract void saveInstanceState(Bundle outState);

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();
}
