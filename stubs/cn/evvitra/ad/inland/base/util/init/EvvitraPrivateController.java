/* Stand-in for the Evvitra (Menta) ad SDK: the app's privacy switches and device ids. */
package cn.evvitra.ad.inland.base.util.init;

public abstract class EvvitraPrivateController {
    public String getDevOaid() {
        return null;
    }
}
