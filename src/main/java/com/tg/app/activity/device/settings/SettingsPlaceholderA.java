/*
 * Declares an empty final class with no fields or methods.
 */
package com.tg.app.activity.device.settings;

public final class SettingsPlaceholderA {
}
