package com.galvedex.urdu.poetry.on.photo.constant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvedex.urdu.poetry.on.photo.ScalingUtilities;

public class Constant {

    /**
     * Returns a new bitmap of the picture scaled to fit inside dstWidth x dstHeight, keeping its
     * proportions, or null when there is no picture.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, ScalingUtilities.ScalingLogic scalingLogic, int dstWidth, int dstHeight) {
        if (unscaledBitmap == null) {
            return null;
        }
        float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(), (float) dstHeight / unscaledBitmap.getHeight());
        int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * scale));
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
