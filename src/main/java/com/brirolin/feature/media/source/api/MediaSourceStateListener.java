package com.brirolin.feature.media.source.api;

/** The state codes a media source reports while it fetches its media (for example 2002 to 2007 for cloud files). */
public interface MediaSourceStateListener {
    void onStatus(int status);
}
