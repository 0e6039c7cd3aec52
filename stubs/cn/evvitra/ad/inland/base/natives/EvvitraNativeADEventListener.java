/* Stand-in for the Evvitra (Menta) ad SDK: the events of a shown native ad. */
package cn.evvitra.ad.inland.base.natives;

public interface EvvitraNativeADEventListener {
    void onClick();

    void onClose();

    void onExposure();
}
