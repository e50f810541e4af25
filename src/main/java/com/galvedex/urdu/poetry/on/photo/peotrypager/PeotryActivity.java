/*
 * Activity that shows six one-column grids of poetry images, one grid per category, as pages of a
 * ViewPager with a tab indicator. It hands the chosen image back to its caller as an activity
 * result. onCreate builds the grids and installs the pager adapter. It then posts six Runnables to
 * a main-thread Handler. Each Runnable lists one asset folder, stores the file names in that
 * category's list field and attaches a SadPeotryAdapter over the list. The click listeners read
 * those same list fields when a click happens. onDestroy empties the lists, detaches the adapters,
 * drops pending Runnables and destroys the banner ad.
 */
package com.galvedex.urdu.poetry.on.photo.peotrypager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galvedex.urdu.poetry.on.photo.R;
import com.galvedex.urdu.poetry.on.photo.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class PeotryActivity extends AppCompatActivity   {

    private GridView SadBooks;
    private GridView RomanticBooks;
    private GridView LoveBooks;
    private GridView FriendshipBooks;
    private GridView RainBooks;
    private GridView DecemberBooks;
    private Context mContext;
    private Vector<View> pages;
    private ViewPager vp;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper and its
     * Runnables run on the UI thread.
     */
    final Handler gMyBooks = new Handler();
    private int width;
    private int height;
    private ArrayList<String> sadArrayList;
    private ArrayList<String> romanticArrayList;
    private ArrayList<String> loveArrayList;
    private ArrayList<String> friendArrayList;
    private ArrayList<String> rainArrayList;
    private ArrayList<String> decemberArrayList;
    /**
     * Shared by all six Runnables. Each one overwrites it just before it builds its own adapter.
     */
    private String imageFolderName;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager);
        // The banner goes into the adLayout2 container and starts loading before any grid content
        // is set up.
        mAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout  ll = findViewById(R.id.adLayout2);
        ll.addView(mAdView);
        mAdView.loadAd();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Row size is derived from the screen and passed to every adapter. For example, a
        // 1080x1920 display gives width 1050 and height 240.
        width = dm.widthPixels-30;
        height = dm.heightPixels / 8;
        mContext = PeotryActivity.this;
        SadBooks = new GridView(mContext);
        RomanticBooks = new GridView(mContext);
        LoveBooks = new GridView(mContext);
        FriendshipBooks = new GridView(mContext);
        RainBooks = new GridView(mContext);
        DecemberBooks = new GridView(mContext);
        // One column turns each grid into a vertical list with one image per row.
        SadBooks.setNumColumns(1);
        RomanticBooks.setNumColumns(1);
        LoveBooks.setNumColumns(1);
        FriendshipBooks.setNumColumns(1);
        RainBooks.setNumColumns(1);
        DecemberBooks.setNumColumns(1);

        // All six grids get zero spacing, clickable rows and the same selector drawable for the
        // pressed highlight.
        SadBooks.setHorizontalSpacing(0);
        SadBooks.setVerticalSpacing(0);
        SadBooks.setClickable(true);
        SadBooks.setSelector(R.drawable.main_bg);

        RomanticBooks.setHorizontalSpacing(0);
        RomanticBooks.setVerticalSpacing(0);
        RomanticBooks.setClickable(true);
        RomanticBooks.setSelector(R.drawable.main_bg);

        LoveBooks.setHorizontalSpacing(0);
        LoveBooks.setVerticalSpacing(0);
        LoveBooks.setClickable(true);
        LoveBooks.setSelector(R.drawable.main_bg);

        FriendshipBooks.setHorizontalSpacing(0);
        FriendshipBooks.setVerticalSpacing(0);
        FriendshipBooks.setClickable(true);
        FriendshipBooks.setSelector(R.drawable.main_bg);

        RainBooks.setHorizontalSpacing(0);
        RainBooks.setVerticalSpacing(0);
        RainBooks.setClickable(true);
        RainBooks.setSelector(R.drawable.main_bg);

        DecemberBooks.setHorizontalSpacing(0);
        DecemberBooks.setVerticalSpacing(0);
        DecemberBooks.setClickable(true);
        DecemberBooks.setSelector(R.drawable.main_bg);
        // The page order must match the title and icon order in CustomPeotryAdapter: sad,
        // romantic, love, friendship, rain, december.
        pages = new Vector<View>();
        pages.add(SadBooks);
        pages.add(RomanticBooks);
        pages.add(LoveBooks);
        pages.add(FriendshipBooks);
        pages.add(RainBooks);
        pages.add(DecemberBooks);
        vp = findViewById(R.id.viewpager);
        CustomPeotryAdapter mAdapter = new CustomPeotryAdapter(mContext, pages);

        vp.setAdapter(mAdapter);
        TabPageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(vp);
        // The empty lists must exist before the posts and before onDestroy can run. readBitmap
        // only queues work, so the grids receive their adapters after onCreate returns.
        BookDataForList(); readBitmap();
        // The listeners read the list fields at click time, so they see the lists that the
        // Runnables put in place.
        onItemClick();
    }

    /**
     * Registers one listener per grid. Each listener returns that grid's asset folder name and the
     * clicked file name, then closes the activity.
     */
    private void onItemClick() {
        SadBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                // file name
                Intent returnIntent = new Intent();
                // The caller must read the folder and file name under exactly these extra keys,
                // "FolderNam" and "PoetryNam".
                returnIntent.putExtra("FolderNam","poetrysad");
                // The Runnable assigns the list field before it calls setAdapter, so position
                // indexes the same list the grid is showing.
                returnIntent.putExtra("PoetryNam",sadArrayList.get(position));
                setResult(RESULT_OK, returnIntent);
                // finish delivers the RESULT_OK intent to the activity that started this one for a
                // result.
                finish();
            }
        });
        // Same pattern as the sad grid, for the poetryromantic folder and its list.
        RomanticBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                // file name
                Intent returnIntent = new Intent();
                returnIntent.putExtra("FolderNam","poetryromantic");
                returnIntent.putExtra("PoetryNam",romanticArrayList.get(position));
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });
        // Same pattern for the poetrylove folder.
        LoveBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                // file name
                Intent returnIntent = new Intent();
                returnIntent.putExtra("FolderNam","poetrylove");
                returnIntent.putExtra("PoetryNam",loveArrayList.get(position));
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });
        // Same pattern for the poetryfriendship folder, using friendArrayList.
        FriendshipBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                // file name
                Intent returnIntent = new Intent();
                returnIntent.putExtra("FolderNam","poetryfriendship");
                returnIntent.putExtra("PoetryNam",friendArrayList.get(position));
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });
        // Same pattern for the poetryrain folder.
        RainBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                // file name
                Intent returnIntent = new Intent();
                returnIntent.putExtra("FolderNam","poetryrain");
                returnIntent.putExtra("PoetryNam",rainArrayList.get(position));
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });
        // Same pattern for the poetrydecember folder.
        DecemberBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                // file name
                Intent returnIntent = new Intent();
                returnIntent.putExtra("FolderNam","poetrydecember");
                returnIntent.putExtra("PoetryNam",decemberArrayList.get(position));
                setResult(RESULT_OK, returnIntent);
                finish();


            }
        });
    }

    /**
     * Gives every list field an empty list. If a folder listing fails, or the Runnables never run,
     * onDestroy's clear calls and the click listeners still have an object to use.
     */
    private void BookDataForList() {
        sadArrayList = new ArrayList<>();
        romanticArrayList = new ArrayList<>();
        loveArrayList = new ArrayList<>();
        friendArrayList = new ArrayList<>();
        rainArrayList = new ArrayList<>();
        decemberArrayList = new ArrayList<>();
    }

    /**
     * The six Runnables run one at a time on the main thread, in this order, after the current
     * message has finished. No Runnable overlaps another, which keeps the shared folder name
     * consistent.
     */
    private void readBitmap() {
        gMyBooks.post(iMyBooksSad);
        gMyBooks.post(iMyBooksRomantic);
        gMyBooks.post(iMyBooksLove);
        gMyBooks.post(iMyBooksFriendship);
        gMyBooks.post(iMyBooksRain);
        gMyBooks.post(iMyBooksDecember);

    }

    /**
     * Builds the sad page's content. The other five Runnables differ only in the folder name, the
     * list field and the grid.
     */
    final Runnable iMyBooksSad = new Runnable() {
        public void run() {
            AssetManager mngr = getAssets();
            imageFolderName = "poetrysad";
            try {
                // AssetManager.list returns the entry names inside the given assets folder.
                String[] list = mngr.list(imageFolderName);
                // Copying into a new ArrayList makes the list resizable, which onDestroy's clear
                // needs because the fixed-size Arrays.asList view does not support clear. If
                // listing throws, the field keeps its empty list and the grid shows no rows.
                sadArrayList = new ArrayList<String>(Arrays.asList(list));
            } catch (final Exception e) {
            }
            // The adapter receives the same list object as the field, so clearing the field in
            // onDestroy also empties the adapter's data.
            SadPeotryAdapter mAdapterSad = new SadPeotryAdapter(mContext, sadArrayList, imageFolderName, width, height);
            SadBooks.setAdapter(mAdapterSad);
        }
    };
    /**
     * Lists poetryromantic and binds the romantic grid.
     */
    final Runnable iMyBooksRomantic = new Runnable() {
        public void run() {

            AssetManager mngr = getAssets();
            imageFolderName = "poetryromantic";
            try {
                String[] list = mngr.list(imageFolderName);
                romanticArrayList = new ArrayList<String>(Arrays.asList(list));
            } catch (final Exception e) {
            }
            SadPeotryAdapter mAdapterRomantic = new SadPeotryAdapter(mContext, romanticArrayList, imageFolderName, width, height);
            RomanticBooks.setAdapter(mAdapterRomantic);

        }
    };
    /**
     * Lists poetrylove and binds the love grid.
     */
    final Runnable iMyBooksLove = new Runnable() {
        public void run() {
            AssetManager mngr = getAssets();
            imageFolderName = "poetrylove";
            try {
                String[] list = mngr.list(imageFolderName);
                loveArrayList = new ArrayList<String>(Arrays.asList(list));
            } catch (final Exception e) {
            }
            SadPeotryAdapter mAdapterLove = new SadPeotryAdapter(mContext, loveArrayList, imageFolderName, width, height);
            LoveBooks.setAdapter(mAdapterLove);

        }
    };
    /**
     * Lists poetryfriendship and binds the friendship grid.
     */
    final Runnable iMyBooksFriendship = new Runnable() {
        public void run() {
            AssetManager mngr = getAssets();
            imageFolderName = "poetryfriendship";
            try {
                String[] list = mngr.list(imageFolderName);
                friendArrayList = new ArrayList<String>(Arrays.asList(list));
            } catch (final Exception e) {
            }
            SadPeotryAdapter mAdapterFriendship = new SadPeotryAdapter(mContext, friendArrayList, imageFolderName, width, height);
            FriendshipBooks.setAdapter(mAdapterFriendship);

        }
    };
    /**
     * Lists poetryrain and binds the rain grid.
     */
    final Runnable iMyBooksRain = new Runnable() {
        public void run() {
            AssetManager mngr = getAssets();
            imageFolderName = "poetryrain";
            try {
                String[] list = mngr.list(imageFolderName);
                rainArrayList = new ArrayList<String>(Arrays.asList(list));
            } catch (final Exception e) {
            }
            SadPeotryAdapter mAdapterRain = new SadPeotryAdapter(mContext, rainArrayList, imageFolderName, width, height);
            RainBooks.setAdapter(mAdapterRain);
        }
    };
    /**
     * Lists poetrydecember and binds the december grid.
     */
    final Runnable iMyBooksDecember = new Runnable() {
        public void run() {
            AssetManager mngr = getAssets();
            imageFolderName = "poetrydecember";
            try {
                String[] list = mngr.list(imageFolderName);
                decemberArrayList = new ArrayList<String>(Arrays.asList(list));
            } catch (final Exception e) {
            }
            SadPeotryAdapter mAdapterDecember = new SadPeotryAdapter(mContext, decemberArrayList, imageFolderName, width, height);
            DecemberBooks.setAdapter(mAdapterDecember);

        }
    };

    @Override
    public void onDestroy() {
        // The lists are emptied before their adapters are detached, so the grids hold no
        // references to the names.
        sadArrayList.clear();
        romanticArrayList.clear();
        loveArrayList.clear();
        friendArrayList.clear();
        rainArrayList.clear();
        decemberArrayList.clear();
        SadBooks.setAdapter(null);
        RomanticBooks.setAdapter(null);
        LoveBooks.setAdapter(null);
        FriendshipBooks.setAdapter(null);
        RainBooks.setAdapter(null);
        DecemberBooks.setAdapter(null);
        // Detaching the pager adapter releases the page views it holds.
        vp.setAdapter(null);
        // Drops any Runnable still waiting, so none runs against a destroyed activity if it closes
        // before the queue drains.
        gMyBooks.removeCallbacks(iMyBooksSad);
        gMyBooks.removeCallbacks(iMyBooksRomantic);
        gMyBooks.removeCallbacks(iMyBooksLove);
        gMyBooks.removeCallbacks(iMyBooksFriendship);
        gMyBooks.removeCallbacks(iMyBooksRain);
        gMyBooks.removeCallbacks(iMyBooksDecember);
        // Any exception from destroying the ad is swallowed, so super.onDestroy still runs.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        }catch (Exception e){
        }
        super.onDestroy();
    }
}
