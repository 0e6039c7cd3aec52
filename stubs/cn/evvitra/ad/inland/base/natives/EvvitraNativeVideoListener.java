/* Stand-in for the Evvitra (Menta) ad SDK: listens to a video ad's playback; the stand-in serves no video ads. */
package cn.evvitra.ad.inland.base.natives;

public interface EvvitraNativeVideoListener {
}
