package cn.evvitra.ad.topon.adapter;

import cn.evvitra.ad.inland.base.natives.EvvitraNativeVideoListener;

/** Listens to a native video ad's playback, which the wrapper does not report on. */
final class NativeVideoListener implements EvvitraNativeVideoListener {
}
