package com.galvedex.urdu.poetry.on.photo.constant;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

// SKELETON: to be written (issue 6)
public class TempStorageUtil {
    public static String save(Bitmap bitmap, Context context) throws IOException {
        throw new IOException("not written yet");
    }

    public static void deleteFolder() {
    }
}
