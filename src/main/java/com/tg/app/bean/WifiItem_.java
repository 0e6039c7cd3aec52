package com.tg.app.bean;

import io.objectbox.Property;

/** ObjectBox meta class of WifiItem: the properties the app queries by. */
public final class WifiItem_ {
    public static final Property<WifiItem> uuid = new Property<>(WifiItem.class, "uuid");
}
