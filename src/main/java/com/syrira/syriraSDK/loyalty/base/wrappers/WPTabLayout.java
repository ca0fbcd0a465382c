package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip of the achievement and gift screens, inflated from their layouts.
 */
public class WPTabLayout extends TabLayout {

    public WPTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
