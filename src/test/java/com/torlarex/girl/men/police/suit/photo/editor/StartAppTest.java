/*
 * Finds the launcher activity through the package manager's launch intent and builds it through
 * setup after Host.prepare, then walks its decor view for text. The same view is laid out at 480
 * by 800, drawn into a bitmap of that size and saved as a PNG. The test then checks the button
 * labels, in view order, and that the file is not empty.
 */
package com.torlarex.girl.men.police.suit.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher would: the MAIN/LAUNCHER activity from the manifest, after the host's
 * part (Host.prepare). Prints the texts on screen and writes target/start-screen.png. The README's
 * start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherScreenShowsItsThreeButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.prepare();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the intent's component, so the manifest, not the test, decides
        // which activity starts.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        List<String> buttons = new ArrayList<>();
        collectTexts(root, buttons);
        // Exact specs equal to the bitmap's size, with layout at the same bounds, make the drawn
        // tree fill the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());

        assertEquals(List.of("Start", "My Work", "About us"), buttons);
        assertTrue(png.length() > 0);
    }

    /** Prints every text shown on screen and collects the buttons' labels. */
    private static void collectTexts(View view, List<String> buttons) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden buttons are
        // not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen text: " + ((TextView) view).getText());
            // Button is a TextView, so a button is listed only when its text is not empty.
            if (view instanceof Button) {
                buttons.add(((TextView) view).getText().toString());
            }
        }
        // Children are visited depth first in index order, which fixes the order the assertion
        // expects.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }
}
