/*
 * Shows a loaded native ad full screen with a skip control that unlocks after a countdown. The ad
 * is read from the static nativeAd field; onCreate binds its headline, body, call to action, icon
 * and first image to the layout and registers the ad with the NativeAdView. The back key does
 * nothing, so the skip control is how the user leaves, and onDestroy releases the ad when the
 * screen finishes.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torlarex.girl.men.police.suit.photo.editor.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenNativeActivity extends AppCompatActivity {
    /**
     * Shared through a static with whatever screen loads the ad; cleared in onDestroy once this
     * screen is finishing.
     */
    public static NativeAd nativeAd;

    TextView skipView;
    /**
     * Starts at 6; the first tick runs at once, so the label first shows 5s and the button unlocks
     * about five seconds later.
     */
    int secondsLeft = 6;

    @Override
    public void onBackPressed() {

    }

    // Counts down once per second; the skip button is enabled only when it reaches zero
    private void startCountdown() {
        // java.util.Timer runs its task on its own thread, so text changes go through
        // runOnUiThread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    secondsLeft--;
                    // Stopped on the tick that reaches zero, so the count never passes it.
                    if (secondsLeft == 0) timer.cancel();
                    FullScreenNativeActivity.this.runOnUiThread(new Runnable() {
                        @SuppressLint({"SetTextI18n"})
                        public void run() {
                            // Runs on each tick; on the zero tick the branch below then replaces
                            // the text and enables the view.
                            skipView.setText("Skip " + secondsLeft + "s");
                            skipView.setEnabled(false);
                            if (secondsLeft == 0) {
                                skipView.setText("Skip ads >>");
                                skipView.setEnabled(true);
                                timer.cancel();
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullnative_ads);

        NativeAdView adView = findViewById(R.id.nativeAppInstallAdView);
        skipView = findViewById(R.id.skipTextView);
        // The skip view closes the screen; while disabled it does not perform clicks.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView bannerImageView = findViewById(R.id.bannerImageView);
        ImageView appIconImageView = findViewById(R.id.appIconImageView);
        TextView headerTextView = findViewById(R.id.headerTextView);
        TextView bodyTextView = findViewById(R.id.bodyTextView);
        Button installBtn = findViewById(R.id.installBtn);

        adView.setImageView(bannerImageView);
        adView.setIconView(appIconImageView);
        adView.setHeadlineView(headerTextView);
        adView.setBodyView(bodyTextView);
        adView.setCallToActionView(installBtn);

        // If nativeAd is null the first call throws and the outer catch skips all text and icon
        // binding.
        try {
            if (nativeAd.getHeadline() != null) {
                try {
                    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                } catch (Exception e) {
                }
            }

            if (nativeAd.getBody() != null) {
                try {
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                } catch (Exception e) {
                }
            }

            if (nativeAd.getCallToAction() != null) {
                try {
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                } catch (Exception e) {
                }
            }

            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        } catch (Exception e) {
        }

        try {
            List<NativeAd.Image> images = null;
            // The first image, if any, fills the banner view.
            if (nativeAd != null && nativeAd.getImages().size() > 0) {
                images = nativeAd.getImages();
            }
            if (images != null && images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
            if (nativeAd != null) {
                // setNativeAd registers the bound views with the ad, after their contents are
                // filled in.
                adView.setNativeAd(nativeAd);
            }
        } catch (Exception e2) {
        }

        // The countdown starts after binding, on every creation, including a recreated screen.
        startCountdown();
    }

    /**
     * Once the screen is closed for good the ad is destroyed and let go; a recreated screen still
     * shows it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
