package com.tg.appcommon.business;

/** Marks the screens of a video call: a new call closes the one that is open. */
public interface VideoChatContainer {
}
