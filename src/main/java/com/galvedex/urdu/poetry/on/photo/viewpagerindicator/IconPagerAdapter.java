package com.galvedex.urdu.poetry.on.photo.viewpagerindicator;

/**
 * A pager adapter whose pages also have an icon, shown on their tabs by TabPageIndicator.
 */
public interface IconPagerAdapter {

    /**
     * The drawable resource shown on the tab of the page at index.
     */
    int getIconResId(int index);

    int getCount();
}
