package com.galvedex.urdu.poetry.on.photo;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galvedex.urdu.poetry.on.photo.dragListener.DraggableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Test
    public void opensWithFrameFromAssetsAndWritesStartScreen() throws Exception {
        UrduPeotryActivity activity = Robolectric.buildActivity(UrduPeotryActivity.class).setup().get();
        DraggableImageView editPhoto = activity.findViewById(R.id.editPhoto);
        Bitmap shown = ((BitmapDrawable) editPhoto.getDrawable()).getBitmap();
        int corner = shown.getPixel(2, 2);
        // The bundled fallback lov_1 is pink; each frame folder has its own darker ground.
        assertNotEquals(Color.rgb(0xfc, 0xe4, 0xec), corner);

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File out = new File("target/editor-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
