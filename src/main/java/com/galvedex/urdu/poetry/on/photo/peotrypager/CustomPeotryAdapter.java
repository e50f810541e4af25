/*
 * Pager adapter over a caller-supplied, fixed list of page views that are already built. The pager
 * asks for a page by position, and the adapter attaches that view to the container. When the page
 * is released, the adapter detaches it again. The adapter also gives a page indicator a title and
 * an icon for each position.
 */
package com.galvedex.urdu.poetry.on.photo.peotrypager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvedex.urdu.poetry.on.photo.R;
import com.galvedex.urdu.poetry.on.photo.viewpagerindicator.IconPagerAdapter;

import java.util.Vector;

public class CustomPeotryAdapter extends PagerAdapter implements IconPagerAdapter {

	private Vector<View> pages;

	public CustomPeotryAdapter(Context context, Vector<View> pages) {
		this.pages = pages;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{		
		View v = pages.get(position);
		container.addView(v);
		return v;
	}

	private static final String[] CONTENT = new String[]{"    Sad   ", " Romantic ", "   Love   ", "Friendship", "   Rain   ", " December ","CCCCCCC", };
	private static final int[] ICONS = new int[]{R.drawable.sad,	R.drawable.romantic, R.drawable.love,R.drawable.friendship, R.drawable.rain,
			R.drawable.december	};
	@Override
	public CharSequence getPageTitle(int position) {
		// The title index wraps modulo the seven-entry array, so position 8 gives 8 % 7 = 1, the
		// second title.
		return CONTENT[position % CONTENT.length];
	}

	@Override
	public int getIconResId(int position) {
		// The six-entry icon array is indexed directly, without the wrap used for titles.
		return ICONS[position];
	}

	@Override
	public int getCount() {
		return pages.size();
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so the pager's view and its key match when they are
		// the same object.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

}
