package cn.evvitra.ad.topon.adapter;

import cn.evvitra.ad.inland.base.util.init.EvvitraPrivateController;

/** Privacy switches used when the app has handed none over: the SDK's own defaults. */
class DefaultPrivateController extends EvvitraPrivateController {
}
