package com.galvedex.urdu.poetry.on.photo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvedex.urdu.poetry.on.photo.constant.ImageScannerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the finished picture from the extra "ImgUrl" (a file:/// Url of the editor's temporary
 * file) and lets the user save it to the pictures folder or share it.
 */
public class UrduPeotrySaveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Folder under the public pictures directory that Save copies into.
     */
    private static final String FOLDER_NAME = "UrduPoetry";
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        // The editor deletes its temporary folder on RESULT_OK, so leaving the screen in any way
        // returns it.
        setResult(RESULT_OK);
        // The editor builds the Url as "file:///" + path, so the path may start with "//"; File
        // folds the repeated slash.
        imageFile = new File(Uri.parse(getIntent().getStringExtra("ImgUrl")).getPath());
        ImageView image = findViewById(R.id.save_image);
        try {
            InputStream in = new FileInputStream(imageFile);
            try {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Left empty, as when the picture cannot be decoded.
        }
        findViewById(R.id.save_saveBtn).setOnClickListener(this);
        findViewById(R.id.save_shareBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_saveBtn:
                saveImage();
                break;
            case R.id.save_shareBtn:
                shareImage();
                break;
        }
    }

    /**
     * Copies the picture, under the same file name, into Pictures/UrduPoetry, has it scanned and
     * tells the user where it went.
     */
    private void saveImage() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
        folder.mkdirs();
        File target = new File(folder, imageFile.getName());
        try {
            copyFile(imageFile, target);
            new ImageScannerAdapter(getApplicationContext()).scanImage(target.getAbsolutePath());
            Toast.makeText(this, "Saved to " + target.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture.", Toast.LENGTH_LONG).show();
        }
    }

    private void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Offers the shown picture to other apps through a chooser, as a content Uri they may read.
     */
    private void shareImage() {
        Uri uri = FileProvider.getUriForFile(this, "com.galvedex.urdu.poetry.on.photo.fileprovider", imageFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
}
