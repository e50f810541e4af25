/*
 * Tests the frame and poetry pickers and their results in the editor. frameBtn starts
 * FramePagerActivity and petoryBtn starts PeotryActivity. Each test builds the picker from the
 * editor's recorded request, taps a tab and a grid cell, then feeds the picker's result back under
 * that same request. Effects are read from the editor's background bitmap and from the photo
 * view's private overlays list, reached through reflection. The TabPageIndicator is also checked,
 * both with the picker's own adapter and with a bare adapter that has titles only.
 */
package com.galvedex.urdu.poetry.on.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galvedex.urdu.poetry.on.photo.framespager.FramePagerActivity;
import com.galvedex.urdu.poetry.on.photo.peotrypager.PeotryActivity;
import com.galvedex.urdu.poetry.on.photo.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with its own editor.
     */
    private final UrduPeotryActivity editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Clicks button in the editor and returns the picker it starts, its grids filled. */
    private Activity open(int button) {
        editor.findViewById(button).performClick();
        // Peeks without consuming, so back() can take the same request later and pair the result
        // with it.
        ShadowActivity.IntentForResult req = shadowOf(editor).peekNextStartedActivityForResult();
        // Any button other than frameBtn is taken to open the poetry picker.
        Class<? extends Activity> cls = button == R.id.frameBtn ? FramePagerActivity.class : PeotryActivity.class;
        Activity picker = Robolectric.buildActivity(cls, req.intent).setup().get();
        idle();
        return picker;
    }

    /** Taps the tab of page, then the grid cell pos there, and hands the result to the editor. */
    private Activity pick(int button, int page, String grid, int pos) throws Exception {
        Activity picker = open(button);
        tab(picker, page).performClick();
        GridView g = (GridView) get(picker, grid);
        // Makes a fresh cell view for position pos and clicks it with that position and its id, as
        // a real tap on the grid would.
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, g.getItemIdAtPosition(pos));
        back(picker);
        return picker;
    }

    private void back(Activity picker) {
        assertTrue(picker.isFinishing());
        // Consumes the request peeked in open() and delivers the picker's result code and intent
        // under it.
        ShadowActivity.IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static TextView tab(Activity picker, int i) {
        TabPageIndicator ind = picker.findViewById(R.id.indicator);
        // The indicator's first child holds the tabs; tab i is its i-th child.
        return (TextView) ((ViewGroup) ind.getChildAt(0)).getChildAt(i);
    }

    private Bitmap background() {
        return ((BitmapDrawable) ((android.widget.ImageView) editor.findViewById(R.id.editPhoto)).getDrawable()).getBitmap();
    }

    private List<?> overlays() throws Exception {
        return (List<?>) get(editor.findViewById(R.id.editPhoto), "overlays");
    }

    private boolean removed(int i) throws Exception {
        return (Boolean) get(overlays().get(i), "removed");
    }

    private static Bitmap bmp(Object overlay) throws Exception {
        return (Bitmap) get(overlay, "bitmap");
    }

    /** Fails unless both pictures, shrunk to 16 x 24, match pixel for pixel within 48. */
    private static void looksLike(Bitmap expected, Bitmap actual) {
        Bitmap e = Bitmap.createScaledBitmap(expected, 16, 24, true);
        Bitmap a = Bitmap.createScaledBitmap(actual, 16, 24, true);
        for (int i = 0; i < 16 * 24; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                // Shifts 0, 8 and 16 compare blue, green and red; alpha is left out.
                assertEquals(e.getPixel(i % 16, i / 16) >> shift & 0xff, a.getPixel(i % 16, i / 16) >> shift & 0xff, 48);
            }
        }
    }

    @Test
    public void framePickShowsThatFrameAsBackground() throws Exception {
        // Tab 1, grid RomanticBooks, third cell.
        Activity picker = pick(R.id.frameBtn, 1, "RomanticBooks", 2);
        GridView romantic = (GridView) get(picker, "RomanticBooks");
        assertEquals(3, romantic.getNumColumns());
        // One grid cell for each file in the romanticframes asset folder.
        assertEquals(editor.getAssets().list("romanticframes").length, romantic.getAdapter().getCount());
        String name = editor.getAssets().list("romanticframes")[2];
        // The third asset file in listing order must match the background once both are shrunk.
        looksLike(BitmapFactory.decodeStream(editor.getAssets().open("romanticframes/" + name)), background());
    }

    @Test
    public void poetryPickAddsFittedOverlayAndSecondPickReplacesIt() throws Exception {
        Bitmap bg = background();
        pick(R.id.petoryBtn, 0, "SadBooks", 0);
        assertEquals(1, overlays().size());
        Bitmap first = bmp(overlays().get(0));
        // The overlay must fit a box half the background's width and an eighth of its height; for
        // example, a 720 x 1280 background gives a 360 x 160 box.
        int w = bg.getWidth() / 2, h = bg.getHeight() / 8;
        assertTrue(first.getWidth() <= w && first.getHeight() <= h);
        // One side fills the box, so the overlay is scaled as far as fits, keeping its
        // proportions.
        assertTrue(first.getWidth() == w || first.getHeight() == h);
        // The ground of a poetry image stays transparent over the photo.
        assertEquals(0, first.getPixel(0, 0) >>> 24);

        // A second pick from tab 4 replaces the first overlay instead of adding another.
        pick(R.id.petoryBtn, 4, "RainBooks", 1);
        assertEquals(1, overlays().size());
        assertNotSame(first, bmp(overlays().get(0)));
    }

    @Test
    public void undoAndRedoStepThroughTextPoetryAndFrame() throws Exception {
        Bitmap start = background();
        ((EditText) editor.findViewById(R.id.nameEditText)).setText("abc");
        editor.findViewById(R.id.okTxtBtn1).performClick();
        pick(R.id.petoryBtn, 0, "SadBooks", 0);
        // Three steps now: the text line (overlay 0), the poetry image (overlay 1) and the frame.
        pick(R.id.frameBtn, 0, "SadBooks", 1);
        Bitmap frame = background();

        View undo = editor.findViewById(R.id.undoBtn), redo = editor.findViewById(R.id.redoBtn);
        undo.performClick();
        // Undoing the frame brings back the original background object.
        assertSame(start, background());
        assertFalse(removed(1));
        undo.performClick();
        // Undone overlays stay in the list and are only flagged removed.
        assertTrue(removed(1));
        assertFalse(removed(0));
        undo.performClick();
        assertTrue(removed(0));

        redo.performClick();
        assertFalse(removed(0));
        assertTrue(removed(1));
        redo.performClick();
        assertFalse(removed(1));
        assertSame(start, background());
        redo.performClick();
        // Redoing the frame is compared by look, not identity, so a rebuilt bitmap passes.
        looksLike(frame, background());
    }

    @Test
    public void backInPickerChangesNothing() throws Exception {
        Bitmap start = background();
        for (int button : new int[]{R.id.frameBtn, R.id.petoryBtn}) {
            Activity picker = open(button);
            // Back in a picker gives RESULT_CANCELED, and the editor must leave both its
            // background and its overlays unchanged.
            picker.onBackPressed();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            back(picker);
        }
        assertSame(start, background());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void indicatorTabsShowPagesAndMarkTheShownOne() throws Exception {
        Activity picker = open(R.id.petoryBtn);
        ViewPager vp = picker.findViewById(R.id.viewpager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(vp.getAdapter().getPageTitle(i), tab(picker, i).getText());
            // Index 1 of the compound drawables is the top one, the tab's icon.
            assertNotNull(tab(picker, i).getCompoundDrawables()[1]);
        }
        assertTrue(tab(picker, 0).isSelected());

        // Tapping a tab turns the pager to that page and moves the selection to that tab.
        tab(picker, 3).performClick();
        assertEquals(3, vp.getCurrentItem());
        assertTrue(tab(picker, 3).isSelected());
        assertFalse(tab(picker, 0).isSelected());

        // Paging the pager directly also moves the selection, and the selected tab's background
        // colour differs from the others.
        vp.setCurrentItem(5);
        assertTrue(tab(picker, 5).isSelected());
        assertFalse(tab(picker, 3).isSelected());
        assertNotEquals(((ColorDrawable) tab(picker, 5).getBackground()).getColor(),
                ((ColorDrawable) tab(picker, 3).getBackground()).getColor());
    }

    @Test
    public void adapterWithoutIconsGetsTitleOnlyTabs() {
        ViewPager vp = new ViewPager(editor);
        // An adapter giving titles only, with no icons.
        vp.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public CharSequence getPageTitle(int i) { return "P" + i; }
        });
        TabPageIndicator ind = new TabPageIndicator(editor, null);
        ind.setViewPager(vp);
        TextView t = (TextView) ((ViewGroup) ind.getChildAt(0)).getChildAt(1);
        assertEquals("P1", t.getText().toString());
        // Without icons, tabs get text and no top drawable.
        assertNull(t.getCompoundDrawables()[1]);
    }
}
