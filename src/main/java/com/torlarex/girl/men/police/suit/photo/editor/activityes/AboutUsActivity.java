/*
 * Shows an about screen: it applies the app language through LanguageUtils, paints a white status
 * bar with dark icons, fills the title and a fixed version label, and closes through the back
 * arrow.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.LanguageUtils;

public class AboutUsActivity extends AppCompatActivity {
    private TextView versionView, titleView;
    private ImageView backView;

    private void setupStatusBar() {
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, and
        // translucent status is cleared so the color is not overlaid.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The light status-bar icon flag and status-bar color are only applied on Marshmallow and
        // above, where dark icons can be asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        LanguageUtils.applyLanguage(this);
        setupStatusBar();
        this.versionView = findViewById(R.id.version);
        this.titleView = findViewById(R.id.tv_tital);
        this.backView = findViewById(R.id.iv_back);
        this.titleView.setText(getResources().getString(R.string.aboutUs));
        // The version label is a fixed string, not read from the package info, so it only changes
        // when this line is edited.
        this.versionView.setText("( 4.2 )");
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the system back key, which finishes this screen.
                AboutUsActivity.this.onBackPressed();
            }
        });
    }
}
