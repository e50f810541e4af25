/*
 * Shows six three-column grids of frame thumbnails, one per ViewPager page under a tab indicator,
 * and returns the chosen frame to the calling activity. onCreate builds the grids, hands them to
 * CustomPagerAdapter and posts six runnables on a Handler. Each runnable lists one asset folder,
 * stores the names in its list field and attaches a FrameAdapter to its grid. A tap puts the
 * folder and file name into the result intent and finishes. onDestroy clears the lists, detaches
 * the adapters, removes runnables that have not yet run and destroys the banner.
 */
package com.galvedex.urdu.poetry.on.photo.framespager;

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

public class FramePagerActivity extends AppCompatActivity {
     /**
      * Created in code rather than inflated. Their order in pages decides which tab title and icon
      * each grid gets.
      */
     private GridView SadBooks,RomanticBooks,LoveBooks,FriendshipBooks,RainBooks,DecemberBooks;
     private Context mContext;

     private Vector<View> pages;
     private ViewPager vp;
     private ArrayList<String> sadArrayList,romanticArrayList,loveArrayList,friendArrayList,rainArrayList,decemberArrayList;
     /**
      * Shared by all six runnables. Each one sets it and passes it to its FrameAdapter straight
      * away, so every adapter receives its own folder name.
      */
     private String imageFolderName;
     /**
      * Cell size for every FrameAdapter, computed in onCreate before any runnable runs.
      */
     private int width,height;
     private AdView mAdView;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.pager);

          mAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
          // Find the Ad Container
          LinearLayout adContainer = findViewById(R.id.adLayout2);
          // The banner is placed in its container before loadAd is called.
          adContainer.addView(mAdView);
          mAdView.loadAd();

          DisplayMetrics metrics = new DisplayMetrics ();
          getWindowManager().getDefaultDisplay().getMetrics(metrics);
          // On a 1080x1920 screen this gives width 1080/3 - 30 = 330 and height 1920/4 = 480.
          width = ((metrics.widthPixels/3))-30;
          height=((metrics.heightPixels/4));



          mContext= this;


          SadBooks =new GridView(mContext);
          RomanticBooks=new GridView(mContext);
          LoveBooks= new GridView(mContext);
          FriendshipBooks=new GridView(mContext);
          RainBooks=new GridView(mContext);
          DecemberBooks=new GridView(mContext);

          // Three columns matches FrameAdapter's position % 3 layout rules.
          SadBooks.setNumColumns(3);
          RomanticBooks.setNumColumns(3);
          LoveBooks.setNumColumns(3);
          FriendshipBooks.setNumColumns(3);
          RainBooks.setNumColumns(3);
          DecemberBooks.setNumColumns(3);


          // Spacing is zero because FrameAdapter sets the gaps through per-column margins.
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


          // Order Sad, Romantic, Love, Friendship, Rain, December. Index i here uses title i and
          // icon i in CustomPagerAdapter.
          pages= new Vector<>();
          pages.add(SadBooks);
          pages.add(RomanticBooks);
          pages.add(LoveBooks);
          pages.add(FriendshipBooks);
          pages.add(RainBooks);
          pages.add(DecemberBooks);

          vp= findViewById(R.id.viewpager);
          CustomPagerAdapter customPagerAdapter=new CustomPagerAdapter(mContext,pages);
          vp.setAdapter(customPagerAdapter);
          TabPageIndicator tabpage=findViewById(R.id.indicator);
          // The indicator is bound after the adapter is set, since it reads its tabs from that
          // adapter.
          tabpage.setViewPager(vp);

          // Must run before readBitmap. If a folder listing fails, its list stays empty rather
          // than null, so the adapter, the click handler and onDestroy still have a list.
          BookDataForList();
          // The runnables are queued on the Handler's looper, so the grids get their adapters only
          // after onCreate returns.
          readBitmap();

          SadBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    Intent intent = new Intent();
                    intent.putExtra("FolderNam","sadframes");
                    // The position indexes the same list object the grid's adapter was built from,
                    // because the runnable stored it in this field.
                    intent.putExtra("ImageNam",sadArrayList.get(position));
                    // Folder and file name together locate the asset, as folder/file, just as
                    // FrameAdapter opens it.
                    setResult(RESULT_OK, intent);
                    // Closes the picker and hands the RESULT_OK intent back to the activity that
                    // started it.
                    finish();
               }
          });

          RomanticBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    Intent intent = new Intent();
                    intent.putExtra("FolderNam","romanticframes");
                    intent.putExtra("ImageNam",romanticArrayList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
               }
          });

          LoveBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    Intent intent = new Intent();
                    intent.putExtra("FolderNam","loveframes");
                    intent.putExtra("ImageNam",loveArrayList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
               }
          });

          FriendshipBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    Intent intent = new Intent();
                    intent.putExtra("FolderNam","friendshipframes");
                    intent.putExtra("ImageNam",friendArrayList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
               }
          });

          RainBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    Intent intent = new Intent();
                    intent.putExtra("FolderNam","rainframes");
                    intent.putExtra("ImageNam",rainArrayList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
               }
          });

          DecemberBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    Intent intent = new Intent();
                    intent.putExtra("FolderNam","decemberframes");
                    intent.putExtra("ImageNam",decemberArrayList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
               }
          });
     }


     /**
      * Empty placeholders. The runnables replace each of them with the listed file names.
      */
     private void BookDataForList(){
          sadArrayList=new ArrayList<String>();
          romanticArrayList=new ArrayList<String>();
          loveArrayList=new ArrayList<String>();
          friendArrayList=new ArrayList<String>();
          rainArrayList=new ArrayList<String>();
          decemberArrayList=new ArrayList<String>();
     }

     private void  readBitmap(){
          gMyBooks.post(iMyBooksSad);
          gMyBooks.post(iMyBooksRomantic);
          gMyBooks.post(iMyBooksLove);
          gMyBooks.post(iMyBooksFriendship);
          gMyBooks.post(iMyBooksRain);
          gMyBooks.post(iMyBooksDecember);
     }

     /**
      * Created while the activity is constructed, so it posts to the looper of that thread.
      */
     final Handler gMyBooks = new Handler();
     /**
      * The other five runnables follow the same pattern, each with its own folder, list field and
      * grid.
      */
     final Runnable iMyBooksSad =new Runnable() {
          @Override
          public void run() {
               AssetManager assetManager = getAssets();
               imageFolderName="sadframes";
               try {
                    // Returns entry names relative to the folder, which is why FrameAdapter
                    // prefixes the folder when it opens a file.
                    String[] files = assetManager.list(imageFolderName);
                    // Wrapping in a new ArrayList makes the list resizable. The fixed-size list
                    // from Arrays.asList would throw on the clear call in onDestroy.
                    sadArrayList = new ArrayList<String>(Arrays.asList(files));
               } catch (Exception e) {

               }
               // The adapter holds the same list reference as the field, so clearing the field in
               // onDestroy empties the adapter's data as well.
               FrameAdapter mAdapter = new FrameAdapter(FramePagerActivity.this, sadArrayList, imageFolderName,width,height);
               SadBooks.setAdapter(mAdapter);

          }
     };

     final Runnable iMyBooksRomantic =new Runnable() {
          @Override
          public void run() {
               AssetManager assetManager = getAssets();
               imageFolderName="romanticframes";
               try {
                    String[] files = assetManager.list(imageFolderName);
                    romanticArrayList = new ArrayList<String>(Arrays.asList(files));

               } catch (Exception e) {

               }
               FrameAdapter mAdapter = new FrameAdapter(FramePagerActivity.this, romanticArrayList, imageFolderName,width,height);
               RomanticBooks.setAdapter(mAdapter);

          }
     };


     final Runnable iMyBooksLove =new Runnable() {
          @Override
          public void run() {
               AssetManager assetManager = getAssets();
               imageFolderName="loveframes";
               try {
                    String[] files = assetManager.list(imageFolderName);
                    loveArrayList = new ArrayList<String>(Arrays.asList(files));

               } catch (Exception e) {

               }
               FrameAdapter mAdapter = new FrameAdapter(FramePagerActivity.this, loveArrayList, imageFolderName,width,height);
               LoveBooks.setAdapter(mAdapter);

          }
     };


     final Runnable iMyBooksFriendship =new Runnable() {
          @Override
          public void run() {
               AssetManager assetManager = getAssets();
               imageFolderName="friendshipframes";
               try {
                    String[] files = assetManager.list(imageFolderName);
                    friendArrayList = new ArrayList<String>(Arrays.asList(files));
               } catch (Exception e) {

               }
               FrameAdapter mAdapter = new FrameAdapter(FramePagerActivity.this, friendArrayList, imageFolderName,width,height);
               FriendshipBooks.setAdapter(mAdapter);

          }
     };

     final Runnable iMyBooksRain =new Runnable() {
          @Override
          public void run() {
               AssetManager assetManager = getAssets();
               imageFolderName="rainframes";
               try {
                    String[] files = assetManager.list(imageFolderName);
                    rainArrayList = new ArrayList<String>(Arrays.asList(files));
               } catch (Exception e) {

               }
               FrameAdapter mAdapter = new FrameAdapter(FramePagerActivity.this, rainArrayList, imageFolderName,width,height);
               RainBooks.setAdapter(mAdapter);

          }
     };


     final Runnable iMyBooksDecember =new Runnable() {
          @Override
          public void run() {
               AssetManager assetManager = getAssets();
               imageFolderName="decemberframes";
               try {
                    String[] files = assetManager.list(imageFolderName);
                    decemberArrayList = new ArrayList<String>(Arrays.asList(files));
               } catch (Exception e) {

               }
               FrameAdapter mAdapter = new FrameAdapter(FramePagerActivity.this, decemberArrayList, imageFolderName,width,height);
               DecemberBooks.setAdapter(mAdapter);

          }
     };

     @Override
     public void onDestroy(){
          // Relies on BookDataForList having run in onCreate. Otherwise these fields would be
          // null.
          sadArrayList.clear();
          romanticArrayList.clear();
          loveArrayList.clear();
          friendArrayList.clear();
          rainArrayList.clear();
          decemberArrayList.clear();

          // Detaching the adapters drops the grids' references to them and to their bitmap caches.
          SadBooks.setAdapter(null);
          RomanticBooks.setAdapter(null);
          LoveBooks.setAdapter(null);
          FriendshipBooks.setAdapter(null);
          RainBooks.setAdapter(null);
          DecemberBooks.setAdapter(null);

          vp.setAdapter(null);
          // Needed if the activity is destroyed before the queued runnables run. Without it they
          // would attach adapters to a destroyed activity's grids.
          gMyBooks.removeCallbacks(iMyBooksSad);
          gMyBooks.removeCallbacks(iMyBooksRomantic);
          gMyBooks.removeCallbacks(iMyBooksLove);
          gMyBooks.removeCallbacks(iMyBooksFriendship);
          gMyBooks.removeCallbacks(iMyBooksRain);
          gMyBooks.removeCallbacks(iMyBooksDecember);
          try {
               // Errors from destroying the banner are swallowed so that super.onDestroy is still
               // reached.
               if (mAdView != null) {
                    mAdView.destroy();
               }
          } catch (Exception e) {
          }
          super.onDestroy();
     }
}
