/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.tg.app.activity.device.list;

public final class DeviceListPlaceholderC {
}
