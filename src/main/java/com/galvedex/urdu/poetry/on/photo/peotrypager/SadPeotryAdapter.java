/*
 * ArrayAdapter that shows one row per asset file name. Each row reuses or inflates the
 * poetry_adapter layout and gets a centered layout with side margins. The image for the row is
 * loaded from this adapter's asset folder. Decoded bitmaps are kept in a per-adapter map keyed by
 * file name, so scrolling back to a row does not decode again. When decoding runs out of memory,
 * the map is emptied.
 */
package com.galvedex.urdu.poetry.on.photo.peotrypager;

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
import com.galvedex.urdu.poetry.on.photo.ScalingUtilities;
import com.galvedex.urdu.poetry.on.photo.constant.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SadPeotryAdapter extends ArrayAdapter<String> {
	/**
	 * This is the caller's list object, not a copy, so changes the caller makes show up in
	 * getCount and getView.
	 */
	private ArrayList<String> arrayList;
	private String imageFolderName;
	/**
	 * The context and sizes this adapter was constructed with.
	 */
	private Context context;
	private int imageWidth;
	private int imageHeight;
	/**
	 * These fields are reassigned on every getView call and refer only to the row built most
	 * recently.
	 */
	private RelativeLayout bookLayout;
	private ImageView imglesson;
	/**
	 * Keyed by file name alone, which works because each adapter reads from a single folder. The
	 * map grows until an out-of-memory clear empties it.
	 */
	private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();

	/**
	 * SadPeotryAdapter constructor
	 */
	public SadPeotryAdapter(Context context, ArrayList<String> arrayList, String imageFolderName, final int imgWidth, final int imgHeight) {
		super(context, R.layout.poetry_adapter, arrayList);
		this.context = context;
		this.arrayList = arrayList;
		this.imageFolderName = imageFolderName;
		imageWidth = imgWidth;
		imageHeight = imgHeight;
	}

	/**
	 * Returns count of items
	 */
	@Override
	public int getCount() {
		// The size is read on every call, so clearing the shared list drops the count to zero.
		return arrayList.size();
	}

	/**
	 * Returns view of specific item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// create layout inflater object
		View rowView = convertView;
		/** create a new view of my layout and inflate it in the row */
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.poetry_adapter, null);
		}

		bookLayout = rowView.findViewById(R.id.bookLayout);
		imglesson = rowView.findViewById(R.id.imglesson);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF);
		// All three branches apply the same rule and 12-pixel margins. For any non-negative
		// position, exactly one branch matches. For example, at position 4, 4 % 3 = 1 fails the
		// first test and (4 - 1) % 3 = 0 matches the second.
		if (position % 3 == 0) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(12, 0, 12, 0);
		} else if ((position - 1) % 3 == 0) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(12, 0, 12, 0);
		} else if ((position - 2) % 3 == 0) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(12, 0, 12, 0);
		}

		try {
			// If opening the asset throws, the stack trace is printed and the image view is not
			// updated.
			imglesson.setImageBitmap(getBitmapFromAsset(arrayList.get(position), imageFolderName));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		bookLayout.setLayoutParams(params);

		return rowView;
	}
	/**
	 * Returns the cached bitmap for strName, or decodes the asset at folder/strName, asks for it
	 * scaled to twice its decoded size, and caches the result. For example, a 300x400 image is
	 * requested at 600x800. The return value can be null when decoding runs out of memory.
	 */
	private Bitmap getBitmapFromAsset(String strName, String imageFolderName) throws IOException
	{
		AssetManager assetManager = context.getAssets();

		Bitmap bitmap = null;
		InputStream istr = null;
		try {
			if (bitmapCache.containsKey(strName)) {
				bitmap= bitmapCache.get(strName);
			}else {
				istr = assetManager.open(imageFolderName + "/" + strName);
				// Read in the bitmap using a BitmapFactory.Options object for
				// negating memory errors
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// RGB_565 uses two bytes per pixel and has no alpha channel, half the memory of
				// ARGB_8888.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// A sample size of 1 decodes at full resolution, with no subsampling.
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeStream(istr, null, options);
				bitmap = Constant.createScaledBitmap(bitmap, ScalingUtilities.ScalingLogic.FIT, bitmap.getWidth()*2,bitmap.getHeight()*2);
				bitmapCache.put(strName, bitmap);
			}

		} catch (OutOfMemoryError e) {
			// After an out-of-memory error, the return value depends on where it failed. It is
			// null if decoding failed, or the unscaled decode if scaling failed. In either case
			// nothing is cached.
			bitmapCache.clear();
		} finally {
			// On a cache hit the stream was never opened, so the null check skips closing it.
			if (istr != null) {
				istr.close();
			}
		}
		return bitmap;
	}
}
