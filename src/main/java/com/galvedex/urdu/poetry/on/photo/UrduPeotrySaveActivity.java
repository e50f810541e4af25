package com.galvedex.urdu.poetry.on.photo;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written (issue 6)
public class UrduPeotrySaveActivity extends AppCompatActivity {
}
