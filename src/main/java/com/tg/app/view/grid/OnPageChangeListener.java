package com.tg.app.view.grid;

/** Page changes of a paged grid, as a ViewPager reports them. */
public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
