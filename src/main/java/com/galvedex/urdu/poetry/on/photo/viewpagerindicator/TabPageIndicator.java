package com.galvedex.urdu.poetry.on.photo.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

// SKELETON: to be written (issue 3)
public class TabPageIndicator extends HorizontalScrollView {
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
    }
}
