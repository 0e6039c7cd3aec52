package cn.evvitra.ad.topon.adapter;

/** Where an Evvitra ad reports to its adapter that it could not load or render. */
interface AdLoadCallback {
    void onFailure(String code, String desc);
}
