package com.tg.appcommon.listener;

/** Clicks on a lamp camera's views; openService opens the lamp's service page. */
public interface LampViewClickListener {
    void openService();
}
