/*
 * Serializable holder of the outcome of ending one share: the share id, the account field and
 * whether it succeeded, read through getters.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** The result of ending one share. */
public class CancelShareBean implements Serializable {
    public long id;
    public String account;
    public boolean success;

    public long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public boolean isSuccess() {
        return success;
    }
}
