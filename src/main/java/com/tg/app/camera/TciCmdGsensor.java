package com.tg.app.camera;

/** G-sensor level of a car device: int level, int scene. */
public class TciCmdGsensor {
    public static byte[] parseReqContent(int scene) {
        return AVIOCTRLDEFs.buffer(8).putInt(0).putInt(scene).array();
    }

    public static byte[] parseRespContent(int level, int scene) {
        return AVIOCTRLDEFs.buffer(8).putInt(level).putInt(scene).array();
    }
}
