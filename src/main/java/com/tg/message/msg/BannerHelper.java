package com.tg.message.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirolin.xbanner.XBanner;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** The pictures of a picture message, side by side in the player's banner. */
public class BannerHelper {
    /** One picture: the file it was saved to. */
    public static class EntryBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private final List<EntryBean> data = new ArrayList<>();
    private XBanner banner;

    public void setBanner(XBanner banner) {
        this.banner = banner;
    }

    public void clear() {
        data.clear();
        if (banner != null) {
            banner.removeAllViews();
        }
    }

    public void addData(EntryBean entry) {
        data.add(entry);
    }

    public int getRealCount() {
        return data.size();
    }

    /** Puts the pictures loaded so far into the banner. */
    public void initBanner(Context context) {
        if (banner == null) {
            return;
        }
        banner.removeAllViews();
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        for (EntryBean entry : data) {
            ImageView picture = new ImageView(context);
            picture.setAdjustViewBounds(true);
            Glide.with(picture).load(entry.getUrl()).into(picture);
            row.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scroll.addView(row);
        banner.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showBanner(boolean show) {
        if (banner != null) {
            banner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
