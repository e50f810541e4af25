package com.galvedex.urdu.poetry.on.photo;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written (issue 4)
public class ColorPickerDialog extends Dialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
    }
}
