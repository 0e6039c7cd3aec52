package com.tg.data.helper;

public class DeviceTypeStorage {
}
