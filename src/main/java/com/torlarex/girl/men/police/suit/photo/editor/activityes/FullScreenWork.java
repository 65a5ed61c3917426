/*
 * Decodes the chosen picture from its file path into the full-screen image view, and the back
 * button just finishes the activity.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torlarex.girl.men.police.suit.photo.editor.R;

/**
 * Shows one saved picture, the one at the "pos" extra in MyWorkActivity.images.
 */
public class FullScreenWork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_work);
        // With no "pos" extra the first picture is shown; MyWorkActivity.images must already hold
        // the given index when this screen starts.
        String path = MyWorkActivity.images.get(getIntent().getIntExtra("pos", 0)).getPath();
        ((ImageView) findViewById(R.id.iv_full)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
