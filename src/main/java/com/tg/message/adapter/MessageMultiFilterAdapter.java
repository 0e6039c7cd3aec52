package com.tg.message.adapter;

import com.appbase.custom.base.MessageFilterBean;

import java.util.ArrayList;
import java.util.List;

/** The event types of the message filter as chips, several of which can be picked at once. */
public class MessageMultiFilterAdapter extends MessageFilterAdapter {
    private List<String> selectList = new ArrayList<>();

    public MessageMultiFilterAdapter(List<MessageFilterBean> filters) {
        super(filters);
    }

    /** The picked event types (MessageFilterBean.event); the list is shared, not copied. */
    public void setSelectList(List<String> selectList) {
        this.selectList = selectList;
    }

    @Override
    protected boolean isSelected(int position) {
        MessageFilterBean filter = filters.get(position);
        return filter.event != null && selectList.contains(filter.event);
    }
}
