package com.appbase.custom.base;

/** A row of a settings choice list: its name, an optional description, and 1 when chosen. */
public class SettingData {
    private String name;
    private String desc;
    private int flag;

    public SettingData(String name, int flag) {
        this(name, null, flag);
    }

    public SettingData(String name, String desc, int flag) {
        this.name = name;
        this.desc = desc;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
