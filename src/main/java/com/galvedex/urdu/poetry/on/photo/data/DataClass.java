package com.galvedex.urdu.poetry.on.photo.data;

/**
 * One recorded text line: its text and the colour and font it was rendered with.
 */
public class DataClass {

    public String arrayListEditText;
    public int colorCode;
    public int fontIndex;

    public DataClass(String arrayListEditText, int colorCode, int fontIndex) {
        this.arrayListEditText = arrayListEditText;
        this.colorCode = colorCode;
        this.fontIndex = fontIndex;
    }
}
