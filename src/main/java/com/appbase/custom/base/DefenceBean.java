package com.appbase.custom.base;

/** A camera's alarm (defence) state: the events it watches for and whether it is off. */
public class DefenceBean {
    public int eventMask;
    public boolean closed;

    public int getEventMask() {
        return eventMask;
    }

    public boolean isClosed() {
        return closed;
    }
}
