/*
 * Builds the payloads of parking monitor commands: a zeroed four-byte request, a one-int on/off
 * switch, and an edit of flag, sensitivity and work times.
 */
package com.tg.app.camera;

/** Parking monitor settings of a car device. */
public class TciCmdParking {
    public static byte[] parseReqContent() {
        return new byte[4];
    }

    public static byte[] parseParkingMonitorSwitch(int on) {
        return AVIOCTRLDEFs.buffer(4).putInt(on).array();
    }

    public static byte[] parseParkingEdt(int flag, int sensitivity, int workTimes) {
        return AVIOCTRLDEFs.buffer(12).putInt(flag).putInt(sensitivity).putInt(workTimes).array();
    }
}
