package com.tg.app.activity.device.ui.cameraview;

/** The server's banner over cloud playback ("/app/system/banner"): whether to show it, its text, image and link. */
public class CloudServiceBanner {
    public boolean show;
    public String title;
    public String buttonText;
    public String buttonLink;
    public String bannerImage;
}
