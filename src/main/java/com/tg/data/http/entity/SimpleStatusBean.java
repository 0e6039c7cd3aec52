/*
 * Serializable wrapper of one boolean status, false when the response leaves it out.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** A plain yes/no answer. */
public class SimpleStatusBean implements Serializable {
    public boolean status;

    public boolean isStatus() {
        return status;
    }
}
