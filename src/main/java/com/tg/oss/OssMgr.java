package com.tg.oss;

public class OssMgr {
}
