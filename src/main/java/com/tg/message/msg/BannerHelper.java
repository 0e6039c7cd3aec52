/*
 * Collects picture entries and then lays them into the banner as one horizontally scrolling row,
 * each picture as wide as the banner. The calls must come in order: setBanner, then addData for
 * each picture, then initBanner or refresh to build the views. The current picture is worked out
 * from the row's scroll offset, and getImagePath maps that index back to its file.
 */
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

    /**
     * Entries outlive the views: initBanner rebuilds from them, and only clear empties them.
     */
    private final List<EntryBean> data = new ArrayList<>();
    /**
     * While no banner is set, every view method here does nothing.
     */
    private XBanner banner;
    /**
     * A new scroll view is made on each build, so rebuilding returns the row to its first picture.
     */
    private HorizontalScrollView scroll;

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
        // Removing the old content first keeps refresh from stacking rows.
        banner.removeAllViews();
        scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        for (EntryBean entry : data) {
            ImageView picture = new ImageView(context);
            picture.setAdjustViewBounds(true);
            // Glide is bound to the picture view, so loading stops along with that view.
            Glide.with(picture).load(entry.getUrl()).into(picture);
            // Before layout the banner's width is 0, so pictures fall back to their own width and
            // no longer line up with the one-banner-width steps used below.
            row.addView(picture, new LinearLayout.LayoutParams(banner.getWidth() > 0 ? banner.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scroll.addView(row);
        banner.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows again what is loaded now. */
    public void refresh() {
        if (banner != null) {
            initBanner(banner.getContext());
        }
    }

    /** The picture in view: the one the row is scrolled to, a banner's width each. */
    public int getBannerCurrentItem() {
        // The zero-width check avoids dividing by zero; an empty or unbuilt banner reports 0.
        if (scroll == null || banner == null || banner.getWidth() == 0 || data.isEmpty()) {
            return 0;
        }
        // With a width of 1000 and scrollX of 1600, 1.6 rounds to 2; the result is capped at the
        // last index.
        return Math.min(data.size() - 1, Math.round((float) scroll.getScrollX() / banner.getWidth()));
    }

    public String getImagePath(int index) {
        // Out-of-range indices give null.
        return index >= 0 && index < data.size() ? data.get(index).getUrl() : null;
    }

    public void showBanner(boolean show) {
        if (banner != null) {
            banner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
