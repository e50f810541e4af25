package com.galvedex.urdu.poetry.on.photo.viewpagerindicator;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.urdu.poetry.on.photo.R;

/**
 * A scrolling row of tabs over a ViewPager, one per page, each with the page title and, when the
 * adapter is an IconPagerAdapter, the page icon above it. A tap on a tab shows its page, and the
 * tab of the page shown is selected and drawn in the tab_selected colour.
 */
public class TabPageIndicator extends HorizontalScrollView {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before, and follows the pager's
     * page changes from then on.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (6 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padH, padV, padH, padV);
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text));
            if (adapter instanceof IconPagerAdapter) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
                tab.setCompoundDrawablePadding(padV / 2);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        markTab(pager.getCurrentItem());
    }

    /**
     * Selects the tab at position, unselects the others, and scrolls the row to centre it.
     */
    private void markTab(int position) {
        int normal = ContextCompat.getColor(getContext(), R.color.tab_normal);
        int selected = ContextCompat.getColor(getContext(), R.color.tab_selected);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? selected : normal);
        }
        View tab = tabLayout.getChildAt(position);
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
