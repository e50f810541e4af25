package com.galvedex.urdu.poetry.on.photo.constant;

import android.content.Context;

// SKELETON: to be written (issue 6)
public class ImageScannerAdapter {
    public ImageScannerAdapter(Context context) {
    }

    public void scanImage(String path) {
    }
}
