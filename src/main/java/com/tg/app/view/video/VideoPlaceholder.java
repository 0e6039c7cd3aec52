/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.tg.app.view.video;

public final class VideoPlaceholder {
}
