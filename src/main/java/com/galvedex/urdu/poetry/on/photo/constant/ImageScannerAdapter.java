package com.galvedex.urdu.poetry.on.photo.constant;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media scanner about a picture file, so galleries list it.
 */
public class ImageScannerAdapter {

    private final Context context;

    public ImageScannerAdapter(Context context) {
        this.context = context;
    }

    public void scanImage(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
