/*
 * Drives a full-screen editor that stacks a background picture, one poetry image and up to four
 * text lines on the DraggableImageView, then flattens the result and hands it to a save screen.
 * Each text line is rendered to a bitmap in a chosen font and color. Every change to a layer
 * appends that layer's id to a shared history list and its state to a per-layer list; undo and
 * redo move entries between these and matching redo lists. A tag-to-id map ties each named layer
 * to an overlay slot, with the background using id -1. Text is typed through an in-layout keypad
 * bound to whichever field was last touched.
 */
package com.galvedex.urdu.poetry.on.photo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galvedex.urdu.poetry.on.photo.constant.Constant;
import com.galvedex.urdu.poetry.on.photo.constant.ImageScannerAdapter;
import com.galvedex.urdu.poetry.on.photo.constant.TempStorageUtil;
import com.galvedex.urdu.poetry.on.photo.data.DataClass;
import com.galvedex.urdu.poetry.on.photo.dragListener.DraggableBitmap;
import com.galvedex.urdu.poetry.on.photo.dragListener.DraggableImageView;
import com.galvedex.urdu.poetry.on.photo.framespager.FramePagerActivity;
import com.galvedex.urdu.poetry.on.photo.peotrypager.PeotryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Handles its own clicks and touches: onClick dispatches on view id for the toolbar, the text OK
 * button and every keypad key, while onTouch binds the keypad to the text field that was touched.
 */
public class UrduPeotryActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so every instance shares it and each onCreate overwrites it; together with
     * screenHeight it is the size every background is scaled to.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Maps a layer tag (CustomBackBG, Poetry, TxtLogo0 to TxtLogo3) to its overlay id, so six tags
     * fit the initial capacity. An entry is added the first time a layer is set and stays until
     * reset replaces the whole map.
     */
    private HashMap<String, Integer> hashMap = new HashMap<>(6);
    private LinearLayout listParentLayout;
    private HorizontalScrollView scrollView;
    /**
     * The canvas: its image is the background, and its overlays hold the poetry and text bitmaps,
     * addressed by the ids kept in hashMap.
     */
    private DraggableImageView editPhoto;
    private RelativeLayout bottomView;
    private LinearLayout menuView;
    /**
     * Single-line entry for new text; each OK press turns its content into the next free text
     * line.
     */
    private EditText nameEditText;
    private TextView txtLength;
    private ImageView okTxtBtn;
    private ImageView arrow, arrowUp, frameBtn, bgBtn, txtBtn, fontColorBtn, fontBtn, petoryBtn, undoBtn, redoBtn, resetBtn, nextBtn;
    /**
     * Text of the line being placed. setTatooImage stores the matching field into that line's
     * history, so a caller sets it before calling with that line's tag.
     */
    private String firstLine = null;
    private String secondLine = null;
    private String thirldLine = null;
    private String fourLine = null;
    /**
     * Color used for newly placed text and stored in each text history entry; it is red after
     * onCreate and again after reset.
     */
    private int colorCode = 0;
    /**
     * Last overlay id handed out. It is pre-incremented, so the first layer gets 0 and the next 1,
     * and -1 stays free for the background.
     */
    private int hashMapCounter = -1;
    /**
     * Index into fontArr read by textAsBitmap. The font strip, and each undo or redo of a text
     * line, overwrite it.
     */
    private int fontIndex = 2;
    /**
     * Asset folders that initialValue picks the starting background from.
     */
    private String[] framesImg = {"sadframes", "romanticframes", "rainframes", "loveframes", "friendshipframes", "decemberframes"};
    /**
     * Default background, decoded once and scaled to the editing area in onCreate. Undo falls back
     * to it when no custom background remains, and reset restores it.
     */
    private Bitmap frameBgBitmap = null;
    private String fontArr[] = {"_PDMS_Bukhari", "_PDMS_JauharRegular", "_PDMS_Kalash", "aa-sameer-dtp-font-regular-1", "ahmed-lt-outline-regular-1", "Al_Qalam1", "Al_QalamTehreeri", "AlFars_2_Kamran_Outline",
            "AlFars_4_ Kodak_Outline", "AlFars_5_Arabic", "AlFars_7_Kodak_Bold", "AlFars_8_Asmaan", "AlFars_9_Badr", "AlFars_11_Elham", "AlFars_12_Elm", "AlFars_14_Fantezy", "Al-MushafQuranFont", "AlQalamFakharNaveed", "AlQalamFarhan",
            "AlQalamFerdaos1", "AlQalamHassan", "AlQalamIrzan", "AlQalamIshtiaq", "AlQalamKashifOutline", "AlQalamKolkataQuranifont",
            "AlQalamMehfil", "AlQalamTafseer", "AlQalamTahir"};

    /**
     * Preview labels, one per font, rebuilt by addView each time the font strip opens.
     */
    private TextView[] fontTxtArr = null;
    /**
     * Overlay for editing existing lines. Its four fields show the latest text of each line, and
     * only the fields for lines that exist are shown.
     */
    private RelativeLayout editTextPopUp;
    private RelativeLayout keyBoardView;
    private EditText popUpEditTxt1, popUpEditTxt2, popUpEditTxt3, popUpEditTxt4;
    private ImageView popupOkButton, popupCancelButton;
    /**
     * Permission request codes; onPermissionGranted maps the first to the photo picker and the
     * second to the save flow.
     */
    final int GALLERY_FRAME_REQUEST_CODE = 112, SD_CARD_SAVE_REQUEST_CODE = 133;
    /**
     * Activity request codes, 201 and 222 in decimal. They differ from 4, 5 and 45, so
     * onActivityResult can tell every launched screen apart.
     */
    public final int PHOTO_GALLERY_REQUEST = 0xc9, PHOTO_TRANSFORM_REQUEST = 0xde;
    /**
     * Shown when the user leaves with nothing else open; its dismissal finishes the activity.
     */
    private InterstitialAd interstitialAd;
    /**
     * Each background the user set, unscaled and in order. The last one is the one on screen.
     */
    private ArrayList<Bitmap> customFramesArrayList;
    /**
     * Each poetry bitmap placed, after scaling or tinting, in order; the last one is the one
     * shown.
     */
    private ArrayList<Bitmap> poetryArrayList;
    /**
     * History of the first text line: one DataClass of text, color and font per change. txt2 to
     * txt4 hold lines two to four, and a line counts as present while its list is non-empty.
     */
    private ArrayList<DataClass> txt1ArrayList;
    private ArrayList<DataClass> txt2ArrayList;
    private ArrayList<DataClass> txt3ArrayList;
    private ArrayList<DataClass> txt4ArrayList;
    /**
     * Ordered history of layer ids, one per change; undo reads its last id to learn which layer to
     * roll back. It is null until the first change and again after reset.
     */
    private  ArrayList<Integer> arrayList;

    //********************Redo ArrayList**************************
    private ArrayList<Integer> redoArrayList;
    /**
     * States popped by undo, one list per layer plus redoArrayList for the ids, in the order undo
     * produced them; redo takes the last entry of each back.
     */
    private ArrayList<Bitmap> redoCustomFramesList;
    private ArrayList<Bitmap> redoPoetryList;
    private ArrayList<DataClass> redo1TxtArrayList;
    private ArrayList<DataClass> redo2TxtArrayList;
    private ArrayList<DataClass> redo3TxtArrayList;
    private ArrayList<DataClass> redo4TxtArrayList;
    /**
     * Shifted keypad labels, 31 entries to match the 31 keys in mB. Each entry is both the key's
     * label and the string it types, and one entry holds two characters, so that key types two.
     */
    private String[] sL = {"\u0622", "\u0628", "\u062b", "\u0688", "\u0651", "\u064b", "\u063a", "\u062d", "\u064d",
            "\u0636", "\u062e", "\u0644", "\u064b", "\u06ba", "\u06c3", "\u067e", "\u0642", "\u0691", "\u0635",
            "\u0679", "\u0626", "\u0638", "\u0624", "\u0698", "\u06d2", "\u0630", "\u2018\u00a0", "\u2019",
            "\u061f", ".", ","};
    /**
     * The 31 character keys, looked up once on the first keypad use.
     */
    private Button[] mB;
    /**
     * Field the keypad types into; urduKeyPad sets it on each binding.
     */
    private EditText mEditText;
    //***********Urdu KeyPad**************
    private String cL[] = {"\u0627", "\u0628", "\u0686", "\u062f", "\u0639", "\u0641", "\u06af", "\u06be", "\u06cc",
            "\u062c", "\u06a9", "\u0644", "\u0645", "\u0646", "\u0647", "\u067e", "\u0642", "\u0631", "\u0633",
            "\u062a", "\u0621", "\u0637", "\u0648", "\u0634", "\u06d2", "\u0632", "\u2018\u00a0", "\u2019",
            "\u061f", ".", ","};
    /**
     * Space, shift toggle, backspace and the key that switches to the system keyboard.
     */
    private Button mBSpace, mBChange, mBack, mNum;
    /**
     * Record which field the keypad is bound to, so touching the same field again skips rebinding.
     * At most one is true at a time, and every close path clears them all.
     */
    private boolean nameEditTxtCheck = false, firstEditTxtCehck = false, secondEditTxtCehck = false, thirldEditTxtCehck = false, fourEditTxtCehck = false;

    /**
     * Sets up the screen in order: the layout before the view lookups, the area size before any
     * scaling, then the starting background, the listeners and the text counter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// Full Screen Mode
        setContentView(R.layout.tatto_activity);
        // Loading starts here. onKeyDown shows the ad only if it has loaded by then, and otherwise
        // just finishes.
        loadInterstitialAd();

        editPhoto = findViewById(R.id.editPhoto);
        bottomView = findViewById(R.id.bottomView);
        menuView = findViewById(R.id.menuView111);
        nameEditText = findViewById(R.id.nameEditText);
        txtLength = findViewById(R.id.txtLength);
        okTxtBtn = findViewById(R.id.okTxtBtn1);
        arrow = findViewById(R.id.arrow);
        arrowUp = findViewById(R.id.arrowUp);
        frameBtn = findViewById(R.id.frameBtn);
        bgBtn = findViewById(R.id.bgBtn);
        txtBtn = findViewById(R.id.txtBtn);
        fontColorBtn = findViewById(R.id.fontColorBtn);
        fontBtn = findViewById(R.id.fontBtn);
        petoryBtn = findViewById(R.id.petoryBtn);
        undoBtn = findViewById(R.id.undoBtn);
        redoBtn = findViewById(R.id.redoBtn);
        resetBtn = findViewById(R.id.resetBtn);
        nextBtn = findViewById(R.id.nextBtn);
        scrollView = findViewById(R.id.scrollView);
        listParentLayout = findViewById(R.id.listParentLayout);
        colorCode = Color.RED;
        // Decoded only to read its height, which is subtracted from the display height below.
        Bitmap shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Example: a 1080×1920 display and a header 150 pixels high give a 1080×1770 area, the
        // size each background is scaled to.
        screenHeight = metrics.heightPixels - shadowBitmap.getHeight();
        try {
            // Picks a random asset background. If decoding returns null, the drawable below is
            // used instead.
            initialValue();
            if (frameBgBitmap == null) {
                frameBgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lov_1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must run before any text entry, because onTouch, txtPopup and the keypad use the popup
        // and keyboard views it looks up.
        initialPopupValue();

        // Scaled once to the editing area; undo and reset put this same scaled bitmap back.
        frameBgBitmap = Bitmap.createScaledBitmap(frameBgBitmap, screenWidth, screenHeight, true);
        editPhoto.setImageBitmap(frameBgBitmap);

        okTxtBtn.setOnClickListener(this);
        arrow.setOnClickListener(this);
        arrowUp.setOnClickListener(this);
        frameBtn.setOnClickListener(this);
        bgBtn.setOnClickListener(this);
        txtBtn.setOnClickListener(this);
        fontColorBtn.setOnClickListener(this);
        fontBtn.setOnClickListener(this);
        petoryBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Touching the name field opens the in-layout keypad instead of the system keyboard.
        nameEditText.setOnTouchListener(this);

        // Raises the toolbars and the collapse arrow above the canvas and its overlays in z-order.
        bottomView.bringToFront();
        menuView.bringToFront();
        arrow.bringToFront();

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the fixed number 100, a slash, then the current length. After seven
                // characters it reads 100/7.
                txtLength.setText(100 + "/" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Creates the exit ad and starts loading it. Among the callbacks, only dismissal changes
     * state, by finishing the activity, so showing the ad replaces the direct finish in onKeyDown.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Closing the ad ends the activity, completing the back press that showed it.
                finish();
            }

            // A failed load only logs. isAdLoaded then stays false, so onKeyDown finishes without
            // showing an ad.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // Loads asynchronously; the listener above reports the outcome.
        interstitialAd.loadAd();
    }

    /**
     * Rolls back the newest change. It reads the last id in arrayList and finds the layer whose
     * hashMap id equals it. That layer's newest state moves to its redo list, the id moves to
     * redoArrayList, and the state now on top, if any, is redrawn. Example: after text line one
     * (id 0), a poetry image (id 1) and one recolor, arrayList is [0, 1, 1, 0]; undo pops 0 and
     * redraws line one from its earlier DataClass. The caller ensures arrayList is non-empty.
     */
    private void undoCalling() {
        int undoId = arrayList.get(arrayList.size() - 1);
        // The background's id is -1, recorded only once a custom background is chosen. containsKey
        // is tested first because comparing an int with a missing map entry would unbox null and
        // throw.
        if (hashMap.containsKey("CustomBackBG") && undoId == hashMap.get("CustomBackBG")) {
            if (customFramesArrayList.size() > 0) {
                // Redo lists are created lazily on the first undo of each kind, and they run only
                // while the layer still holds a state.
                if (redoArrayList == null) {
                    redoArrayList = new ArrayList<>();
                }
                if (redoCustomFramesList == null) {
                    redoCustomFramesList = new ArrayList<>();
                }
                redoCustomFramesList.add(customFramesArrayList.get(customFramesArrayList.size() - 1));
                customFramesArrayList.remove(customFramesArrayList.size() - 1);
                redoArrayList.add(arrayList.get(arrayList.size() - 1));
                arrayList.remove(arrayList.size() - 1);
                // Stored frames are unscaled, so the earlier one is scaled again to the editing
                // area before display.
                if (customFramesArrayList.size() > 0) {
                    Bitmap b = customFramesArrayList.get(customFramesArrayList.size() - 1);
                    if (b != null) {
                        b = Bitmap.createScaledBitmap(b, screenWidth, screenHeight, true);
                        editPhoto.setImageBitmap(null);
                        editPhoto.destroyDrawingCache();
                        editPhoto.setImageBitmap(b);
                    }
                } else {
                    // With no custom background left, the default background scaled in onCreate
                    // comes back.
                    editPhoto.setImageBitmap(null);
                    editPhoto.destroyDrawingCache();
                    editPhoto.setImageBitmap(frameBgBitmap);
                }
            }
        } else if (hashMap.containsKey("Poetry") && undoId == hashMap.get("Poetry")) {
            if (poetryArrayList.size() > 0) {
                if (redoArrayList == null) {
                    redoArrayList = new ArrayList<>();
                }
                if (redoPoetryList == null) {
                    redoPoetryList = new ArrayList<>();
                }
                // undoBitmap is called with the poetry id first. When an older poetry state
                // remains, it is then wrapped again and handed to the canvas under the same id.
                editPhoto.undoBitmap(undoId);
                redoPoetryList.add(poetryArrayList.get(poetryArrayList.size() - 1));
                poetryArrayList.remove(poetryArrayList.size() - 1);
                redoArrayList.add(arrayList.get(arrayList.size() - 1));
                arrayList.remove(arrayList.size() - 1);
                if (poetryArrayList.size() > 0) {
                    DraggableBitmap draggableBitmap = new DraggableBitmap(poetryArrayList.get(poetryArrayList.size() - 1));
                    // Poetry is in hashMap throughout this branch, so replaceOverlayBitmap runs
                    // and the overlay keeps its id.
                    if (!hashMap.containsKey("Poetry")) {
                        editPhoto.addOverlayBitmap(draggableBitmap);
                    } else {
                        editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
                    }
                }

            }
        } else if (hashMap.containsKey("TxtLogo0") && undoId == hashMap.get("TxtLogo0")) {
            if (txt1ArrayList.size() > 0) {
                if (redoArrayList == null) {
                    redoArrayList = new ArrayList<>();
                }
                if (redo1TxtArrayList == null) {
                    redo1TxtArrayList = new ArrayList<>();
                }
                // Same steps for text line one: undoBitmap for its id, then the previous
                // DataClass, if any, is re-rendered and placed at that id.
                editPhoto.undoBitmap(undoId);
                redo1TxtArrayList.add(txt1ArrayList.get((txt1ArrayList.size() - 1)));
                txt1ArrayList.remove(txt1ArrayList.size() - 1);
                redoArrayList.add(arrayList.get(arrayList.size() - 1));
                arrayList.remove(arrayList.size() - 1);
                if (txt1ArrayList.size() > 0) {
                    DataClass dataClass = txt1ArrayList.get(txt1ArrayList.size() - 1);
                    // The restored state's font is set before rendering, and it stays the current
                    // font for any text placed afterwards.
                    fontIndex = dataClass.fontIndex;
                    // Rendered with the stored color rather than colorCode, so the earlier look
                    // returns as it was.
                    Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                    DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                    if (!hashMap.containsKey("TxtLogo0")) {
                        editPhoto.addOverlayBitmap(draggableBitmap);
                    } else {
                        editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
                    }
                }
            }
        } else if (hashMap.containsKey("TxtLogo1") && undoId == hashMap.get("TxtLogo1")) {
            // Text line two, with txt2ArrayList and redo2TxtArrayList; the steps match line one.
            if (txt2ArrayList.size() > 0) {
                if (redoArrayList == null) {
                    redoArrayList = new ArrayList<>();
                }
                if (redo2TxtArrayList == null) {
                    redo2TxtArrayList = new ArrayList<>();
                }
                editPhoto.undoBitmap(undoId);
                redo2TxtArrayList.add(txt2ArrayList.get((txt2ArrayList.size() - 1)));
                txt2ArrayList.remove(txt2ArrayList.size() - 1);
                redoArrayList.add(arrayList.get(arrayList.size() - 1));
                arrayList.remove(arrayList.size() - 1);
                if (txt2ArrayList.size() > 0) {
                    DataClass dataClass = txt2ArrayList.get(txt2ArrayList.size() - 1);
                    fontIndex = dataClass.fontIndex;
                    Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                    DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                    if (!hashMap.containsKey("TxtLogo1")) {
                        editPhoto.addOverlayBitmap(draggableBitmap);
                    } else {
                        editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
                    }
                }
            }
        } else if (hashMap.containsKey("TxtLogo2") && undoId == hashMap.get("TxtLogo2")) {
            // Text line three, with txt3ArrayList and redo3TxtArrayList; the steps match line one.
            if (txt3ArrayList.size() > 0) {
                if (redoArrayList == null) {
                    redoArrayList = new ArrayList<>();
                }
                if (redo3TxtArrayList == null) {
                    redo3TxtArrayList = new ArrayList<>();
                }
                editPhoto.undoBitmap(undoId);
                redo3TxtArrayList.add(txt3ArrayList.get((txt3ArrayList.size() - 1)));
                txt3ArrayList.remove(txt3ArrayList.size() - 1);
                redoArrayList.add(arrayList.get(arrayList.size() - 1));
                arrayList.remove(arrayList.size() - 1);
                if (txt3ArrayList.size() > 0) {
                    DataClass dataClass = txt3ArrayList.get(txt3ArrayList.size() - 1);
                    fontIndex = dataClass.fontIndex;
                    Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                    DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                    if (!hashMap.containsKey("TxtLogo2")) {
                        editPhoto.addOverlayBitmap(draggableBitmap);
                    } else {
                        editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
                    }
                }
            }
        } else if (hashMap.containsKey("TxtLogo3") && undoId == hashMap.get("TxtLogo3")) {
            // Text line four, with txt4ArrayList and redo4TxtArrayList; the steps match line one.
            if (txt4ArrayList.size() > 0) {
                if (redoArrayList == null) {
                    redoArrayList = new ArrayList<>();
                }
                if (redo4TxtArrayList == null) {
                    redo4TxtArrayList = new ArrayList<>();
                }
                editPhoto.undoBitmap(undoId);
                redo4TxtArrayList.add(txt4ArrayList.get((txt4ArrayList.size() - 1)));
                txt4ArrayList.remove(txt4ArrayList.size() - 1);
                redoArrayList.add(arrayList.get(arrayList.size() - 1));
                arrayList.remove(arrayList.size() - 1);
                if (txt4ArrayList.size() > 0) {
                    DataClass dataClass = txt4ArrayList.get(txt4ArrayList.size() - 1);
                    fontIndex = dataClass.fontIndex;
                    Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                    DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                    if (!hashMap.containsKey("TxtLogo3")) {
                        editPhoto.addOverlayBitmap(draggableBitmap);
                    } else {
                        editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
                    }
                }
            }
        }
    }

    /**
     * Re-applies the newest undone change. The last id in redoArrayList picks the layer; that
     * layer's last redo state is redrawn and moved back to its list, and the id goes back onto
     * arrayList, so undo can reverse it again. The caller ensures redoArrayList is non-empty.
     */
    private void redoCalling() {
        int redoId = redoArrayList.get(redoArrayList.size() - 1);
        // Entries move only when the stored frame is non-null. The view shows a scaled copy, while
        // customFramesArrayList gets the unscaled bitmap back.
        if (hashMap.containsKey("CustomBackBG") && redoId == hashMap.get("CustomBackBG")) {
            if (redoCustomFramesList.size() > 0) {
                Bitmap bitmap = redoCustomFramesList.get(redoCustomFramesList.size() - 1);
                if (bitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
                    editPhoto.setImageBitmap(null);
                    editPhoto.destroyDrawingCache();
                    editPhoto.setImageBitmap(bitmap);
                    customFramesArrayList.add(redoCustomFramesList.get(redoCustomFramesList.size() - 1));
                    redoCustomFramesList.remove(redoCustomFramesList.size() - 1);
                    arrayList.add(redoArrayList.get(redoArrayList.size() - 1));
                    redoArrayList.remove(redoArrayList.size() - 1);
                }

            }
        } else if (hashMap.containsKey("Poetry") && redoId == hashMap.get("Poetry")) {
            if (redoPoetryList.size() > 0) {
                // Poetry states are stored as ready bitmaps, so redo wraps one again without
                // re-rendering it.
                DraggableBitmap draggableBitmap = new DraggableBitmap(redoPoetryList.get(redoPoetryList.size() - 1));
                if (!hashMap.containsKey("Poetry")) {
                    editPhoto.addOverlayBitmap(draggableBitmap);
                } else {
                    editPhoto.replaceOverlayBitmap(draggableBitmap, redoId);
                }
                poetryArrayList.add(redoPoetryList.get(redoPoetryList.size() - 1));
                redoPoetryList.remove(redoPoetryList.size() - 1);
                arrayList.add(redoArrayList.get(redoArrayList.size() - 1));
                redoArrayList.remove(redoArrayList.size() - 1);
            }
        } else if (hashMap.containsKey("TxtLogo0") && redoId == hashMap.get("TxtLogo0")) {
            if (redo1TxtArrayList.size() > 0) {
                // Text states are stored as text, color and font, so redo re-renders the line and
                // also restores fontIndex for later text.
                DataClass dataClass = redo1TxtArrayList.get(redo1TxtArrayList.size() - 1);
                fontIndex = dataClass.fontIndex;
                Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                if (!hashMap.containsKey("TxtLogo0")) {
                    editPhoto.addOverlayBitmap(draggableBitmap);
                } else {
                    editPhoto.replaceOverlayBitmap(draggableBitmap, redoId);
                }
                txt1ArrayList.add(redo1TxtArrayList.get(redo1TxtArrayList.size() - 1));
                redo1TxtArrayList.remove(redo1TxtArrayList.size() - 1);
                arrayList.add(redoArrayList.get(redoArrayList.size() - 1));
                redoArrayList.remove(redoArrayList.size() - 1);
            }
        } else if (hashMap.containsKey("TxtLogo1") && redoId == hashMap.get("TxtLogo1")) {
            // Line two, using redo2TxtArrayList and txt2ArrayList; the same steps as line one.
            if (redo2TxtArrayList.size() > 0) {
                DataClass dataClass = redo2TxtArrayList.get(redo2TxtArrayList.size() - 1);
                fontIndex = dataClass.fontIndex;
                Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                if (!hashMap.containsKey("TxtLogo1")) {
                    editPhoto.addOverlayBitmap(draggableBitmap);
                } else {
                    editPhoto.replaceOverlayBitmap(draggableBitmap, redoId);
                }
                txt2ArrayList.add(redo2TxtArrayList.get(redo2TxtArrayList.size() - 1));
                redo2TxtArrayList.remove(redo2TxtArrayList.size() - 1);
                arrayList.add(redoArrayList.get(redoArrayList.size() - 1));
                redoArrayList.remove(redoArrayList.size() - 1);
            }
        } else if (hashMap.containsKey("TxtLogo2") && redoId == hashMap.get("TxtLogo2")) {
            // Line three, using redo3TxtArrayList and txt3ArrayList; the same steps as line one.
            if (redo3TxtArrayList.size() > 0) {
                DataClass dataClass = redo3TxtArrayList.get(redo3TxtArrayList.size() - 1);
                fontIndex = dataClass.fontIndex;
                Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                if (!hashMap.containsKey("TxtLogo2")) {
                    editPhoto.addOverlayBitmap(draggableBitmap);
                } else {
                    editPhoto.replaceOverlayBitmap(draggableBitmap, redoId);
                }
                txt3ArrayList.add(redo3TxtArrayList.get(redo3TxtArrayList.size() - 1));
                redo3TxtArrayList.remove(redo3TxtArrayList.size() - 1);
                arrayList.add(redoArrayList.get(redoArrayList.size() - 1));
                redoArrayList.remove(redoArrayList.size() - 1);
            }
        } else if (hashMap.containsKey("TxtLogo3") && redoId == hashMap.get("TxtLogo3")) {
            // Line four, using redo4TxtArrayList and txt4ArrayList; the same steps as line one.
            if (redo4TxtArrayList.size() > 0) {
                DataClass dataClass = redo4TxtArrayList.get(redo4TxtArrayList.size() - 1);
                fontIndex = dataClass.fontIndex;
                Bitmap bitmap = textAsBitmap(dataClass.arrayListEditText, dataClass.colorCode);
                DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                if (!hashMap.containsKey("TxtLogo3")) {
                    editPhoto.addOverlayBitmap(draggableBitmap);
                } else {
                    editPhoto.replaceOverlayBitmap(draggableBitmap, redoId);
                }
                txt4ArrayList.add(redo4TxtArrayList.get(redo4TxtArrayList.size() - 1));
                redo4TxtArrayList.remove(redo4TxtArrayList.size() - 1);
                arrayList.add(redoArrayList.get(redoArrayList.size() - 1));
                redoArrayList.remove(redoArrayList.size() - 1);
            }
        }
    }

    /**
     * Picks a random asset background. nextInt(5) yields 0 to 4, covering the first five folders
     * of framesImg. nextInt(10) yields 0 to 9 as an index into the folder's listing, so each of
     * those folders must list at least ten files. Example: n = 2 and n1 = 7 decode the eighth
     * listed file of the third folder. The field is set to the result, which is null if decoding
     * fails; a listing error throws IOException.
     */
    private Bitmap initialValue() throws IOException {
        Random rand = new Random();
        int n = rand.nextInt(5);
        int n1 = rand.nextInt(10);
        final String[] assets = getAssets().list(framesImg[n]);
        frameBgBitmap = readImages(framesImg[n], assets[n1]);
        return frameBgBitmap;
    }

    /**
     * Looks up the line-edit popup, its four fields and buttons, and the keypad container. Touches
     * on the four fields go to onTouch, which opens the keypad for them.
     */
    private void initialPopupValue() {
        editTextPopUp = findViewById(R.id.editTextPopUp);
        keyBoardView = findViewById(R.id.keyBoardView);
        popUpEditTxt1 = findViewById(R.id.popUpEditTxt1);
        popUpEditTxt2 = findViewById(R.id.popUpEditTxt2);
        popUpEditTxt3 = findViewById(R.id.popUpEditTxt3);
        popUpEditTxt4 = findViewById(R.id.popUpEditTxt4);
        popupOkButton = findViewById(R.id.popupOkButton);
        popupCancelButton = findViewById(R.id.popupCancelButton);
        popUpEditTxt1.setOnTouchListener(this);
        popUpEditTxt2.setOnTouchListener(this);
        popUpEditTxt3.setOnTouchListener(this);
        popUpEditTxt4.setOnTouchListener(this);
    }

    /**
     * Rebuilds the font strip. Each font gets a thumbnail with a preview label in that typeface,
     * tagged with the font's index. Tapping a thumbnail switches fontIndex and re-renders every
     * existing line in the new font, each as a new history entry.
     */
    private void addView() {/*Menu View*/
        fontTxtArr = new TextView[fontArr.length];
        listParentLayout.removeAllViews();
        for (int i = 0; i < fontArr.length; i++) {
            fontTxtArr[i] = new TextView(this);
            // Each font is read from assets/fonts by name, and every opening of the strip loads
            // all of them again.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[i] + ".ttf");
            fontTxtArr[i].setTypeface(typeface);
            fontTxtArr[i].setTextSize(23);
            fontTxtArr[i].setId(i);
            fontTxtArr[i].setFocusable(false);
            fontTxtArr[i].setFocusableInTouchMode(false);
            fontTxtArr[i].setText(getResources().getString(R.string.fontTxt));
            RelativeLayout rel_btn = new RelativeLayout(getApplicationContext());
            RelativeLayout rel_btn1 = new RelativeLayout(getApplicationContext());
            RelativeLayout.LayoutParams rel_btn1Param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Ids 121-i and 200-i stay distinct, 121 down to 94 and 200 down to 173 for the fonts
            // listed, so the label container's align rules can name the thumbnail as their anchor.
            rel_btn1.setId(121 - i);
            // The tag carries the font index back to the click handler.
            rel_btn1.setTag(i);
            rel_btn1.setBackgroundResource(R.drawable.font_style_thumb);
            rel_btn.addView(rel_btn1, rel_btn1Param);

            RelativeLayout rel_btn2 = new RelativeLayout(getApplicationContext());
            rel_btn2.setId(200 - i);
            // Aligning all four edges to the thumbnail spreads the label's container over it, and
            // the label is centered inside.
            RelativeLayout.LayoutParams txt_view_param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            txt_view_param1.addRule(RelativeLayout.ALIGN_LEFT, rel_btn1.getId());
            txt_view_param1.addRule(RelativeLayout.ALIGN_RIGHT, rel_btn1.getId());
            txt_view_param1.addRule(RelativeLayout.ALIGN_TOP, rel_btn1.getId());
            txt_view_param1.addRule(RelativeLayout.ALIGN_BOTTOM, rel_btn1.getId());
            RelativeLayout.LayoutParams txt_view_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            txt_view_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            txt_view_param.addRule(RelativeLayout.CENTER_VERTICAL);
            rel_btn2.addView(fontTxtArr[i], txt_view_param);
            rel_btn.addView(rel_btn2, txt_view_param1);
            rel_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int j = (Integer) view.getTag();
                        // Tapping the font already in use does nothing.
                        if (fontIndex != j) {
                            fontIndex = j;
                            firstLine = null;
                            secondLine = null;
                            thirldLine = null;
                            fourLine = null;
                            // With no first line, this lookup throws and the catch below ends the
                            // handler. fontIndex has already changed by then, so later text uses
                            // the new font.
                            firstLine = txt1ArrayList.get(txt1ArrayList.size() - 1).arrayListEditText;
                            if (txt2ArrayList != null && txt2ArrayList.size() > 0) {
                                secondLine = txt2ArrayList.get(txt2ArrayList.size() - 1).arrayListEditText;
                            }
                            if (txt3ArrayList != null && txt3ArrayList.size() > 0) {
                                thirldLine = txt3ArrayList.get(txt3ArrayList.size() - 1).arrayListEditText;
                            }
                            if (txt4ArrayList != null && txt4ArrayList.size() > 0) {
                                fourLine = txt4ArrayList.get(txt4ArrayList.size() - 1).arrayListEditText;
                            }
                            if (firstLine != null) {
                                // Each line keeps the color of its latest state. setTatooImage
                                // places it under the line's existing id and appends to the
                                // history.
                                Bitmap bitmap = textAsBitmap(firstLine, txt1ArrayList.get(txt1ArrayList.size() - 1).colorCode);
                                setTatooImage(bitmap, "TxtLogo0");
                            }
                            if (secondLine != null) {
                                Bitmap bitmap = textAsBitmap(secondLine, txt2ArrayList.get(txt2ArrayList.size() - 1).colorCode);
                                setTatooImage(bitmap, "TxtLogo1");
                            }
                            if (thirldLine != null) {
                                Bitmap bitmap = textAsBitmap(thirldLine, txt3ArrayList.get(txt3ArrayList.size() - 1).colorCode);
                                setTatooImage(bitmap, "TxtLogo2");
                            }
                            if (fourLine != null) {
                                Bitmap bitmap = textAsBitmap(fourLine, txt4ArrayList.get(txt4ArrayList.size() - 1).colorCode);
                                setTatooImage(bitmap, "TxtLogo3");
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            listParentLayout.addView(rel_btn);
        }
    }


    /**
     * Dispatches every click by view id: toolbar buttons, the text OK button, and the keypad keys
     * registered in setKeyboardKeys.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Collapses the toolbars with a slide-down animation and shows the expand arrow; an
            // open font strip is closed as well.
            case R.id.arrow:
                Animation viewAnim = AnimationUtils.loadAnimation(this, R.anim.menu_bottom_slide_down);
                bottomView.setVisibility(View.GONE);
                bottomView.startAnimation(viewAnim);
                menuView.setVisibility(View.GONE);
                menuView.startAnimation(viewAnim);
                arrow.setVisibility(View.GONE);
                arrowUp.setVisibility(View.VISIBLE);
                arrowUp.bringToFront();
                if (scrollView.getVisibility() == View.VISIBLE) {
                    scrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.arrowUp:
                Animation viewSlideAnim = AnimationUtils.loadAnimation(this, R.anim.menu_bottom_slide_up);
                bottomView.setVisibility(View.VISIBLE);
                bottomView.startAnimation(viewSlideAnim);
                menuView.setVisibility(View.VISIBLE);
                menuView.startAnimation(viewSlideAnim);
                arrow.setVisibility(View.VISIBLE);
                arrowUp.setVisibility(View.GONE);
                break;
            // onActivityResult reads request code 4 as a chosen frame and code 5, below, as a
            // poetry image.
            case R.id.frameBtn:
                Intent frameIntent = new Intent(this, FramePagerActivity.class);
                startActivityForResult(frameIntent, 4);
                break;

            case R.id.petoryBtn:
                Intent peotryIntent = new Intent(this, PeotryActivity.class);
                startActivityForResult(peotryIntent, 5);

                break;
            // Both the background picker and saving pass through the storage permission check
            // first.
            case R.id.bgBtn:
                askForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_FRAME_REQUEST_CODE);

                break;
            case R.id.txtBtn:
                // Opens the line editor only if at least one text line exists. Once a line is
                // found, the later checks are skipped.
                boolean checkTxtArray = false;
                if (txt1ArrayList != null && txt1ArrayList.size() > 0) {
                    checkTxtArray = true;
                }
                if (txt2ArrayList != null && !checkTxtArray && txt2ArrayList.size() > 0) {
                    checkTxtArray = true;
                }
                if (txt3ArrayList != null && !checkTxtArray && txt3ArrayList.size() > 0) {
                    checkTxtArray = true;
                }
                if (txt4ArrayList != null && !checkTxtArray && txt4ArrayList.size() > 0) {
                    checkTxtArray = true;
                }
                if (checkTxtArray) {
                    txtPopup();
                } else {
                    Toast.makeText(this, "No Text for edit..", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.fontColorBtn:
                showColorPickerDialogDemo();
                break;
            case R.id.fontBtn:
                // Toggles the font strip and rebuilds its previews each time it opens.
                if (scrollView.getVisibility() == View.VISIBLE) {
                    scrollView.setVisibility(View.GONE);
                } else if (scrollView.getVisibility() == View.GONE) {
                    scrollView.setVisibility(View.VISIBLE);
                    addView();
                }
                break;
            // A null history and an empty one both mean there is nothing to undo, because
            // undoCalling needs at least one id.
            case R.id.undoBtn:
                if (arrayList != null) {
                    if (arrayList.size() > 0) {
                        undoCalling();
                    } else {
                        Toast.makeText(getApplicationContext(), "No step for Undo", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No step for Undo", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.redoBtn:
                if (redoArrayList != null) {
                    if (redoArrayList.size() > 0) {
                        redoCalling();
                    } else {
                        Toast.makeText(getApplicationContext(), "No step for Redo", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No step for Redo", Toast.LENGTH_LONG).show();
                }
                break;
            // Reset asks for confirmation only when there is history to clear.
            case R.id.resetBtn:
                if (arrayList != null) {
                    if (arrayList.size() > 0) {
                        removetatooImage();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Step For Reset..", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Step For Reset..", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.nextBtn:
                askForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SD_CARD_SAVE_REQUEST_CODE);
                break;

            case R.id.okTxtBtn1:
                // Places the typed text on the first line whose history is null or empty, checking
                // lines one to four in order, and n becomes the tag suffix. Example: line one
                // exists and line two's list is null, so falg is set at the second check, n is 1,
                // secondLine is filled and the bitmap goes to TxtLogo1.
                if (nameEditText.getText().length() > 0) {
                    if (nameEditText.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(this, "No Text Enter..", Toast.LENGTH_LONG).show();
                    } else {
                        boolean falg = false;
                        int n = 0;
                        if (txt1ArrayList != null) {
                            if (txt1ArrayList.size() <= 0) {
                                falg = true;
                            }
                        } else {
                            falg = true;
                        }
                        if (falg) {
                            firstLine = nameEditText.getText().toString();
                        }
                        if (!falg) {
                            if (txt2ArrayList != null) {
                                if (txt2ArrayList.size() <= 0) {
                                    falg = true;
                                }
                            } else {
                                falg = true;
                            }
                            if (falg) {
                                n = 1;
                                secondLine = nameEditText.getText().toString();
                            }
                        }
                        if (!falg) {
                            if (txt3ArrayList != null) {
                                if (txt3ArrayList.size() <= 0) {
                                    falg = true;
                                }
                            } else {
                                falg = true;
                            }
                            if (falg) {
                                n = 2;
                                thirldLine = nameEditText.getText().toString();
                            }
                        }
                        if (!falg) {
                            if (txt4ArrayList != null) {
                                if (txt4ArrayList.size() <= 0) {
                                    falg = true;
                                }
                            } else {
                                falg = true;
                            }
                            if (falg) {
                                n = 3;
                                fourLine = nameEditText.getText().toString();
                            }
                        }
                        // If falg is still false, all four lines exist and nothing is placed.
                        if (falg) {
                            Bitmap textBitmap = textAsBitmap(nameEditText.getText().toString(), colorCode);
                            // The field is cleared only after the text has been placed.
                            if (textBitmap != null) {
                                setTatooImage(textBitmap, "TxtLogo" + n);
                                nameEditText.setText("");
                            } else {
                                Toast.makeText(this, "Error..", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "You can write only four lines..", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "No Text Enter..", Toast.LENGTH_LONG).show();
                }
                break;

            // Backspace removes the last character of the bound field; space and the letter keys
            // append their tags.
            case R.id.xBack:
                removeCh(view);
                break;
            case R.id.xSpace:
                AddTextToEditBox(view);
                break;
            case R.id.xA:
                AddTextToEditBox(view);
                break;
            case R.id.xB:
                AddTextToEditBox(view);
                break;
            case R.id.xC:
                AddTextToEditBox(view);
                break;
            case R.id.xD:
                AddTextToEditBox(view);
                break;
            case R.id.xE:
                AddTextToEditBox(view);
                break;
            case R.id.xF:
                AddTextToEditBox(view);
                break;
            case R.id.xG:
                AddTextToEditBox(view);
                break;
            case R.id.xH:
                AddTextToEditBox(view);
                break;
            case R.id.xI:
                AddTextToEditBox(view);
                break;
            case R.id.xJ:
                AddTextToEditBox(view);
                break;
            case R.id.xK:
                AddTextToEditBox(view);
                break;
            case R.id.xL:
                AddTextToEditBox(view);
                break;
            case R.id.xM:
                AddTextToEditBox(view);
                break;
            case R.id.xN:
                AddTextToEditBox(view);
                break;
            case R.id.xO:
                AddTextToEditBox(view);
                break;
            case R.id.xP:
                AddTextToEditBox(view);
                break;
            case R.id.xQ:
                AddTextToEditBox(view);
                break;
            case R.id.xR:
                AddTextToEditBox(view);
                break;
            case R.id.xS:
                AddTextToEditBox(view);
                break;
            case R.id.xT:
                AddTextToEditBox(view);
                break;
            case R.id.xU:
                AddTextToEditBox(view);
                break;
            case R.id.xV:
                AddTextToEditBox(view);
                break;
            case R.id.xW:
                AddTextToEditBox(view);
                break;
            case R.id.xX:
                AddTextToEditBox(view);
                break;
            case R.id.xY:
                AddTextToEditBox(view);
                break;
            case R.id.xZ:
                AddTextToEditBox(view);
                break;
            case R.id.xS2:
                AddTextToEditBox(view);
                break;
            case R.id.xS3:
                AddTextToEditBox(view);
                break;
            case R.id.xS4:
                AddTextToEditBox(view);
                break;
            case R.id.xS5:
                AddTextToEditBox(view);
                break;
            case R.id.xS6:
                AddTextToEditBox(view);
                break;
            // The shift key's tag holds the layout state, and each press switches to the other set
            // of labels and tags.
            case R.id.xChange:
                if (mBChange.getTag().equals("shiftoff")) {
                    changeShiftONLetters();
                    changeShiftONTags();
                } else if (mBChange.getTag().equals("shifton")) {
                    changeShiftOFFLetters();
                    changeShiftOFFTags();
                }

                break;
            // Hands input to the system keyboard: it hides the keypad, makes the bound field
            // focusable again and shows the soft input. Clearing the flags makes the next touch on
            // any field rebind the keypad.
            case R.id.xNum:
                if (keyBoardView.getVisibility() == View.VISIBLE) {
                    keyBoardView.setVisibility(View.GONE);
                }
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                final InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                nameEditTxtCheck = false;
                firstEditTxtCehck = false;
                secondEditTxtCehck = false;
                thirldEditTxtCehck = false;
                fourEditTxtCehck = false;
                break;
        }
    }

    /**
     * Adds up checkSelfPermission over the list. Granted is 0 and denied is -1, so any nonzero sum
     * means some permission is missing. Example: with two permissions and one denied, the sum is
     * -1, so the request dialog opens and onRequestPermissionsResult carries on from there. On API
     * 22 and lower, permissions are granted at install, so the action runs at once.
     */
    private void askForPermissions(String[] permissions, int PERMISSION_REQUEST_CODE) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int j = 0;
            for (String permission : permissions) {
                j += ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            }
            if (j != 0) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                onPermissionGranted(PERMISSION_REQUEST_CODE);
            }
        } else {
            onPermissionGranted(PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Continues only when results are present and all are granted, which makes the sum 0. An
     * interrupted request returns an empty array, and the length check rejects it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int j = 0;
        for (int i : grantResults) {
            j += i;
        }
        if (j == 0 && grantResults.length > 0) {
            onPermissionGranted(requestCode);
        } else {
            Toast.makeText(this, "Permission Denied.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the action the request code stood for: the gallery picker, launched only when some app
     * can handle it, or the save flow.
     */
    private void onPermissionGranted(int PERMISSION_REQUEST_CODE) {
        switch (PERMISSION_REQUEST_CODE) {
            case GALLERY_FRAME_REQUEST_CODE:
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(Intent.createChooser(photoPickerIntent, "Pick Photo"), PHOTO_GALLERY_REQUEST);
                }
                break;
            case SD_CARD_SAVE_REQUEST_CODE:
                saveTemporaryBitmapImage();
                break;
        }
    }

    /**
     * Flattens the canvas, overlays included, into one ARGB_8888 bitmap and passes it to the save
     * screen. Before the view has been measured, width or height is 0 and createBitmap throws.
     * Then, as on a failed write, nothing is saved and a toast says so.
     */
    private void saveTemporaryBitmapImage() {
        int width = editPhoto.getMeasuredWidth();
        int height = editPhoto.getMeasuredHeight();
        Bitmap image;
        try {
            image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            // A view background, if set, is painted first; otherwise white fills the canvas, so
            // transparent parts of the composition come out white in the saved image.
            Drawable bgDrawable = editPhoto.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            editPhoto.draw(canvas);
            // Any exception from writing or launching the save screen is also caught below.
            createShareImageUrl(image);
        } catch (Exception e) {
            Toast.makeText(this, "Image not saved.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the image through TempStorageUtil, passes the returned path to the scanner helper,
     * and opens the save screen with a file URI for it. Request code 45 links that screen's result
     * to the temporary-folder cleanup in onActivityResult.
     */
    private void createShareImageUrl(Bitmap image) throws IOException {
        String path = TempStorageUtil.save(image, this);
        ImageScannerAdapter sf = new ImageScannerAdapter(getApplicationContext());
        sf.scanImage(path);
        String imageUrl = Uri.parse("file:///" + path).toString();
        Intent intent = new Intent(this, UrduPeotrySaveActivity.class);
        intent.putExtra("ImgUrl", imageUrl);
        startActivityForResult(intent, 45);
    }

    /*Asks for confirmation, then removes all overlays and resets the editor state*/
    private void removetatooImage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.removeTitle));
        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.removetxt))
                .setPositiveButton(getResources().getString(R.string.yestxt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // removeAll is called on the canvas, then the default background scaled in
                        // onCreate is put back.
                        editPhoto.removeAll();
                        editPhoto.setImageBitmap(frameBgBitmap);
                        // Counter back to -1 and a new map, so the next layer placed again
                        // receives id 0.
                        hashMapCounter = -1;
                        hashMap = new HashMap<>(6);
                        // Lists are set to null rather than emptied. The code that adds to them
                        // creates them lazily, and the undo, redo, reset and text buttons treat
                        // null as empty.
                        if (arrayList != null) {
                            arrayList = null;
                        }
                        if (redoArrayList != null) {
                            redoArrayList = null;
                        }
                        if (customFramesArrayList != null) {
                            customFramesArrayList = null;
                        }
                        if (redoCustomFramesList != null) {
                            redoCustomFramesList = null;
                        }
                        if (poetryArrayList != null) {
                            poetryArrayList = null;
                        }
                        if (redoPoetryList != null) {
                            redoPoetryList = null;
                        }
                        if (txt1ArrayList != null) {
                            txt1ArrayList = null;
                        }
                        if (redo1TxtArrayList != null) {
                            redo1TxtArrayList = null;
                        }
                        if (txt2ArrayList != null) {
                            txt2ArrayList = null;
                        }
                        if (redo2TxtArrayList != null) {
                            redo2TxtArrayList = null;
                        }
                        if (txt3ArrayList != null) {
                            txt3ArrayList = null;
                        }
                        if (redo3TxtArrayList != null) {
                            redo3TxtArrayList = null;
                        }
                        if (txt4ArrayList != null) {
                            txt4ArrayList = null;
                        }
                        if (redo4TxtArrayList != null) {
                            redo4TxtArrayList = null;
                        }
                        // Color and font return to their starting values, red and index 2, as in
                        // onCreate and the field default.
                        colorCode = Color.RED;
                        fontIndex = 2;
                    }
                })
                .setNegativeButton(getResources().getString(R.string.canceltxt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create().show();
    }

    /**
     * Puts a rendered text line on the canvas under one of the four line tags and records it. The
     * first use of a tag takes the next id and adds an overlay; later uses pass the same id to
     * replaceOverlayBitmap, so each line keeps one slot. Either way, the id is appended to
     * arrayList and a DataClass is appended to that line's list. A tag other than TxtLogo0 to
     * TxtLogo3 only triggers the redraw.
     */
    private void setTatooImage(Bitmap bitmap, final String tagName) {
        int undoId = -1;
        DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
        if (tagName.equalsIgnoreCase("TxtLogo0")) {
            if (!hashMap.containsKey("TxtLogo0")) {
                // Example: with hashMapCounter at 1 after two layers, a new line takes id 2.
                undoId = ++hashMapCounter;
                hashMap.put("TxtLogo0", hashMapCounter);
                editPhoto.addOverlayBitmap(draggableBitmap);
            } else {
                undoId = hashMap.get("TxtLogo0");
                editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
            }
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            if (txt1ArrayList == null) {
                txt1ArrayList = new ArrayList<>();
            }
            arrayList.add(undoId);
            // Stores firstLine, colorCode and fontIndex as they are at this call, not values read
            // back from the bitmap.
            txt1ArrayList.add(new DataClass(firstLine, colorCode, fontIndex));
        } else if (tagName.equalsIgnoreCase("TxtLogo1")) {
            if (!hashMap.containsKey("TxtLogo1")) {
                undoId = ++hashMapCounter;
                hashMap.put("TxtLogo1", hashMapCounter);
                editPhoto.addOverlayBitmap(draggableBitmap);
            } else {
                undoId = hashMap.get("TxtLogo1");
                editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
            }
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            if (txt2ArrayList == null) {
                txt2ArrayList = new ArrayList<>();
            }
            arrayList.add(undoId);
            txt2ArrayList.add(new DataClass(secondLine, colorCode, fontIndex));
        } else if (tagName.equalsIgnoreCase("TxtLogo2")) {
            if (!hashMap.containsKey("TxtLogo2")) {
                undoId = ++hashMapCounter;
                hashMap.put("TxtLogo2", hashMapCounter);
                editPhoto.addOverlayBitmap(draggableBitmap);
            } else {
                undoId = hashMap.get("TxtLogo2");
                editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
            }
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            if (txt3ArrayList == null) {
                txt3ArrayList = new ArrayList<>();
            }
            arrayList.add(undoId);
            txt3ArrayList.add(new DataClass(thirldLine, colorCode, fontIndex));
        } else if (tagName.equalsIgnoreCase("TxtLogo3")) {
            if (!hashMap.containsKey("TxtLogo3")) {
                undoId = ++hashMapCounter;
                hashMap.put("TxtLogo3", hashMapCounter);
                editPhoto.addOverlayBitmap(draggableBitmap);
            } else {
                undoId = hashMap.get("TxtLogo3");
                editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
            }
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            if (txt4ArrayList == null) {
                txt4ArrayList = new ArrayList<>();
            }
            arrayList.add(undoId);
            txt4ArrayList.add(new DataClass(fourLine, colorCode, fontIndex));
        }
        // Requests a redraw so the added or replaced overlay appears.
        editPhoto.invalidate();
    }

    /**
     * Applies what a launched screen returned, chosen by request code: a frame from assets, a
     * poetry image, the cleanup after saving, a picked photo passed on to cropping, and the
     * cropped photo's bytes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("MakeMachine", "resultCode: " + resultCode);
        // Only RESULT_OK is handled. Any other result is ignored, the save screen's included, so
        // the temporary folder is deleted only when that screen returns OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:/*Frames*/
                    if (data != null) {
                        // The frame screen returns an asset folder and a file name, which
                        // readImages decodes.
                        String folder = data.getStringExtra("FolderNam");
                        String imageName = data.getStringExtra("ImageNam");
                        Bitmap customFramesBitmap = readImages(folder, imageName);
                        if (customFramesBitmap != null) {
                            int undoId = -1;
                            // Every custom background uses id -1. It is recorded in hashMap on
                            // first use, so undo and redo can recognise it.
                            if (!hashMap.containsKey("CustomBackBG")) {
                                hashMap.put("CustomBackBG", undoId);
                            } else {
                                undoId = hashMap.get("CustomBackBG");
                            }
                            // The view gets the scaled copy, while the history keeps the decoded
                            // bitmap, which undo and redo scale again.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(customFramesBitmap, screenWidth, screenHeight, true);
                            editPhoto.setImageBitmap(null);
                            editPhoto.destroyDrawingCache();
                            editPhoto.setImageBitmap(scaledBitmap);
                            if (arrayList == null) {
                                arrayList = new ArrayList<>();
                            }
                            if (customFramesArrayList == null) {
                                customFramesArrayList = new ArrayList<>();
                            }
                            arrayList.add(undoId);
                            customFramesArrayList.add(customFramesBitmap);
                        }
                    }
                    break;
                case 5: // Peotry
                    if (data != null) {
                        String folder = data.getStringExtra("FolderNam");
                        String imageName = data.getStringExtra("PoetryNam");
                        Bitmap peotryBmp = readImages(folder, imageName);
                        // Scaled by Constant.createScaledBitmap with FIT logic toward half the
                        // width and an eighth of the height. For a 1080×1770 area, that target is
                        // 540×221, since integer division drops the fraction.
                        Bitmap scaledPoetryBitmap = Constant.createScaledBitmap(peotryBmp, ScalingUtilities.ScalingLogic.FIT, screenWidth / 2, screenHeight / 8);
                        if (scaledPoetryBitmap != null) {
                            DraggableBitmap draggableBitmap = new DraggableBitmap(scaledPoetryBitmap);
                            int undoId = -1;
                            // Like a text line, poetry gets the next id on first use, and later
                            // placements pass that id to replaceOverlayBitmap.
                            if (!hashMap.containsKey("Poetry")) {
                                undoId = ++hashMapCounter;
                                hashMap.put("Poetry", hashMapCounter);
                                editPhoto.addOverlayBitmap(draggableBitmap);
                            } else {
                                undoId = hashMap.get("Poetry");
                                editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
                            }
                            if (arrayList == null) {
                                arrayList = new ArrayList<>();
                            }
                            if (poetryArrayList == null) {
                                poetryArrayList = new ArrayList<>();
                            }
                            arrayList.add(undoId);
                            poetryArrayList.add(scaledPoetryBitmap);
                        }
                    }
                    break;
                // The save screen returned OK, so the temporary image folder is deleted.
                case 45:
                    TempStorageUtil.deleteFolder();
                    break;
                case PHOTO_GALLERY_REQUEST:
                    // Reuses the picker's result intent, with its image URI, to start the crop
                    // screen; that screen's result returns as PHOTO_TRANSFORM_REQUEST.
                    if (data != null && data.getData() != null) {
                        data.setClass(this, CropRotateActivity.class);
                        startActivityForResult(data, PHOTO_TRANSFORM_REQUEST);
                    }
                    break;
                case PHOTO_TRANSFORM_REQUEST:
                    if (data != null) {
                        try {
                            // The crop screen returns the image as encoded bytes under BytesImage.
                            byte[] b = data.getByteArrayExtra("BytesImage");
                            // If decoding runs out of memory, the error is caught below and the
                            // background stays as it was.
                            Bitmap customFramesBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                            // From here, the image is handled exactly like a chosen frame, under
                            // background id -1.
                            if (customFramesBitmap != null) {
                                int undoId = -1;
                                if (!hashMap.containsKey("CustomBackBG")) {
                                    hashMap.put("CustomBackBG", undoId);
                                } else {
                                    undoId = hashMap.get("CustomBackBG");
                                }
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(customFramesBitmap, screenWidth, screenHeight, true);
                                editPhoto.setImageBitmap(null);
                                editPhoto.destroyDrawingCache();
                                editPhoto.setImageBitmap(scaledBitmap);
                                if (arrayList == null) {
                                    arrayList = new ArrayList<>();
                                }
                                if (customFramesArrayList == null) {
                                    customFramesArrayList = new ArrayList<>();
                                }
                                arrayList.add(undoId);
                                customFramesArrayList.add(customFramesBitmap);
                            }

                        } catch (OutOfMemoryError e) {
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Shows the line editor filled with each line's latest text; fields two to four appear only
     * for lines that exist. txt1ArrayList is read without a null check, so it must exist when this
     * runs. The OK and cancel listeners are set again on each opening.
     */
    private void txtPopup() {
        editTextPopUp.setVisibility(View.VISIBLE);
        editTextPopUp.bringToFront();
        // Field one stays visible and is filled only when line one has a state.
        if (txt1ArrayList.size() > 0) {
            popUpEditTxt1.setText(txt1ArrayList.get(txt1ArrayList.size() - 1).arrayListEditText);
        }
        if (txt2ArrayList != null) {
            if (txt2ArrayList.size() > 0) {
                popUpEditTxt2.setVisibility(View.VISIBLE);
                popUpEditTxt2.setText(txt2ArrayList.get(txt2ArrayList.size() - 1).arrayListEditText);
            } else {
                popUpEditTxt2.setVisibility(View.GONE);
            }
        } else {
            popUpEditTxt2.setVisibility(View.GONE);
        }

        if (txt3ArrayList != null) {
            if (txt3ArrayList.size() > 0) {
                popUpEditTxt3.setVisibility(View.VISIBLE);
                popUpEditTxt3.setText(txt3ArrayList.get(txt3ArrayList.size() - 1).arrayListEditText);
            } else {
                popUpEditTxt3.setVisibility(View.GONE);
            }
        } else {
            popUpEditTxt3.setVisibility(View.GONE);
        }

        if (txt4ArrayList != null) {
            if (txt4ArrayList.size() > 0) {
                popUpEditTxt4.setVisibility(View.VISIBLE);
                popUpEditTxt4.setText(txt4ArrayList.get(txt4ArrayList.size() - 1).arrayListEditText);
            } else {
                popUpEditTxt4.setVisibility(View.GONE);
            }
        } else {
            popUpEditTxt4.setVisibility(View.GONE);
        }

        popupOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK handler. Each visible field is checked, and an empty one shows a toast and
                // blocks the whole update. A field whose text matches its line's latest text,
                // ignoring case, is set back to null and skipped, so only changed lines get a new
                // history entry.
                firstLine = null;
                secondLine = null;
                thirldLine = null;
                fourLine = null;
                boolean falg1 = true, falg2 = true, falg3 = true, falg4 = true;
                if (popUpEditTxt1.getVisibility() == View.VISIBLE) {
                    if (popUpEditTxt1.getText() == null) {
                        Toast.makeText(UrduPeotryActivity.this, "No Text Enter First line..", Toast.LENGTH_LONG).show();
                        falg1 = false;
                    } else {
                        if (popUpEditTxt1.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(UrduPeotryActivity.this, "No Text Enter First line..", Toast.LENGTH_LONG).show();
                            popUpEditTxt1.setText("");
                            falg1 = false;
                        } else {
                            firstLine = popUpEditTxt1.getText().toString();
                            if (firstLine.equalsIgnoreCase(txt1ArrayList.get(txt1ArrayList.size() - 1).arrayListEditText)) {
                                firstLine = null;
                            }
                        }
                    }
                }

                if (popUpEditTxt2.getVisibility() == View.VISIBLE) {
                    if (popUpEditTxt2.getText() == null) {
                        Toast.makeText(UrduPeotryActivity.this, "No Text Enter Second line..", Toast.LENGTH_LONG).show();
                        falg2 = false;
                    } else {
                        if (popUpEditTxt2.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(UrduPeotryActivity.this, "No Text Enter Second line..", Toast.LENGTH_LONG).show();
                            popUpEditTxt2.setText("");
                            falg2 = false;
                        } else {
                            secondLine = popUpEditTxt2.getText().toString();
                            if (secondLine.equalsIgnoreCase(txt2ArrayList.get(txt2ArrayList.size() - 1).arrayListEditText)) {
                                secondLine = null;
                            }
                        }
                    }
                }

                if (popUpEditTxt3.getVisibility() == View.VISIBLE) {
                    if (popUpEditTxt3.getText() == null) {
                        Toast.makeText(UrduPeotryActivity.this, "No Text Enter Thirld line..", Toast.LENGTH_LONG).show();
                        falg3 = false;
                    } else {
                        if (popUpEditTxt3.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(UrduPeotryActivity.this, "No Text Enter Thirld line..", Toast.LENGTH_LONG).show();
                            popUpEditTxt3.setText("");
                            falg3 = false;
                        } else {
                            thirldLine = popUpEditTxt3.getText().toString();
                            if (thirldLine.equalsIgnoreCase(txt3ArrayList.get(txt3ArrayList.size() - 1).arrayListEditText)) {
                                thirldLine = null;
                            }
                        }
                    }
                }

                if (popUpEditTxt4.getVisibility() == View.VISIBLE) {
                    if (popUpEditTxt4.getText() == null) {
                        Toast.makeText(UrduPeotryActivity.this, "No Text Enter Four line..", Toast.LENGTH_LONG).show();
                        falg4 = false;
                    } else {
                        if (popUpEditTxt4.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(UrduPeotryActivity.this, "No Text Enter Four line..", Toast.LENGTH_LONG).show();
                            popUpEditTxt4.setText("");
                            falg4 = false;
                        } else {
                            fourLine = popUpEditTxt4.getText().toString();
                            if (fourLine.equalsIgnoreCase(txt4ArrayList.get(txt4ArrayList.size() - 1).arrayListEditText)) {
                                fourLine = null;
                            }
                        }
                    }
                }
                // Only when no visible field is empty are the changed lines re-rendered and the
                // popup and keypad closed. Otherwise the popup stays open so the empty field can
                // be filled.
                if (falg1 && falg2 && falg3 && falg4) {
                    /*Frist Line Text*/
                    if (firstLine != null) {
                        // Changed lines are drawn in the current colorCode and font, not the
                        // line's earlier color.
                        Bitmap bitmap = textAsBitmap(firstLine, colorCode);
                        setTatooImage(bitmap, "TxtLogo0");
                    }
                    /*Second Line Text*/
                    if (secondLine != null) {
                        Bitmap bitmap = textAsBitmap(secondLine, colorCode);
                        setTatooImage(bitmap, "TxtLogo1");
                    }
                    /*Thirld Line Text*/
                    if (thirldLine != null) {
                        Bitmap bitmap = textAsBitmap(thirldLine, colorCode);
                        setTatooImage(bitmap, "TxtLogo2");
                    }
                    /*Fourth Line Text*/
                    if (fourLine != null) {
                        Bitmap bitmap = textAsBitmap(fourLine, colorCode);
                        setTatooImage(bitmap, "TxtLogo3");
                    }
                    popUpEditTxt1.setText("");
                    popUpEditTxt2.setText("");
                    popUpEditTxt3.setText("");
                    popUpEditTxt4.setText("");
                    if (editTextPopUp.getVisibility() == View.VISIBLE) {
                        editTextPopUp.setVisibility(View.GONE);
                    }
                    if (keyBoardView.getVisibility() == View.VISIBLE) {
                        keyBoardView.setVisibility(View.GONE);
                    }
                    // Clearing the flags makes the next field touch rebind the keypad.
                    nameEditTxtCheck = false;
                    firstEditTxtCehck = false;
                    secondEditTxtCehck = false;
                    thirldEditTxtCehck = false;
                    fourEditTxtCehck = false;
                }
            }
        });
        // Cancel discards the edits and closes the popup and keypad without changing any line.
        popupCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpEditTxt1.setText("");
                popUpEditTxt2.setText("");
                popUpEditTxt3.setText("");
                popUpEditTxt4.setText("");
                if (editTextPopUp.getVisibility() == View.VISIBLE) {
                    editTextPopUp.setVisibility(View.GONE);
                }
                if (keyBoardView.getVisibility() == View.VISIBLE) {
                    keyBoardView.setVisibility(View.GONE);
                }
                nameEditTxtCheck = false;
                firstEditTxtCehck = false;
                secondEditTxtCehck = false;
                thirldEditTxtCehck = false;
                fourEditTxtCehck = false;
            }
        });
    }

    /**
     * Decodes the asset at folder/name. RGB_565 uses 2 bytes per pixel and has no alpha channel,
     * so a 1080×1920 image takes 4,147,200 bytes instead of 8,294,400. Any Throwable, including a
     * missing file or OutOfMemoryError, is printed, and null is returned.
     */
    private Bitmap readImages(String folder, String imageName) {
        // get input stream; it is closed when the decode ends
        try (InputStream stream = getAssets().open(folder + "/" + imageName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Full decode at the original size: no bounds-only pass and no subsampling.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Back or home closes whatever is open first: the keypad, then the line editor. With neither
     * open, the exit ad is shown if it has loaded, and its dismissal finishes; otherwise the
     * activity finishes at once. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (keyBoardView.getVisibility() == View.VISIBLE) {
                keyBoardView.setVisibility(View.GONE);
                // The flags are cleared so the keypad rebinds on the next field touch.
                nameEditTxtCheck = false;
                firstEditTxtCehck = false;
                secondEditTxtCehck = false;
                thirldEditTxtCehck = false;
                fourEditTxtCehck = false;
            } else if (editTextPopUp.getVisibility() == View.VISIBLE) {
                editTextPopUp.setVisibility(View.GONE);
                nameEditTxtCheck = false;
                firstEditTxtCehck = false;
                secondEditTxtCehck = false;
                thirldEditTxtCehck = false;
                fourEditTxtCehck = false;
            } else {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * Renders one line of text at 80 px in fontArr[fontIndex] into a bitmap sized to it. The top
     * of the bitmap sits at the font's ascent, so baseline = -ascent. Example: ascent -74 and
     * descent 20 give baseline 74 and height (int)(74 + 20 + 0.5) = 94. Width is the measured
     * advance, rounded; an empty string measures 0, which createBitmap rejects, so the text must
     * be non-empty.
     */
    private Bitmap textAsBitmap(String text, int colorCode) {
        Paint paint = new Paint();
        paint.setTextSize(80);
        paint.setColor(colorCode);
        paint.setTextAlign(Paint.Align.LEFT);
        // The font comes from the shared fontIndex, so it is set before calling, as undo and redo
        // do.
        paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[fontIndex] + ".ttf"));
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Opens the color picker, starting at white. A picked color that differs from colorCode tints
     * the newest poetry image and re-renders every existing text line, each as a new history
     * entry; picking the current colorCode does nothing.
     */
    private void showColorPickerDialogDemo() {
        // initial color passed to the picker
        int initialColor = Color.WHITE;
        ColorPickerDialog dialog = new ColorPickerDialog(this,
                initialColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Compared with colorCode, which only text recoloring updates. A recolor with
                // poetry alone leaves colorCode unchanged, so the same color can be applied again.
                if (colorCode != color) {
                    boolean poetryFlag = false;
                    // Poetry: the newest bitmap is tinted and placed under the Poetry id, and the
                    // id and tinted bitmap are pushed, so undo brings back the previous tint.
                    if (poetryArrayList != null && poetryArrayList.size() > 0) {
                        poetryFlag = true;
                        Bitmap bitmap = poetryArrayList.get(poetryArrayList.size() - 1);
                        bitmap = changeBitmapColor(bitmap, color);
                        if (bitmap != null) {
                            int undoId = -1;
                            DraggableBitmap draggableBitmap = new DraggableBitmap(bitmap);
                            if (!hashMap.containsKey("Poetry")) {
                                undoId = ++hashMapCounter;
                                hashMap.put("Poetry", hashMapCounter);
                                editPhoto.addOverlayBitmap(draggableBitmap);
                            } else {

                                undoId = hashMap.get("Poetry");
                                editPhoto.replaceOverlayBitmap(draggableBitmap, undoId);
                            }

                            if (arrayList == null) {
                                arrayList = new ArrayList<>();
                            }
                            arrayList.add(undoId);
                            poetryArrayList.add(bitmap);
                        }

                    }
                    // Text: colorCode takes the new color, and each line's latest text is
                    // re-rendered with it through setTatooImage.
                    if (txt1ArrayList != null && txt1ArrayList.size() > 0) {
                        poetryFlag = true;
                        colorCode = color;
                        firstLine = null;
                        secondLine = null;
                        thirldLine = null;
                        fourLine = null;
                        firstLine = txt1ArrayList.get(txt1ArrayList.size() - 1).arrayListEditText;
                        if (txt2ArrayList != null && txt2ArrayList.size() > 0) {
                            secondLine = txt2ArrayList.get(txt2ArrayList.size() - 1).arrayListEditText;
                        }
                        if (txt3ArrayList != null && txt3ArrayList.size() > 0) {
                            thirldLine = txt3ArrayList.get(txt3ArrayList.size() - 1).arrayListEditText;
                        }
                        if (txt4ArrayList != null && txt4ArrayList.size() > 0) {
                            fourLine = txt4ArrayList.get(txt4ArrayList.size() - 1).arrayListEditText;
                        }
                        if (firstLine != null) {
                            Bitmap bitmap = textAsBitmap(firstLine, color);
                            setTatooImage(bitmap, "TxtLogo0");
                        }
                        if (secondLine != null) {
                            Bitmap bitmap = textAsBitmap(secondLine, color);
                            setTatooImage(bitmap, "TxtLogo1");
                        }
                        if (thirldLine != null) {
                            Bitmap bitmap = textAsBitmap(thirldLine, color);
                            setTatooImage(bitmap, "TxtLogo2");
                        }
                        if (fourLine != null) {
                            Bitmap bitmap = textAsBitmap(fourLine, color);
                            setTatooImage(bitmap, "TxtLogo3");
                        }
                    }
                    // Either branch sets poetryFlag. With neither poetry nor text present, there
                    // is nothing to recolor.
                    if (!poetryFlag) {
                        Toast.makeText(UrduPeotryActivity.this, "No Text Enter..", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        dialog.show();

    }

    /**
     * Tints a bitmap with one color. The SRC_IN filter keeps each drawn pixel's alpha and replaces
     * its color, so visible shapes take the new color and transparent pixels stay transparent.
     */
    private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;

    }


    /**
     * Touching a text field turns off its focusability, so the system keyboard does not open, then
     * shows the in-layout keypad on top and binds it to that field. The flags limit binding to the
     * moments the touched field changes. Returning false lets the field still receive the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.nameEditText:
                nameEditText.setFocusableInTouchMode(false);
                nameEditText.setFocusable(false);
                if (keyBoardView.getVisibility() == View.GONE) {
                    keyBoardView.setVisibility(View.VISIBLE);
                }
                keyBoardView.bringToFront();
                if (!nameEditTxtCheck) {
                    urduKeyPad(nameEditText);
                    nameEditTxtCheck = true;
                    firstEditTxtCehck = false;
                    secondEditTxtCehck = false;
                    thirldEditTxtCehck = false;
                    fourEditTxtCehck = false;
                }
                break;
            case R.id.popUpEditTxt1:
                popUpEditTxt1.setFocusableInTouchMode(false);
                popUpEditTxt1.setFocusable(false);
                if (keyBoardView.getVisibility() == View.GONE) {
                    keyBoardView.setVisibility(View.VISIBLE);
                }
                keyBoardView.bringToFront();
                if (!firstEditTxtCehck) {
                    urduKeyPad(popUpEditTxt1);
                    nameEditTxtCheck = false;
                    firstEditTxtCehck = true;
                    secondEditTxtCehck = false;
                    thirldEditTxtCehck = false;
                    fourEditTxtCehck = false;
                }
                break;
            case R.id.popUpEditTxt2:
                popUpEditTxt2.setFocusableInTouchMode(false);
                popUpEditTxt2.setFocusable(false);
                if (keyBoardView.getVisibility() == View.GONE) {
                    keyBoardView.setVisibility(View.VISIBLE);
                }
                keyBoardView.bringToFront();
                if (!secondEditTxtCehck) {
                    urduKeyPad(popUpEditTxt2);
                    nameEditTxtCheck = false;
                    firstEditTxtCehck = false;
                    secondEditTxtCehck = true;
                    thirldEditTxtCehck = false;
                    fourEditTxtCehck = false;
                }
                break;
            case R.id.popUpEditTxt3:
                popUpEditTxt3.setFocusableInTouchMode(false);
                popUpEditTxt3.setFocusable(false);
                if (keyBoardView.getVisibility() == View.GONE) {
                    keyBoardView.setVisibility(View.VISIBLE);
                }
                keyBoardView.bringToFront();
                if (!thirldEditTxtCehck) {
                    urduKeyPad(popUpEditTxt3);
                    nameEditTxtCheck = false;
                    firstEditTxtCehck = false;
                    secondEditTxtCehck = false;
                    thirldEditTxtCehck = true;
                    fourEditTxtCehck = false;
                }
                break;
            case R.id.popUpEditTxt4:
                popUpEditTxt4.setFocusableInTouchMode(false);
                popUpEditTxt4.setFocusable(false);
                if (keyBoardView.getVisibility() == View.GONE) {
                    keyBoardView.setVisibility(View.VISIBLE);
                }
                keyBoardView.bringToFront();
                if (!fourEditTxtCehck) {
                    urduKeyPad(popUpEditTxt4);
                    nameEditTxtCheck = false;
                    firstEditTxtCehck = false;
                    secondEditTxtCehck = false;
                    thirldEditTxtCehck = false;
                    fourEditTxtCehck = true;
                }
                break;
        }
        return false;
    }

    /**
     * Log tag for the ad callbacks. As an instance field it is set when the activity is
     * constructed, before any callback runs.
     */
    private final String TAG = UrduPeotryActivity.class.getSimpleName();

    /**
     * Releases the ad. Any exception from that is ignored so that super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * ********************Urdu KeyPad*****************************
     */
    private void urduKeyPad(EditText editText) {
        // Binds the keypad to this field and hides the system keyboard. The 31 key buttons are
        // looked up and wired only on the first call; later calls just switch the target.
        mEditText = editText;
        mhideDefaultKeyboard(editText);
        if (mB == null) {
            mB = new Button[31];
            setKeyboardKeys();
        }
    }

    /**
     * Hides the soft keyboard using the field's window token; flag 0 asks for no special hide
     * options.
     */
    public void mhideDefaultKeyboard(EditText edittext) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    /**
     * Looks up the keys in layout order, routes their clicks to onClick, and applies a starting
     * layout from the shift key's tag: a key tagged shiftoff switches to the sL set, and one
     * tagged shifton to the cL set.
     */
    private void setKeyboardKeys() {
        mB[0] = findViewById(R.id.xA);
        mB[1] = findViewById(R.id.xB);
        mB[2] = findViewById(R.id.xC);
        mB[3] = findViewById(R.id.xD);
        mB[4] = findViewById(R.id.xE);
        mB[5] = findViewById(R.id.xF);
        mB[6] = findViewById(R.id.xG);
        mB[7] = findViewById(R.id.xH);
        mB[8] = findViewById(R.id.xI);
        mB[9] = findViewById(R.id.xJ);
        mB[10] = findViewById(R.id.xK);
        mB[11] = findViewById(R.id.xL);
        mB[12] = findViewById(R.id.xM);
        mB[13] = findViewById(R.id.xN);
        mB[14] = findViewById(R.id.xO);
        mB[15] = findViewById(R.id.xP);
        mB[16] = findViewById(R.id.xQ);
        mB[17] = findViewById(R.id.xR);
        mB[18] = findViewById(R.id.xS);
        mB[19] = findViewById(R.id.xT);
        mB[20] = findViewById(R.id.xU);
        mB[21] = findViewById(R.id.xV);
        mB[22] = findViewById(R.id.xW);
        mB[23] = findViewById(R.id.xX);
        mB[24] = findViewById(R.id.xY);
        mB[25] = findViewById(R.id.xZ);
        mB[26] = findViewById(R.id.xS2);
        mB[27] = findViewById(R.id.xS3);
        mB[28] = findViewById(R.id.xS4);
        mB[29] = findViewById(R.id.xS5);
        mB[30] = findViewById(R.id.xS6);
        mBSpace = findViewById(R.id.xSpace);
        mBChange = findViewById(R.id.xChange);
        mBack = findViewById(R.id.xBack);
        mNum = findViewById(R.id.xNum);
        // Loops over mB, whose length of 31 matches sL and cL.
        for (int z = 0; z < mB.length; z++) {
            mB[z].setOnClickListener(this);
        }
        mBSpace.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBChange.setOnClickListener(this);
        mNum.setOnClickListener(this);
        if (mBChange.getTag().equals("shiftoff")) {
            changeShiftONLetters();
            changeShiftONTags();
        } else if (mBChange.getTag().equals("shifton")) {
            changeShiftOFFLetters();
            changeShiftOFFTags();
        }
    }

    /**
     * Shows sL as the labels. The two shift-on methods always run together, and the tag method's
     * later num tag overrides the 12# set here.
     */
    private void changeShiftONLetters() {
        mBChange.setVisibility(View.VISIBLE);
        for (int a = 0; a < sL.length; a++) {
            mB[a].setText(sL[a]);
        }
        mNum.setTag("12#");

    }

    /**
     * Keys type their tag, so the tags follow the labels. The shift key is marked shifton.
     */
    private void changeShiftONTags() {
        for (int a = 0; a < sL.length; a++) {
            mB[a].setTag(sL[a]);
        }
        mBChange.setTag("shifton");
        mNum.setTag("num");

    }

    /**
     * Shows cL as the labels and marks the shift key shiftoff here rather than in the tag method,
     * so both methods of a pair must run for the state to be consistent.
     */
    private void changeShiftOFFLetters() {
        mBChange.setVisibility(View.VISIBLE);
        for (int a = 0; a < cL.length; a++) {
            mB[a].setText(cL[a]);
        }
        mBChange.setTag("shiftoff");
        mNum.setText("ABC12#");

    }

    /**
     * Sets the typed strings to cL, completing the unshifted layout together with the labels.
     */
    private void changeShiftOFFTags() {
        for (int a = 0; a < cL.length; a++) {
            mB[a].setTag(cL[a]);
        }
        mNum.setTag("num");
    }

    /**
     * Appends the key's tag to the bound field, and a key without a tag types nothing. Example:
     * after a shift press the tags are the sL entries, so the same key types a different
     * character.
     */
    private void AddTextToEditBox(View v) {
        String val = (String) v.getTag();
        if (val != null) {
            mEditText.append(val);
        }
    }

    /**
     * Deletes one UTF-16 character from the end by resetting the text to everything but the last
     * character; append leaves the cursor at the end. A key that typed two characters needs two
     * presses to remove.
     */
    private void removeCh(View v) {
        CharSequence currentText = mEditText.getText();
        if (currentText != null && currentText.length() > 0) {
            mEditText.setText("");
            mEditText.append(currentText.subSequence(0, currentText.length() - 1));
        }

    }
}
