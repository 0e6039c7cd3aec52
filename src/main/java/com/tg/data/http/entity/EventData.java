package com.tg.data.http.entity;

import java.util.ArrayList;
import java.util.List;

/** The recordings of a day: the continuous ones and the events. */
public class EventData implements java.io.Serializable {
    public List<EventMessageBean> normal = new ArrayList<>();
    public List<EventMessageBean> event = new ArrayList<>();

    public List<EventMessageBean> getNormal() {
        return normal;
    }

    public List<EventMessageBean> getEvent() {
        return event;
    }
}
