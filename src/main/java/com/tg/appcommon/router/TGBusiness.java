/*
 * Static shortcuts that look up each business interface in the TGModuleRouter singleton on every
 * call, so a module registered later is found. Each returns null when no registered module
 * implements that interface, so callers must check the result.
 */
package com.tg.appcommon.router;

import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.business.ICarModule;
import com.tg.appcommon.business.ILoginModule;
import com.tg.appcommon.business.IMessageModule;

/** The business modules as the screens reach them, from TGModuleRouter. */
public class TGBusiness {
    public static IAppModule getAppModule() {
        return TGModuleRouter.getInstance().getBusinessModule(IAppModule.class);
    }

    public static IMessageModule getMessageModule() {
        return TGModuleRouter.getInstance().getBusinessModule(IMessageModule.class);
    }

    public static ILoginModule getLoginModule() {
        return TGModuleRouter.getInstance().getBusinessModule(ILoginModule.class);
    }

    public static ICarModule getCarModule() {
        return TGModuleRouter.getInstance().getBusinessModule(ICarModule.class);
    }
}
