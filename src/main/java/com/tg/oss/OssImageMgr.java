package com.tg.oss;

public class OssImageMgr {
}
