package com.milavel.north.bannerView;

import android.view.View;

/**
 * Supplies the banner's pages: getView gets a recycled page view (or null) to fill for position.
 */
public abstract class BannerAdapter {

    public abstract int getCount();

    public abstract View getView(int position, View convertView);
}
