package com.zaldefen.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import java.util.List;

/**
 * The banner of the device list's cards: a row of dots, one per page, the current one in the
 * checked colour and size. The card pager tells it of scrolls and selections, and the current dot
 * slides along with the scroll.
 */
public class BannerViewPager<T> extends View {
    /** The current dot moves with the finger rather than jumping when a page is chosen. */
    public static final int SLIDE_MODE_NORMAL = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewBindingSampleAdapter adapter;
    private int slideMode = SLIDE_MODE_NORMAL;
    private int gap;
    private int normalRadius;
    private int checkedRadius;
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.RED;
    private int currentItem;
    private float offset;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gap = (int) (6 * density);
        normalRadius = checkedRadius = (int) (3 * density);
    }

    /** 0 draws round dots, the only style the list uses. */
    public BannerViewPager<T> setIndicatorStyle(int style) {
        return this;
    }

    /** 0 centres the dots, the only place the list puts them. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int mode) {
        slideMode = mode;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        this.gap = gap;
        requestLayout();
        return this;
    }

    /** The dots' sizes, normal and checked; each is a diameter. */
    public BannerViewPager<T> setIndicatorSliderRadius(int normal, int checked) {
        normalRadius = normal / 2;
        checkedRadius = checked / 2;
        requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        invalidate();
        return this;
    }

    /** The dots turn no pages themselves, so no scroll is timed and no lifecycle stops one. */
    public BannerViewPager<T> setScrollDuration(int duration) {
        return this;
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        return this;
    }

    public BannerViewPager<T> setAdapter(ViewBindingSampleAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Draws the dots of the data given since; autoPlay would turn the pages by itself. */
    public void create(boolean autoPlay) {
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void refreshData(List<T> list) {
        if (adapter != null) {
            adapter.setData((List<Integer>) list);
        }
        currentItem = Math.min(currentItem, Math.max(0, getCount() - 1));
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        offset = 0;
        invalidate();
    }

    public void pageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (slideMode != SLIDE_MODE_NORMAL) {
            currentItem = position;
            offset = positionOffset;
            invalidate();
        }
    }

    public void pageScrollStateChanged(int state) {
    }

    public void pageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 2 * Math.max(normalRadius, checkedRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 2 * Math.max(normalRadius, checkedRadius) + gap;
        float start = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, normalRadius, paint);
        }
        paint.setColor(checkedColor);
        canvas.drawCircle(start + (currentItem + offset) * step, cy, checkedRadius, paint);
    }
}
