/*
 * Exercises the editor screen under Robolectric: launch, the on-screen Urdu keypad, adding up to
 * four text lines, editing them in a popup, the font list, dragging, undo and redo, reset, hiding
 * the menus and the back key. Most checks count text pixels. scanRed draws the photo view into a
 * bitmap and counts near-pure-red pixels, so the tests depend on text being drawn in that colour.
 * Step lists inside the activity are read by reflection. Each click, touch and back press idles
 * the main looper, so posted work has run before anything is checked.
 */
package com.galvedex.urdu.poetry.on.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * A fresh editor is built before each test by startEditor.
     */
    private UrduPeotryActivity editor;

    @Before
    public void startEditor() {
        editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
    }

    @Test
    public void startsFromLauncherWithFrameFromAssets() throws Exception {
        // Takes the launch intent from the package manager, which proves the manifest routes the
        // launcher to this activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galvedex.urdu.poetry.on.photo");
        UrduPeotryActivity started = Robolectric.buildActivity(UrduPeotryActivity.class, launch).setup().get();
        assertEquals(UrduPeotryActivity.class.getName(), launch.getComponent().getClassName());
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) started.findViewById(R.id.editPhoto)).getDrawable()).getBitmap();
        // The first five frame folders each have a ground of their own; the fallback lov_1 is pink.
        int[] grounds = {0x34495e, 0xc0392b, 0x2980b9, 0xe84393, 0x27ae60};
        // Only the corner's low 24 bits are kept, and only red and blue are compared, each within
        // 8; green is ignored.
        int corner = shown.getPixel(2, 2) & 0xffffff;
        boolean fromFolder = false;
        for (int ground : grounds) {
            fromFolder |= Math.abs(Color.red(ground) - Color.red(corner)) < 8 && Math.abs(Color.blue(ground) - Color.blue(corner)) < 8;
        }
        assertTrue(Integer.toHexString(corner), fromFolder);

        View root = started.getWindow().getDecorView();
        // Draws the whole window into a bitmap as a screenshot of the start screen.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // A relative path, resolved against the working directory; FileOutputStream throws if no
        // target directory exists there.
        File out = new File("target/editor-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }

    @Test
    public void keypadTypesSwapsSpacesDeletesAndHides() {
        EditText name = editor.findViewById(R.id.nameEditText);
        View keypad = editor.findViewById(R.id.keyBoardView);
        // The keypad stays hidden until the name field is touched.
        assertEquals(View.GONE, keypad.getVisibility());
        touch(name, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        // Typed in order: xA, xS6, xSpace, then xChange swaps the layout so the second xA gives a
        // different letter; the assert below spells out the result.
        click(R.id.xA);
        click(R.id.xS6);
        click(R.id.xSpace);
        click(R.id.xChange);
        click(R.id.xA);
        assertEquals("\u0627, \u0622", name.getText().toString());
        // Four characters typed, and the counter shows 100/4.
        assertEquals("100/4", ((TextView) editor.findViewById(R.id.txtLength)).getText().toString());
        click(R.id.xChange);
        click(R.id.xB);
        // Two deletes remove the letter just typed with xB and the madda alef before it, leaving
        // the first three characters.
        click(R.id.xBack);
        click(R.id.xBack);
        assertEquals("\u0627, ", name.getText().toString());
        // In this state the xNum key is labelled ABC12#, and clicking it hides the keypad.
        assertEquals("ABC12#", ((TextView) editor.findViewById(R.id.xNum)).getText().toString());
        click(R.id.xNum);
        assertEquals(View.GONE, keypad.getVisibility());
    }

    @Test
    public void addsUpToFourLines() {
        click(R.id.okTxtBtn1);
        // With an empty field, nothing is added and only a toast is shown.
        assertEquals("No Text Enter..", ShadowToast.getTextOfLatestToast());
        int red = redPixels();
        for (int i = 1; i <= 4; i++) {
            addLine("\u0627\u0628" + i);
            int more = redPixels();
            // Each added line must add red pixels, so the count grows strictly with every one of
            // the four lines.
            assertTrue("line " + i, more > red);
            red = more;
        }
        addLine("\u0628");
        assertEquals("You can write only four lines..", ShadowToast.getTextOfLatestToast());
        // The fifth line is refused and the picture is left pixel for pixel as it was.
        assertEquals(red, redPixels());
    }

    @Test
    public void popupEditsLinesAndRefusesAnEmptiedOne() throws Exception {
        click(R.id.txtBtn);
        assertEquals("No Text for edit..", ShadowToast.getTextOfLatestToast());
        addLine("\u0627");
        addLine("\u0628");
        click(R.id.txtBtn);
        View popup = editor.findViewById(R.id.editTextPopUp);
        EditText first = editor.findViewById(R.id.popUpEditTxt1);
        EditText second = editor.findViewById(R.id.popUpEditTxt2);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("\u0627", first.getText().toString());
        // Only two lines exist, so the third popup field is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.popUpEditTxt3).getVisibility());

        second.setText("");
        // An emptied second line is refused with a toast, and the popup stays open.
        click(R.id.popupOkButton);
        assertEquals("No Text Enter Second line..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, popup.getVisibility());

        first.setText("\u0627\u0627\u0627");
        // The first line changes and the second is set to its own earlier text. So the step list
        // holds the two added lines plus one edit step: 2 + 1 = 3.
        second.setText("\u0628");
        int red = redPixels();
        click(R.id.popupOkButton);
        assertEquals(View.GONE, popup.getVisibility());
        assertTrue(redPixels() > red);
        // Only the changed line is a new step.
        assertEquals(3, ((List<?>) field("arrayList")).size());

        click(R.id.txtBtn);
        // Cancel only hides the popup.
        click(R.id.popupCancelButton);
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void fontListRerendersEveryLine() throws Exception {
        addLine("\u0627");
        addLine("\u0628");
        click(R.id.fontBtn);
        ViewGroup list = editor.findViewById(R.id.listParentLayout);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scrollView).getVisibility());
        // The font list holds 28 children; the first view inside child 7 is clicked.
        assertEquals(28, list.getChildCount());
        ((ViewGroup) list.getChildAt(7)).getChildAt(0).performClick();
        // Two added lines plus one step for each line redrawn in the new font: 2 + 2 = 4.
        assertEquals(4, ((List<?>) field("arrayList")).size());
        // The last entry of each line list records the clicked index, 7.
        assertEquals(7, lastLine("txt1ArrayList").fontIndex);
        assertEquals(7, lastLine("txt2ArrayList").fontIndex);
        click(R.id.fontBtn);
        assertEquals(View.GONE, editor.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void dragMovesTheOverlayUnderTheFinger() {
        android.widget.ImageView photo = editor.findViewById(R.id.editPhoto);
        // On a plain ground the text's edge pixels look alike wherever the line stands.
        photo.setImageDrawable(new ColorDrawable(Color.BLACK));
        addLine("\u0627\u0628\u0686");
        // The box around the red text before the drag.
        Rect before = redBounds();
        int x = before.centerX(), y = before.centerY();
        // The finger goes down on the text's centre, so the touch lands on the overlay.
        touch(photo, MotionEvent.ACTION_DOWN, x, y);
        touch(photo, MotionEvent.ACTION_MOVE, x + 40, y + 100);
        touch(photo, MotionEvent.ACTION_UP, x + 40, y + 100);
        Rect after = redBounds();
        // The text moves by exactly the finger's offset, 40 across and 100 down.
        assertEquals(before.left + 40, after.left);
        assertEquals(before.top + 100, after.top);
    }

    @Test
    public void undoAndRedoStepThroughTextSteps() throws Exception {
        // With no steps yet, both undo and redo only show a toast.
        click(R.id.undoBtn);
        assertEquals("No step for Undo", ShadowToast.getTextOfLatestToast());
        click(R.id.redoBtn);
        assertEquals("No step for Redo", ShadowToast.getTextOfLatestToast());
        addLine("\u0627");
        int one = redPixels();
        addLine("\u0627\u0627\u0627\u0627");
        int two = redPixels();
        click(R.id.undoBtn);
        // Undo restores the earlier pixel count exactly, not just a smaller one.
        assertEquals(one, redPixels());
        click(R.id.undoBtn);
        // Undoing both lines leaves no red at all.
        assertEquals(0, redPixels());
        click(R.id.undoBtn);
        assertEquals("No step for Undo", ShadowToast.getTextOfLatestToast());
        click(R.id.redoBtn);
        // Redo replays the steps in order, back to the exact counts seen after each line was
        // added.
        assertEquals(one, redPixels());
        click(R.id.redoBtn);
        assertEquals(two, redPixels());
        click(R.id.redoBtn);
        assertEquals("No step for Redo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetAsksThenClearsEverything() {
        click(R.id.resetBtn);
        // Reset with nothing on the picture only shows a toast.
        assertEquals("No Step For Reset..", ShadowToast.getTextOfLatestToast());
        addLine("\u0627");
        click(R.id.resetBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps everything.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(redPixels() > 0);
        click(R.id.resetBtn);
        // The positive button clears the text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, redPixels());
        // Reset also empties the undo history.
        click(R.id.undoBtn);
        assertEquals("No step for Undo", ShadowToast.getTextOfLatestToast());
        addLine("\u0628");
        // Lines can still be added after a reset.
        assertTrue(redPixels() > 0);
    }

    @Test
    public void arrowHidesAndShowsTheMenus() {
        // The arrow hides both menus and shows arrowUp, and arrowUp reverses all three.
        click(R.id.arrow);
        assertEquals(View.GONE, editor.findViewById(R.id.menuView111).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.bottomView).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.arrowUp).getVisibility());
        click(R.id.arrowUp);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.menuView111).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.arrowUp).getVisibility());
    }

    @Test
    public void backClosesKeypadThenPopupThenEditor() {
        addLine("\u0627");
        click(R.id.txtBtn);
        // Touching a popup field opens the keypad, so three layers are open: keypad, popup and
        // editor.
        touch(editor.findViewById(R.id.popUpEditTxt1), MotionEvent.ACTION_DOWN, 5, 5);
        // Each back press closes only the top layer: first the keypad, then the popup, then the
        // editor itself.
        back();
        assertEquals(View.GONE, editor.findViewById(R.id.keyBoardView).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editTextPopUp).getVisibility());
        assertFalse(editor.isFinishing());
        back();
        assertEquals(View.GONE, editor.findViewById(R.id.editTextPopUp).getVisibility());
        assertFalse(editor.isFinishing());
        back();
        assertTrue(editor.isFinishing());
    }

    private void addLine(String text) {
        ((EditText) editor.findViewById(R.id.nameEditText)).setText(text);
        click(R.id.okTxtBtn1);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private void back() {
        // Only a key-down event is sent, straight to onKeyDown.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One event whose down time and event time are equal.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pixels of the text colour in the picture as it is drawn, overlays included. */
    private int redPixels() {
        Rect bounds = new Rect();
        // The bounds are filled but not needed here.
        return scanRed(bounds);
    }

    private Rect redBounds() {
        Rect bounds = new Rect();
        scanRed(bounds);
        return bounds;
    }

    private int scanRed(Rect bounds) {
        View photo = editor.findViewById(R.id.editPhoto);
        Bitmap drawn = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(drawn));
        int count = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int p = drawn.getPixel(x, y);
                // Near-pure red: red above 240, green and blue below 30.
                if (Color.red(p) > 240 && Color.green(p) < 30 && Color.blue(p) < 30) {
                    if (count++ == 0) {
                        // The first match sets a 1 x 1 box, and each later match widens it. With
                        // no match, the box is left as passed in and the count is 0.
                        bounds.set(x, y, x + 1, y + 1);
                    } else {
                        bounds.union(x, y);
                    }
                }
            }
        }
        return count;
    }

    private Object field(String name) throws Exception {
        // Reads a private field of the activity by name, through reflection.
        Field field = UrduPeotryActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(editor);
    }

    private com.galvedex.urdu.poetry.on.photo.data.DataClass lastLine(String name) throws Exception {
        List<?> lines = (List<?>) field(name);
        // The newest entry of the named line list; throws if the list is empty.
        return (com.galvedex.urdu.poetry.on.photo.data.DataClass) lines.get(lines.size() - 1);
    }
}
