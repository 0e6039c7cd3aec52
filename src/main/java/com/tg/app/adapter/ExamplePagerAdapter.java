/*
 * Pages a list of strings, each shown as one centered black 24sp TextView that is created in
 * instantiateItem and removed in destroyItem. getItemPosition finds a page again by its text, so
 * after notifyDataSetChanged pages move to their string's new index or are dropped.
 */
package com.tg.app.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter {

    public List<String> mList;

    public ExamplePagerAdapter(List<String> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the TextView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView text = new TextView(container.getContext());
        text.setText(mList.get(position));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF000000);
        text.setTextSize(24f);
        container.addView(text);
        return text;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Uses indexOf on the page's text. With duplicate strings every such page maps to the
        // first match, and a text no longer in the list returns POSITION_NONE so the page is
        // destroyed.
        String title = ((TextView) object).getText().toString();
        int i = mList.indexOf(title);
        if (i >= 0) {
            return i;
        }
        return POSITION_NONE;
    }

}
