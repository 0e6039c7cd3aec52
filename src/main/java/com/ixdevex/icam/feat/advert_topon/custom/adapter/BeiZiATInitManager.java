package com.ixdevex.icam.feat.advert_topon.custom.adapter;

/** Keeps the device's OAID for the BeiZi network of TopOn. */
public class BeiZiATInitManager {
    private static final BeiZiATInitManager INSTANCE = new BeiZiATInitManager();
    private String oaid;

    public static BeiZiATInitManager getInstance() {
        return INSTANCE;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
