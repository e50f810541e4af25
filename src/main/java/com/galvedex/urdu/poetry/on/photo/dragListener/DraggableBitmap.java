package com.galvedex.urdu.poetry.on.photo.dragListener;

import android.graphics.Bitmap;

/**
 * One overlay: its bitmap and where its top left corner stands on the picture.
 */
public class DraggableBitmap {

    final Bitmap bitmap;
    float left;
    float top;
    boolean removed;

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    boolean contains(float x, float y) {
        return !removed && x >= left && y >= top && x < left + bitmap.getWidth() && y < top + bitmap.getHeight();
    }
}
