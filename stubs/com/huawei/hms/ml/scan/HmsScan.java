package com.huawei.hms.ml.scan;

/*
 * Stand-in for Huawei's scan kit (com.huawei.hms), which no registry serves: one decoded code.
 */
public class HmsScan {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
