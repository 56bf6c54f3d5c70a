/*
 * Pages a fixed list of prebuilt views for a ViewPager, using each view itself as the page key.
 * Pages are attached to and removed from the container as the pager asks for them. Every existing
 * page is reported as changed, so a data change rebuilds all pages.
 */
package com.milavel.north.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ContentAdapter extends PagerAdapter {

    private List<View> views;

    public ContentAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null or empty view list yields zero pages.
        if (views != null && views.size() > 0) {
            return views.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned key is the page view itself, which is why isViewFromObject compares by
        // identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips removal when the position is past the end of the list, which can happen if the
        // list has shrunk since the page was created.
        if (position >= views.size()){
            return;
        }
        container.removeView(views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate each page after
        // notifyDataSetChanged, so changes to the view list are picked up.
        return POSITION_NONE;
    }
}
