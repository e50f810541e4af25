/*
 * Drives the photo-pick and crop flow end to end under Robolectric with native graphics, so
 * bitmaps decode and draw real pixels. The editor's background button leads to a chooser for a
 * gallery pick. The picked Uri goes to CropRotateActivity, and the crop result is fed back to the
 * editor, whose shown bitmap is then checked. Test pictures are made on the fly by picture() as
 * four flat-coloured quadrants, so any crop or turn can be judged by sampling quadrant centres in
 * assertColors. Drags are built as down, move and up events by drag().
 */
package com.galvedex.urdu.poetry.on.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRotateTest {

    /**
     * The four quadrant colours, in the order picture() paints them: top-left, top-right,
     * bottom-left, bottom-right.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedPhotoTurnedAndMarkedBecomesBackgroundThenUndoRedo() throws Exception {
        // With the storage permission granted, bgBtn goes straight to the chooser; the denied test
        // below shows the permission request that comes otherwise.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a gallery activity so the pick intent resolves to something.
        addGallery();
        UrduPeotryActivity editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
        // The starting frame is kept so undo can be checked to restore this very Bitmap object,
        // not just a look-alike.
        Bitmap frame = shown(editor);
        // A line of text first, so the photo is not the first undo step.
        ((EditText) editor.findViewById(R.id.nameEditText)).setText("abc");
        editor.findViewById(R.id.okTxtBtn1).performClick();

        editor.findViewById(R.id.bgBtn).performClick();
        // getNextStartedActivityForResult consumes the request, so the next call at the crop step
        // returns the crop request and not this chooser again.
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The gallery is asked for the user's photos on shared storage.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The gallery hands back a picture: red | green over blue | yellow, 80 x 40.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture("pick.png", 80, 40)));
        ShadowActivity.IntentForResult toCrop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropRotateActivity.class.getName(), toCrop.intent.getComponent().getClassName());

        // Built from the editor's own request intent, so the crop screen receives the picked Uri
        // exactly as the editor passed it.
        CropRotateActivity crop = Robolectric.buildActivity(CropRotateActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.crop_rotate_btn).performClick();
        // Turned clockwise the picture is blue | red over yellow | green; mark its upper half,
        // from beyond the top-left corner to the right edge's middle.
        View view = crop.findViewById(R.id.crop_view);
        drag(view, 0, 0, view.getWidth(), view.getHeight() / 2f);
        crop.findViewById(R.id.crop_done_btn).performClick();
        assertTrue(crop.isFinishing());
        // The crop result is handed back under the crop request, so the editor matches it to that
        // request.
        shadowOf(editor).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Runs any work the editor posted to the main looper before its picture is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The marked upper half of the turned picture is 40 x 40, blue on the left and red on the
        // right, so both rows of quadrant centres read blue then red.
        assertColors(shown(editor), BLUE, RED, BLUE, RED);
        editor.findViewById(R.id.undoBtn).performClick();
        // One undo removes only the photo step and brings back the original frame object; the text
        // line stays, because it is an earlier step.
        assertSame(frame, shown(editor));
        editor.findViewById(R.id.redoBtn).performClick();
        assertColors(shown(editor), BLUE, RED, BLUE, RED);
    }

    @Test
    public void deniedPermissionOnlyTellsSo() throws Exception {
        // Denial makes bgBtn ask for the permission first, through the system request activity
        // checked next.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addGallery();
        UrduPeotryActivity editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
        Bitmap frame = shown(editor);

        editor.findViewById(R.id.bgBtn).performClick();
        // The system's permission dialog; the user denies.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        // Delivers the user's answer straight to the editor's callback, with the recorded request
        // code and a single denied result.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        // The permission activity was already consumed above, so null here means neither a chooser
        // nor a crop screen was started.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertSame(frame, shown(editor));
    }

    /**
     * A mark dragged from bottom-right upwards is still the part between the two points; the
     * result of a picture larger than the screen is fitted into it with its proportions; a tap
     * marks nothing, so the whole picture is kept; a picture that can't be read cancels.
     */
    @Test
    public void markRulesScreenFitAndUnreadablePicture() throws Exception {
        // A 2:1 picture, 1600 x 800, so any fitted result keeps a width twice its height.
        Uri big = picture("big.png", 1600, 800);
        int screenW = app.getResources().getDisplayMetrics().widthPixels;
        int screenH = app.getResources().getDisplayMetrics().heightPixels;

        CropRotateActivity crop = open(big);
        View view = crop.findViewById(R.id.crop_view);
        // Drags from the view's bottom-right corner up to the middle of its top edge, backwards
        // from the usual direction; the marked part is the picture's right half, an 800 x 800
        // square.
        drag(view, view.getWidth(), view.getHeight(), view.getWidth() / 2f, 0);
        Bitmap right = done(crop);
        assertTrue(right.getWidth() <= screenW && right.getHeight() <= screenH);
        // The square stays square after fitting into the screen, within a pixel of rounding.
        assertEquals(right.getWidth(), right.getHeight(), 1);
        // The right half is green over yellow, so both columns of quadrant centres read the same
        // colours.
        assertColors(right, GREEN, GREEN, YELLOW, YELLOW);

        crop = open(big);
        view = crop.findViewById(R.id.crop_view);
        // Down and up at one point is a tap, an empty mark.
        drag(view, view.getWidth() / 3f, view.getHeight() / 2f, view.getWidth() / 3f, view.getHeight() / 2f);
        Bitmap whole = done(crop);
        // The whole 2:1 picture is fitted to the screen width; for example, a 320-pixel-wide
        // screen gives 320 x 160.
        assertEquals(screenW, whole.getWidth());
        assertEquals(screenW / 2f, whole.getHeight(), 1);
        assertColors(whole, RED, GREEN, BLUE, YELLOW);

        // A Uri to a file that was never written, so the picture can't be read.
        crop = open(Uri.fromFile(new File(app.getFilesDir(), "missing.png")));
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    /**
     * Registers a component with a filter for ACTION_PICK on the content scheme, matching the pick
     * intent, whose data is a content Uri.
     */
    private void addGallery() {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** Writes a PNG of four coloured quadrants under the files dir and returns its Uri. */
    private Uri picture(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colors = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < 4; i++) {
            p.setColor(colors[i]);
            // Worked for 80 x 40: red fills 0..40 by 0..20, green 40..80 by 0..20, blue 0..40 by
            // 20..40 and yellow 40..80 by 20..40.
            int x = (i % 2) * w / 2, y = (i / 2) * h / 2;
            c.drawRect(x, y, x + w / 2, y + h / 2, p);
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the colours stay exact.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the crop screen directly with a Uri, without going through the editor.
     */
    private CropRotateActivity open(Uri uri) {
        return Robolectric.buildActivity(CropRotateActivity.class,
                new Intent(app, CropRotateActivity.class).setData(uri)).setup().get();
    }

    private Bitmap done(CropRotateActivity crop) {
        crop.findViewById(R.id.crop_done_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The cropped picture comes back as encoded bytes under the "BytesImage" extra and is
        // decoded here for pixel checks.
        byte[] bytes = shadowOf(crop).getResultIntent().getByteArrayExtra("BytesImage");
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t; the move goes to the midpoint, so the view sees
        // a path between the two ends.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Bitmap shown(UrduPeotryActivity editor) {
        // Assumes the editor's photo view holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editPhoto)).getDrawable()).getBitmap();
    }

    /** Checks the colour at the middle of each quadrant, allowing for JPEG and scaling. */
    private static void assertColors(Bitmap b, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        int[] expected = {topLeft, topRight, bottomLeft, bottomRight};
        for (int i = 0; i < 4; i++) {
            // Samples the centre of quadrant i; for a 40 x 80 bitmap and i = 1 that is x = 3 * 40
            // / 4 = 30, y = 80 / 4 = 20. Alpha is not compared, and each channel may be off by up
            // to 39.
            int got = b.getPixel((1 + 2 * (i % 2)) * b.getWidth() / 4, (1 + 2 * (i / 2)) * b.getHeight() / 4);
            int e = expected[i];
            assertTrue("quadrant " + i + ": " + Integer.toHexString(got),
                    Math.abs(Color.red(got) - Color.red(e)) < 40 && Math.abs(Color.green(got) - Color.green(e)) < 40
                            && Math.abs(Color.blue(got) - Color.blue(e)) < 40);
        }
    }
}
