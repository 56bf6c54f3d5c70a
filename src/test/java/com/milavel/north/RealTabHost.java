package com.milavel.north;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost run its own code under Robolectric (its default shadow adds no tab views). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * TabSpec gets an empty shadow too, so its own methods run unchanged.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
