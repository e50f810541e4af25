/*
 * Fills grid cells with thumbnails read from one asset folder, where each list entry is a file
 * name inside that folder. getView reuses or inflates a cell, gives its layout a fixed size plus
 * rules and margins chosen by column, then loads the image through getBitmapFromAsset. That method
 * caches decoded bitmaps by file name in a map shared by every cell of this adapter, and clears
 * the map when decoding runs out of memory.
 */
package com.galvedex.urdu.poetry.on.photo.framespager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvedex.urdu.poetry.on.photo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FrameAdapter extends ArrayAdapter<String> {

    /**
     * Keyed by file name alone, without the folder. This holds because one adapter only ever reads
     * from the single folder it was built with.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    private ArrayList<String> arrayList;
    private RelativeLayout bookLayout;
    private ImageView imglesson;
    private String imageFolderName;
    /**
     * The context and cell size this adapter was constructed with.
     */
    private Context context;
    /**
     * Cell size in pixels, fixed at construction and applied to every cell's layout params.
     */
    private int imageHeight=0;
    private int imageWidth=0;

    public FrameAdapter(Context context, ArrayList<String> objects, String folderName, int imgWidth, int imgHeight) {
        super(context, R.layout.frame_collection_view_holder, objects);
        this.context = context;
        arrayList = objects;
        imageFolderName = folderName;
        imageWidth = imgWidth;
        imageHeight = imgHeight;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =  mInflater.inflate(	R.layout.frame_collection_view_holder, null);
        }

        // These fields are overwritten on each call and hold only the views of the cell bound
        // last.
        bookLayout = view.findViewById(R.id.bookLayout);
        imglesson = view.findViewById(R.id.imglesson);


        // Position the cell according to its column in the three-column grid
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        lp.addRule(RelativeLayout.RIGHT_OF);
        // The column follows from position mod 3. Positions 0, 3, 6 take the first branch (20
        // left), 1, 4, 7 the centered one (12 on both sides), and 2, 5, 8 the third (24 right).
        // For example, position 4 gives 4 % 3 = 1, then (4 - 1) % 3 = 0, so it is centered.
        if (position%3==0){
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(20, 0, 0, 0);
        }else if((position-1)%3==0){
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(12, 0, 12, 0);
        }else if((position-2)%3==0){
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(0, 0, 24, 0);
        }

        // If the asset cannot be opened, the exception is only printed and the image view keeps
        // whatever bitmap it already had.
        try {
            imglesson.setImageBitmap(this.getBitmapFromAsset(arrayList.get(position), imageFolderName));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The params are built fresh on every call, so a recycled cell never keeps the column
        // rules of its previous position.
        bookLayout.setLayoutParams(lp);

        return view;
    }

    /**
     * A cached hit returns at once, and the finally block sees a null stream. Otherwise the image
     * is decoded at half size and then scaled by half again: an 800x1200 asset decodes to about
     * 400x600 and ends as 200x300. On OutOfMemoryError the result is null if decoding failed, or
     * the uncached half-size decode if scaling failed.
     */
    private Bitmap getBitmapFromAsset(String img, String folderName)throws IOException {

        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;

        try {

            if (bitmapCache.containsKey(img)) {
                return bitmapCache.get(img);
            } else {
                istr = assetManager.open(folderName+"/"+img);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes pixels, not just bounds, so a real bitmap comes back.
                options.inJustDecodeBounds = false;
                // RGB_565 takes 2 bytes per pixel and drops alpha, halving memory compared with
                // ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Sample size 2 halves each dimension while decoding, so a quarter of the pixels
                // are read.
                options.inSampleSize = 2;

                bitmap = BitmapFactory.decodeStream(istr, null, options);
                // Integer division, so an odd width such as 401 becomes 200.
                bitmap=Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);

                bitmapCache.put(img, bitmap);

            }

        } catch (OutOfMemoryError e) {
            // Free cached bitmaps when memory runs out
            bitmapCache.clear();
        } finally {
            if (istr != null) {
                // Runs after success and after the caught error alike. An IOException from close
                // propagates to getView.
                istr.close();
            }
        }
        return bitmap;
    }

}
