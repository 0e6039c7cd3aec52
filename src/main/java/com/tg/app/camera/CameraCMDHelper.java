package com.tg.app.camera;

/** Commands a player sends to its camera. */
public class CameraCMDHelper {
    public static final int IOTYPE_SETSTREAMCTRL_REQ = 0x0320;
    private final Camera camera;

    public CameraCMDHelper(Camera camera) {
        this.camera = camera;
    }

    /** Sets the stream quality of a channel. */
    public void setStreamCtrlCMD(int channel, int quality) {
        if (camera != null) {
            camera.sendIOCtrl(IOTYPE_SETSTREAMCTRL_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channel, (byte) quality));
        }
    }
}
