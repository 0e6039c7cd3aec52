package com.brirolin.feature.video.call.configure;

/**
 * How long a device call rings and how long its talk may last. A call rings until 55 s after the
 * device's request (the moment in epoch seconds); a talk lasts at most 60 s.
 */
public class DeviceCallTimeConfigure {
    static final long RING_SECONDS = 55;
    static final long MAX_TALK_SECONDS = 60;

    private DeviceCallTimeConfigure() {
    }

    public static DeviceCallTimeConfigure create(String abilities) {
        return new DeviceCallTimeConfigure();
    }

    /** The longest talk, in seconds. */
    public long deviceConfigureMaxTalkTime() {
        return MAX_TALK_SECONDS;
    }

    /** Milliseconds left to ring for a request made at the moment (epoch seconds; 0 for now). */
    public long calculateRingDuration(long requestMoment) {
        if (requestMoment <= 0) {
            return RING_SECONDS * 1000;
        }
        long elapsed = System.currentTimeMillis() / 1000 - requestMoment;
        return Math.max(0, RING_SECONDS - elapsed) * 1000;
    }
}
