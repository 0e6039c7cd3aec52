/*
 * setText and setImages rebuild the tabs from scratch, each tab a vertical box holding the label
 * or icon and an optional badge. The selection is held in selectIndex and shown as full opacity,
 * with the other tabs at half. A click goes through setSelectIndex, which turns the attached pager
 * without animation. The pager's page-selected callback then marks the tab again and tells the
 * listener, so pager swipes and tab clicks end in the same state.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A row of tabs, each with a label or an icon and an optional badge word, kept in step with a
 * ViewPager: a click turns the pager and the pager's page marks its tab.
 */
public class TGTabSwitchView extends LinearLayout {

    public interface TabEventListener {
        void onPageClick(int position);

        void onPageSelected(int position);
    }

    private ViewPager viewPager;
    private TabEventListener tabEventListener;
    private int selectIndex;

    public TGTabSwitchView(Context context) {
        this(context, null);
    }

    public TGTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Page changes from swipes or from code mark the matching tab here and then tell the
        // listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
                if (tabEventListener != null) {
                    tabEventListener.onPageSelected(position);
                }
            }
        });
    }

    public void setTabEventListener(TabEventListener tabEventListener) {
        this.tabEventListener = tabEventListener;
    }

    /** Tabs from comma-separated labels. */
    public void setText(String tabText, List<String> messageCountList, Context context, int itemWidth, int selectIndex) {
        removeAllViews();
        // split drops trailing empty strings, so "Live,Events," gives two tabs, while an empty
        // piece in the middle still gives an empty tab.
        String[] labels = tabText.split(",");
        for (int i = 0; i < labels.length; i++) {
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setGravity(Gravity.CENTER);
            addTab(context, label, badge(messageCountList, i), itemWidth);
        }
        // Marks the starting tab and turns the pager to it if a pager is attached.
        setSelectIndex(selectIndex);
    }

    /** Tabs from icons. */
    public void setImages(Context context, List<Integer> imgList, List<String> messageCountList, int itemWidth, int selectIndex) {
        removeAllViews();
        for (int i = 0; i < imgList.size(); i++) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(imgList.get(i));
            addTab(context, icon, badge(messageCountList, i), itemWidth);
        }
        setSelectIndex(selectIndex);
    }

    private static String badge(List<String> messageCountList, int i) {
        // A missing list, or one shorter than the tabs, gives no badge for the later tabs.
        return messageCountList != null && i < messageCountList.size() ? messageCountList.get(i) : null;
    }

    private void addTab(Context context, View content, String badge, int itemWidth) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.addView(content);
        // An empty badge string is treated like no badge.
        if (!TextUtils.isEmpty(badge)) {
            TextView badgeView = new TextView(context);
            badgeView.setText(badge);
            badgeView.setTextSize(9);
            badgeView.setTextColor(Color.RED);
            tab.addView(badgeView);
        }
        // Read before addView, so the first tab gets 0, the second 1, and so on.
        final int position = getChildCount();
        tab.setOnClickListener(v -> {
            // When the pager moves, its onPageSelected fires during this call, so the listener
            // hears onPageSelected before onPageClick. Clicking the tab already shown sends only
            // onPageClick.
            setSelectIndex(position);
            if (tabEventListener != null) {
                tabEventListener.onPageClick(position);
            }
        });
        addView(tab, new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
    }

    public void setSelectIndex(int selectIndex) {
        markSelected(selectIndex);
        // An unchanged page is skipped; false jumps to the page without a scrolling animation.
        if (viewPager != null && viewPager.getCurrentItem() != selectIndex) {
            viewPager.setCurrentItem(selectIndex, false);
        }
    }

    private void markSelected(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectIndex);
            // An index outside the tabs leaves every tab at half opacity.
            getChildAt(i).setAlpha(i == selectIndex ? 1f : 0.5f);
        }
    }
}
