/*
 * Stores a language label under "languagename" through PrefsHelper and checks which locale
 * LanguageUtils puts first in the resources' configuration, both when called directly and when an
 * activity opens.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.activityes.AboutUsActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {
    /**
     * Captured before any test changes the default locale and restored after each test, so one
     * test's language does not leak into the next.
     */
    private final Locale saved = Locale.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restore() { Locale.setDefault(saved); }

    private Locale locale(Context c) { return c.getResources().getConfiguration().getLocales().get(0); }

    @Test
    public void storedLanguageSetsLocaleWhenScreenOpens() {
        PrefsHelper.putString(app, "languagename", app.getString(R.string.french));
        assertEquals(new Locale("fr"), locale(Robolectric.setupActivity(AboutUsActivity.class)));
    }

    @Test
    public void labelsMapToLocalesAndOthersToEmpty() {
        int[] labels = {R.string.english, R.string.hindi, R.string.indonesia, R.string.portuguese, R.string.spanish, R.string.french};
        String[] codes = {"en", "hi", "in", "pt", "es", "fr", "", ""};
        for (int i = 0; i < codes.length; i++) {
            // Indexes 0 to 5 store the six labels, 6 an unknown label and 7 null; both of the last
            // two give the empty locale.
            PrefsHelper.putString(app, "languagename", i < 6 ? app.getString(labels[i]) : i == 6 ? "Klingon" : null);
            LanguageUtils.applyLanguage(app);
            assertEquals(codes[i], new Locale(codes[i]), locale(app));
        }
    }
}
