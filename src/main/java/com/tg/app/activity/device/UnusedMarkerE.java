/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.tg.app.activity.device;

public final class UnusedMarkerE {}
