package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;

import java.io.File;

/**
 * Shows the saved picture whose path comes in the "prth" extra and shares it through the system
 * chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Null when the save failed; the screen then shows nothing and shares nothing.
        final String path = getIntent().getStringExtra("prth");
        ((ImageView) findViewById(R.id.iv_share)).setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            if (path == null) return;
            Intent share = new Intent(Intent.ACTION_SEND);
            // The type is built from PhotoStorage.imageExtension, which must be a valid image
            // subtype name.
            share.setType("image/" + PhotoStorage.imageExtension);
            // The stream goes as a Uri from PhotoStorage.getFileUri, not as the file path.
            share.putExtra(Intent.EXTRA_STREAM, PhotoStorage.getFileUri(this, new File(path)));
            // Lets the chosen app read that Uri without holding a storage permission of its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser is shown every time, even when a default share target exists.
            startActivity(Intent.createChooser(share, getString(R.string.share_via)));
        });
    }
}
