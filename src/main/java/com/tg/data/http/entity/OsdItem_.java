package com.tg.data.http.entity;

import io.objectbox.Property;

/** ObjectBox meta class of OsdItem: the properties the app queries by. */
public final class OsdItem_ {
    public static final Property<OsdItem> uuid = new Property<>(OsdItem.class, "uuid");
}
