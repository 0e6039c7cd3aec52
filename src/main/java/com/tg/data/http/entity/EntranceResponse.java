package com.tg.data.http.entity;

/** One app entrance (a button the server configures) and what it shows. */
public class EntranceResponse implements java.io.Serializable {
    public String id;
    public Data data;

    public String getId() {
        return id;
    }

    public Data getData() {
        return data;
    }
}
