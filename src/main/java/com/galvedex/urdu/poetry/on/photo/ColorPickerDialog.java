package com.galvedex.urdu.poetry.on.photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * Shows a fixed palette of named colour swatches. The swatch of the initial colour is marked
 * with a tick and a thick border; when the initial colour is not in the palette nothing is
 * marked. A tap on a swatch hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = {
            0xffffffff, 0xff000000, 0xffff0000,
            0xffe91e63, 0xff9c27b0, 0xff2196f3,
            0xff00bcd4, 0xff4caf50, 0xffffeb3b,
            0xffff9800, 0xff795548, 0xff9e9e9e};
    private static final String[] NAMES = {
            "White", "Black", "Red",
            "Pink", "Purple", "Blue",
            "Cyan", "Green", "Yellow",
            "Orange", "Brown", "Grey"};

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Colour");
        float density = context.getResources().getDisplayMetrics().density;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        int pad = (int) (8 * density);
        grid.setPadding(pad, pad, pad, pad);
        // Each swatch carries its colour as its tag, so one listener serves them all.
        View.OnClickListener swatchClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onColorSelected((Integer) view.getTag());
                dismiss();
            }
        };
        for (int i = 0; i < COLORS.length; i++) {
            int color = COLORS[i];
            boolean marked = color == initialColor;
            TextView swatch = new TextView(context);
            swatch.setTag(color);
            swatch.setText(marked ? "\u2713 " + NAMES[i] : NAMES[i]);
            swatch.setGravity(Gravity.CENTER);
            // Dark text on light colours and white text on dark ones, so every name stays
            // readable.
            int light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
            swatch.setTextColor(light > 150 ? Color.BLACK : Color.WHITE);
            // A thin grey edge keeps white visible on the dialog; the marked swatch gets a thick
            // dark one.
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setStroke((int) ((marked ? 3 : 1) * density), marked ? 0xff424242 : 0xffbdbdbd);
            swatch.setBackground(background);
            swatch.setSelected(marked);
            swatch.setOnClickListener(swatchClick);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = (int) (76 * density);
            params.height = (int) (44 * density);
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
