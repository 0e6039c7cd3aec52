package com.tg.lamp.helper;

/** The lamp module as the app registers it with TGModuleRouter at its start. */
public class LampModuleImpl {
    public static final LampModuleImpl sImpl = new LampModuleImpl();
}
