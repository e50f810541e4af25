/*
 * Robolectric tests that drive the editor activity only through its buttons and check what the
 * colour picker does by counting pixels in snapshots of the photo view. Text lines go in through
 * the name field and OK button, colours are chosen by clicking the dialog swatch whose tag is that
 * colour, and undo is clicked step by step. The main looper is idled after every click, so posted
 * work and the dialog settle before anything is checked. Each count leaves out pixels that match a
 * snapshot of the bare background, so only what the overlays draw is counted.
 */
package com.galvedex.urdu.poetry.on.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest {

    /**
     * These values must equal palette entries exactly, because swatches are found by their tag.
     */
    private static final int RED = 0xffff0000, BLUE = 0xff2196f3;

    @Test
    public void colourRecoloursTextAndPoetryAsUndoStepsAndNewText() {
        UrduPeotryActivity editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
        ImageView photo = editor.findViewById(R.id.editPhoto);
        // A plain black ground: edge pixels of the overlays blend into it alike in every colour,
        // so the counts do not depend on the frame that the editor picks at random.
        photo.setImageDrawable(new ColorDrawable(Color.BLACK));
        Bitmap base = shot(photo);
        addLine(editor, "\u0627\u062f\u0628");
        editor.findViewById(R.id.petoryBtn).performClick();
        // The poetry request is answered directly with a folder and file name, so the poetry box
        // is added without its screen.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("FolderNam", "poetrysad").putExtra("PoetryNam", "poetry1.png"));
        idle();
        // Some red and no blue shows that text starts in red.
        int red = count(photo, base, RED);
        assertTrue(red > 0);
        assertEquals(0, count(photo, base, BLUE));

        pick(editor, BLUE);
        assertEquals(0, count(photo, base, RED));
        int blue = count(photo, base, BLUE);
        // The text line in blue plus the whole poetry box.
        assertTrue(blue > red + 1000);

        addLine(editor, "\u0634\u0639\u0631\u0634\u0639\u0631");
        assertEquals(0, count(photo, base, RED));
        assertTrue(count(photo, base, BLUE) > blue);

        // Undo takes back the new line, then the recoloured text, then the recoloured poetry.
        undo(editor);
        assertEquals(blue, count(photo, base, BLUE));
        undo(editor);
        // The text counts the same pixels in either colour, so after its recolour is undone the
        // blue left is the poetry box alone: blue minus red.
        assertEquals(red, count(photo, base, RED));
        assertEquals(blue - red, count(photo, base, BLUE));
        undo(editor);
        assertEquals(0, count(photo, base, BLUE));
        assertEquals(red, count(photo, base, RED));
    }

    @Test
    public void colourWithNothingToastsAndColourInUseChangesNothing() {
        UrduPeotryActivity editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
        editor.findViewById(R.id.fontColorBtn).performClick();
        idle();
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The editor opens the picker on white (-1).
        assertTrue(decor.findViewWithTag(Color.WHITE).isSelected());
        assertFalse(decor.findViewWithTag(BLUE).isSelected());
        pick(editor, BLUE);
        assertEquals("No Text Enter..", ShadowToast.getTextOfLatestToast());

        // Text still takes the starting red, the colour in use.
        addLine(editor, "\u0627\u062f\u0628");
        View photo = editor.findViewById(R.id.editPhoto);
        Bitmap before = shot(photo);
        // Toasts are counted first, so picking the colour already in use can be shown to raise
        // none.
        int toasts = ShadowToast.shownToastCount();
        pick(editor, RED);
        assertTrue(before.sameAs(shot(photo)));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Only the line itself is an undo step.
        undo(editor);
        // The first undo takes the line, and the second finds nothing, so picking the colour
        // already in use recorded no step.
        undo(editor);
        assertEquals("No step for Undo", ShadowToast.getTextOfLatestToast());
    }

    private static void pick(Activity editor, int color) {
        editor.findViewById(R.id.fontColorBtn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The int is boxed to Integer, which matches the swatch tag by equals.
        dialog.getWindow().getDecorView().findViewWithTag(color).performClick();
        idle();
        // A swatch click closes the dialog, so an open dialog means the click missed.
        assertFalse(dialog.isShowing());
    }

    private static void addLine(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.nameEditText)).setText(text);
        editor.findViewById(R.id.okTxtBtn1).performClick();
        idle();
    }

    private static void undo(Activity editor) {
        editor.findViewById(R.id.undoBtn).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shot(View view) {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels of the view, other than the bare background's, that are exactly this colour. */
    private static int count(View view, Bitmap base, int color) {
        Bitmap now = shot(view);
        int n = 0;
        for (int x = 0; x < now.getWidth(); x++) {
            for (int y = 0; y < now.getHeight(); y++) {
                int p = now.getPixel(x, y);
                // Exact equality skips blended edge pixels, and the base check skips pixels that
                // already had this colour.
                if (p == color && p != base.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }
}
