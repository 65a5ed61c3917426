package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.calsavik.loadads.AdManager;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.ExitDialog;

/**
 * Launcher screen: picks a photo for the suit screen, or opens My Work or About us. Back asks
 * through the exit dialog.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * The picked image goes to MainActivity as the intent's data; a cancelled pick gives null and
     * opens nothing.
     */
    ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null) {
            // The read grant passes this activity's access to the picked content on to
            // MainActivity.
            startActivity(new Intent(this, MainActivity.class).setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The ids are set each time the launcher is created, so screens opened from here find them
        // already set.
        AdManager.getInstance(this).setAdUnitIds(getString(R.string.app_open_ad_unit_id), getString(R.string.interstitial_ad_unit_id),
                getString(R.string.native_ad_unit_id), getString(R.string.native_fallback_ad_unit_id));

        findViewById(R.id.btn_start).setOnClickListener(v -> pickImageLauncher.launch("image/*"));
        findViewById(R.id.btn_my_work).setOnClickListener(v -> startActivity(new Intent(this, MyWorkActivity.class)));
        findViewById(R.id.btn_about_us).setOnClickListener(v -> startActivity(new Intent(this, AboutUsActivity.class)));
    }

    /**
     * Does not leave at once: the dialog's Exit finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // A new dialog is built on every back press, and super is not called, so back alone never
        // finishes the activity.
        new ExitDialog(this).show();
    }
}
