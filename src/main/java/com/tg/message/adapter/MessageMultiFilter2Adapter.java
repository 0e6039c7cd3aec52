package com.tg.message.adapter;

import com.appbase.custom.base.MessageFilterBean;

import java.util.List;

/** The event-type chips of the drop-down panel, picked as in the row above the list. */
public class MessageMultiFilter2Adapter extends MessageMultiFilterAdapter {
    public MessageMultiFilter2Adapter(List<MessageFilterBean> filters) {
        super(filters);
    }
}
