package com.tg.data.http.entity;

import io.objectbox.Property;

/** ObjectBox meta class of GetOsdRespBean: the properties the app queries by. */
public final class GetOsdRespBean_ {
    public static final Property<GetOsdRespBean> uuid = new Property<>(GetOsdRespBean.class, "uuid");
}
