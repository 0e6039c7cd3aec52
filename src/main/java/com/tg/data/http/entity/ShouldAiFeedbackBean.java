package com.tg.data.http.entity;

import java.io.Serializable;

/** Whether an AI result may still be rated. */
public class ShouldAiFeedbackBean implements Serializable {
    public boolean should;

    public boolean isShould() {
        return should;
    }
}
