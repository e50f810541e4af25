/*
 * Drives the poetry editor and its save screen under Robolectric to check the whole path of a
 * picture. Pressing next hands a temporary picture to the save screen, which shows it, writes it
 * to the public Pictures folder and shares it through a content URI. Going back then removes the
 * temporary file and its folder. The two activities are built separately, so the test carries the
 * started intent and the save screen's result back to the editor by hand, and idles the main
 * looper after each click so posted work has run before it asserts. Two more tests cover a refused
 * storage permission and a picture file that does not exist.
 */
package com.galvedex.urdu.poetry.on.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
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
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Native graphics mode makes drawing produce real pixels, which every Bitmap.sameAs comparison
 * below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    /**
     * Runs the tasks queued on the paused main looper, so work posted by a click has finished
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture as saveTemporaryBitmapImage flattens it: white, then the view with overlays. */
    private static Bitmap flatten(View view) {
        // Sized from the view's measured size, so the view must already be laid out, which setup()
        // does when it builds the activity.
        Bitmap image = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return image;
    }

    @Test
    public void nextShowsSavesSharesAndBackDeletesTemporaryFolder() throws Exception {
        // Granted up front so the next button goes on past the permission check; the denied test
        // shows it asks otherwise.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UrduPeotryActivity editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
        View photo = editor.findViewById(R.id.editPhoto);
        // Captured before any poetry is chosen, so the later inequality check proves that the
        // picker result changed what is drawn.
        Bitmap bare = flatten(photo);
        ((EditText) editor.findViewById(R.id.nameEditText)).setText("\u063a\u0632\u0644");
        editor.findViewById(R.id.okTxtBtn1).performClick();
        editor.findViewById(R.id.petoryBtn).performClick();
        // The poetry button starts a picker for a result, and the test answers that intent with
        // the folder and file extras the editor reads.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("FolderNam", "poetrysad").putExtra("PoetryNam", "poetry1.png"));
        idle();
        // The reference picture for every later check: the shown image, the saved file and the
        // shared stream must all match it pixel for pixel.
        Bitmap expected = flatten(photo);
        assertFalse(expected.sameAs(bare));

        editor.findViewById(R.id.nextBtn).performClick();
        idle();
        ShadowActivity.IntentForResult forSave = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UrduPeotrySaveActivity.class.getName(), forSave.intent.getComponent().getClassName());
        // The save screen gets the temporary picture as a file URI string, and its path is kept to
        // check deletion at the end.
        File temp = new File(Uri.parse(forSave.intent.getStringExtra("ImgUrl")).getPath());
        UrduPeotrySaveActivity screen = Robolectric.buildActivity(UrduPeotrySaveActivity.class, forSave.intent).setup().get();
        ImageView shown = screen.findViewById(R.id.save_image);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(expected));

        InputStream in;
        screen.findViewById(R.id.save_saveBtn).performClick();
        idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved to "));
        // Everything in the toast after the prefix is taken as the saved file's path.
        File saved = new File(toast.substring("Saved to ".length()));
        assertTrue(saved.getPath().startsWith(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        in = new FileInputStream(saved);
        assertTrue(BitmapFactory.decodeStream(in).sameAs(expected));
        in.close();

        screen.findViewById(R.id.save_shareBtn).performClick();
        idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Without the read grant, the app receiving the share could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Not closed: closing a ParcelFileDescriptor needs java.io opened to Robolectric (pom argLine).
        in = screen.getContentResolver().openInputStream(stream);
        assertTrue(BitmapFactory.decodeStream(in).sameAs(expected));

        screen.onBackPressed();
        idle();
        assertTrue(screen.isFinishing());
        // The editor only sees the save screen's result when it is delivered here, because the two
        // activities are not linked in this test.
        shadowOf(editor).receiveResult(forSave.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        // Both the temporary file and its parent folder must be gone, while the copy saved to
        // Pictures stays.
        assertFalse(temp.exists());
        assertFalse(temp.getParentFile().exists());
        assertTrue(saved.exists());
    }

    @Test
    public void deniedPermissionOnlyToasts() {
        UrduPeotryActivity editor = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
        editor.findViewById(R.id.nextBtn).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The only activity started is the permission dialog.
        assertEquals(request.requestCode, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // Denial is simulated by answering the recorded request directly with a single denied
        // result.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        // After a denial nothing else is started, and no temp folder is made under the external
        // cache directory.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertFalse(new File(editor.getExternalCacheDir(), "temp").exists());
    }

    @Test
    public void missingPictureIsNotSavedAndLeavingStillReturnsOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrduPeotrySaveActivity.class)
                .putExtra("ImgUrl", "file:///" + new File(Environment.getExternalStorageDirectory(), "gone.png"));
        UrduPeotrySaveActivity screen = Robolectric.buildActivity(UrduPeotrySaveActivity.class, intent).setup().get();
        assertNull(((ImageView) screen.findViewById(R.id.save_image)).getDrawable());
        screen.findViewById(R.id.save_saveBtn).performClick();
        idle();
        assertEquals("Could not save the picture.", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        // Even after a failed save, leaving with back still sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
