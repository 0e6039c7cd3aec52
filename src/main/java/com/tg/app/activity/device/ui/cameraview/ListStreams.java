package com.tg.app.activity.device.ui.cameraview;

import java.util.List;
import java.util.stream.Stream;

/** A stream over a list that may be null. */
public class ListStreams {
    public static <T> Stream<T> stream(List<T> list) {
        return list == null ? Stream.empty() : list.stream();
    }
}
