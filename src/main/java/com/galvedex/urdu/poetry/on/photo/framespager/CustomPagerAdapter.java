/*
 * Backs a ViewPager with a vector of page views that the caller builds beforehand, attaching each
 * view to the container when it is requested and detaching it when it is released. The indicator
 * reads a title and an icon for each position from this adapter.
 */
package com.galvedex.urdu.poetry.on.photo.framespager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvedex.urdu.poetry.on.photo.R;
import com.galvedex.urdu.poetry.on.photo.viewpagerindicator.IconPagerAdapter;

import java.util.Vector;

public class CustomPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private static final String[] CONTENT = new String[]{"    Sad   ", " Romantic ", "   Love   ",
            "Friendship","   Rain   "," December ","CCCCCCC"};

    private static final int[] ICONS = new int[]{
            R.drawable.sad,
            R.drawable.romantic,
            R.drawable.love,
            R.drawable.friendship,
            R.drawable.rain,
            R.drawable.december,
    };
    private Vector<View> pages;

    public CustomPagerAdapter(Context context,Vector<View> pages){
        super();
        this.pages= pages;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        // Nothing is created here. The view at this index in the shared vector is attached as-is
        // and returned as the page's key object.
        View page = pages.get(position);
        view.addView(page);
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by modulo. With seven titles, position 8 gives 8 % 7 = 1, the second title.
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
        // The index maps straight into ICONS, with no wrap-around.
        return ICONS[index];
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the page view itself, so matching is plain
        // equality.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object){
        view.removeView((View)object);
    }
}
