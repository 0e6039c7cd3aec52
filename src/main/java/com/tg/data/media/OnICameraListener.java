package com.tg.data.media;

/** IO-control answers and connection states of a camera. */
public interface OnICameraListener {
    void receiveIOCtrlData(int type, byte[] data);

    void receiveUpdateConnectStates(int state);
}
