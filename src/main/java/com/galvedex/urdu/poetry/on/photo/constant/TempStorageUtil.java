package com.galvedex.urdu.poetry.on.photo.constant;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the flattened picture in a temporary folder on external storage while the save screen
 * shows it; the editor deletes the folder when that screen returns.
 */
public class TempStorageUtil {

    /**
     * The folder of the last save, in the app's external cache; null until save is called.
     */
    private static File folder;

    /**
     * Writes the bitmap as a PNG file into the temporary folder, making the folder if needed, and
     * returns the file's absolute path. A folder that cannot be made fails on opening the file.
     */
    public static String save(Bitmap bitmap, Context context) throws IOException {
        folder = new File(context.getExternalCacheDir(), "temp");
        folder.mkdirs();
        File file = new File(folder, "poetry_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the temporary folder with the files in it; does nothing before the first save.
     */
    public static void deleteFolder() {
        if (folder == null) {
            return;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }
}
