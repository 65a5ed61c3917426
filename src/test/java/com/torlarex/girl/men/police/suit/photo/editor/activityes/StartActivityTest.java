/*
 * Drives the launch screen under Robolectric, which only records the activities it starts. Each
 * click's intent is read back from the shadow, and where a test needs the next screen, that screen
 * is built from the intent by hand. The tests follow the photo pick into MainActivity, the back
 * key into the exit dialog, and the about screen.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calsavik.loadads.AdManager;
import com.torlarex.girl.men.police.suit.photo.editor.Host;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.ExitDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Activity start;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare();
        // Cleared before the activity is built, so the activity does not pick up an AdManager
        // instance left by an earlier test.
        AdManager.instance = null;
        // setup() runs create, start and resume so the views exist for findViewById; the intent is
        // the package's launch intent.
        start = Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private Intent click(int id) {
        start.findViewById(id).performClick();
        // Pops the oldest recorded start, so each call returns the intent of this click, or null
        // if the click started nothing.
        return shadowOf(start).getNextStartedActivity();
    }

    private ExitDialog back() {
        // Back counts as pressed on the key-up that follows a key-down, so both events are sent.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ExitDialog d = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void buttonsOpenScreensAndBackAsksBeforeExit() {
        assertEquals(MyWorkActivity.class.getName(), click(R.id.btn_my_work).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click(R.id.btn_about_us).getComponent().getClassName());
        start.findViewById(R.id.btn_start).performClick();
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/7");
        // Answers the pick with RESULT_OK and the photo's uri, which must reach MainActivity
        // unchanged.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(photo, main.getData());

        ExitDialog d = back();
        d.findViewById(R.id.mRlCancel).performClick();
        // Cancel must close the dialog and leave the activity running.
        assertFalse(d.isShowing() || start.isFinishing());
        d = back();
        d.findViewById(R.id.mTvExit).performClick();
        assertTrue(!d.isShowing() && start.isFinishing());
    }

    @Test
    public void aboutUsShowsTitleVersionAndBackLeaves() {
        // The click's intent was only recorded, so the about screen is built from it here.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, click(R.id.btn_about_us)).setup().get();
        assertEquals("About us", ((TextView) about.findViewById(R.id.tv_tital)).getText().toString());
        assertEquals("( 4.2 )", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }
}
