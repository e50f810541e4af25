package com.galvedex.urdu.poetry.on.photo;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written (issue 5)
public class CropRotateActivity extends AppCompatActivity {
}
