package com.tg.network.http;

public class TimeZoneUtils {
}
