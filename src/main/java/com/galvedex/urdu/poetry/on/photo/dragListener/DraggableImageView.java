package com.galvedex.urdu.poetry.on.photo.dragListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the background bitmap and, over it, the overlays in the order they were added. An
 * overlay's id is its place in that order since the last removeAll(). One finger drags the
 * overlay under it.
 */
public class DraggableImageView extends ImageView {

    private final ArrayList<DraggableBitmap> overlays = new ArrayList<>();
    private DraggableBitmap dragged;
    private float lastX, lastY;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the overlay below the one added before it, or at the top when it would fall off the
     * picture.
     */
    public void addOverlayBitmap(DraggableBitmap draggableBitmap) {
        if (!overlays.isEmpty()) {
            DraggableBitmap last = overlays.get(overlays.size() - 1);
            draggableBitmap.top = last.top + last.bitmap.getHeight();
            if (draggableBitmap.top + draggableBitmap.bitmap.getHeight() > getHeight()) {
                draggableBitmap.top = 0;
            }
        }
        overlays.add(draggableBitmap);
        invalidate();
    }

    /**
     * Puts the overlay in the place of overlay id, where the user left that one.
     */
    public void replaceOverlayBitmap(DraggableBitmap draggableBitmap, int id) {
        DraggableBitmap old = overlays.get(id);
        draggableBitmap.left = old.left;
        draggableBitmap.top = old.top;
        overlays.set(id, draggableBitmap);
        invalidate();
    }

    /**
     * Takes overlay id off the picture; it keeps its place for a later replaceOverlayBitmap.
     */
    public void undoBitmap(int id) {
        overlays.get(id).removed = true;
        invalidate();
    }

    public void removeAll() {
        overlays.clear();
        dragged = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            if (!overlay.removed) {
                canvas.drawBitmap(overlay.bitmap, overlay.left, overlay.top, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The overlay drawn last is the one on top, so it is the one taken.
                for (int i = overlays.size() - 1; i >= 0 && dragged == null; i--) {
                    if (overlays.get(i).contains(event.getX(), event.getY())) {
                        dragged = overlays.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.left += event.getX() - lastX;
                    dragged.top += event.getY() - lastY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragged != null || super.onTouchEvent(event);
    }
}
