/*
 * Defines an empty final class that carries no state or behaviour.
 */
package com.tg.app.activity.device.add;

public final class EmptyMarkerFive {
}
