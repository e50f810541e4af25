package com.galvedex.urdu.poetry.on.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.galvedex.urdu.poetry.on.photo.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crop screen for an own photo. Shows the picture of the intent's data Uri, turns it by 90
 * degrees on Rotate, and on Done returns the marked part (the whole picture when nothing is
 * marked), fitted into the screen and JPEG-encoded, as the byte array extra "BytesImage".
 * Back cancels.
 */
public class CropRotateActivity extends AppCompatActivity implements View.OnClickListener {

    private CropView cropView;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_rotate);
        cropView = findViewById(R.id.crop_view);
        findViewById(R.id.crop_rotate_btn).setOnClickListener(this);
        findViewById(R.id.crop_done_btn).setOnClickListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            cropView.setBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A picture that can't be read leaves nothing to crop: the screen cancels.
        if (cropView.getBitmap() == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_rotate_btn:
                Bitmap bitmap = cropView.getBitmap();
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                cropView.setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                break;
            case R.id.crop_done_btn:
                Rect part = cropView.getMarkedPart();
                Bitmap result = Bitmap.createBitmap(cropView.getBitmap(), part.left, part.top, part.width(), part.height());
                // A part larger than the screen is fitted into it, keeping its proportions, so the
                // bytes fit in an intent.
                if (result.getWidth() > screenWidth || result.getHeight() > screenHeight) {
                    result = Constant.createScaledBitmap(result, ScalingUtilities.ScalingLogic.FIT, screenWidth, screenHeight);
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                result.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                Intent data = new Intent();
                data.putExtra("BytesImage", stream.toByteArray());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Draws the bitmap fitted and centred, and the part marked by dragging across it; the area
     * outside the mark is darkened.
     */
    public static class CropView extends View {

        private Bitmap bitmap;
        /** Where the bitmap is drawn, in view coordinates. */
        private final RectF shown = new RectF();
        /** Drag start and current end, in view coordinates, kept inside shown. */
        private float startX, startY, endX, endY;
        private boolean marked = false;
        private final Paint veilPaint = new Paint();
        private final Paint framePaint = new Paint();
        private final Path veil = new Path();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            veilPaint.setColor(0x99000000);
            veil.setFillType(Path.FillType.EVEN_ODD);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        /** Shows a new bitmap and drops the mark. */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            marked = false;
            invalidate();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /** Recomputes shown for the current view size and bitmap. */
        private void fit() {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            fit();
            canvas.drawBitmap(bitmap, null, shown, null);
            if (marked) {
                RectF mark = new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY));
                veil.reset();
                veil.addRect(shown, Path.Direction.CW);
                veil.addRect(mark, Path.Direction.CW);
                canvas.drawPath(veil, veilPaint);
                canvas.drawRect(mark, framePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            fit();
            float x = Math.max(shown.left, Math.min(shown.right, event.getX()));
            float y = Math.max(shown.top, Math.min(shown.bottom, event.getY()));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    endX = x;
                    endY = y;
                    marked = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    endX = x;
                    endY = y;
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * The marked part in bitmap pixels, whichever way it was dragged; the whole bitmap when
         * nothing, or a part less than a pixel wide or high, is marked.
         */
        public Rect getMarkedPart() {
            Rect whole = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (!marked) {
                return whole;
            }
            fit();
            float scale = bitmap.getWidth() / shown.width();
            Rect part = new Rect(Math.round((Math.min(startX, endX) - shown.left) * scale),
                    Math.round((Math.min(startY, endY) - shown.top) * scale),
                    Math.round((Math.max(startX, endX) - shown.left) * scale),
                    Math.round((Math.max(startY, endY) - shown.top) * scale));
            if (part.isEmpty() || !part.intersect(whole)) {
                return whole;
            }
            return part;
        }
    }
}
