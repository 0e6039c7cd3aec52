/*
 * Backs a ViewPager with the fragments added through Holder, in the order they were added. Page i
 * is the i-th fragment and the page count is the list size. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
 */
package com.tg.app;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of a ViewPager, one fragment each, put together with {@link Holder}. */
public class ContentFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    /**
     * Private, so adapters are made only through Holder.set().
     */
    private ContentFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1; anything outside throws
        // IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public static class Holder {
        private final FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<>();

        public Holder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * Returns the holder for chaining, e.g. new Holder(fm).add(a).add(b).set() gives a
         * two-page adapter.
         */
        public Holder add(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public ContentFragmentAdapter set() {
            return new ContentFragmentAdapter(fragmentManager, fragments);
        }
    }
}
