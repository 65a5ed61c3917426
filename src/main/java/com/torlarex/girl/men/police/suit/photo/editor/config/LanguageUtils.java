/*
 * Switches the app's display language to the one whose name is saved under the "languagename"
 * preference. It matches that name against localized language-name strings, then sets the default
 * locale and the resource configuration's locale and layout direction. Any exception is caught and
 * only its stack trace is printed.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import android.content.Context;
import android.content.res.Configuration;

import com.torlarex.girl.men.police.suit.photo.editor.R;

import java.util.Locale;

public class LanguageUtils {

    public static void applyLanguage(Context context) {
        try {
            // This stays empty when the stored name matches none of the six names. The names are
            // read in the current locale, so the stored text must equal the string as it resolves
            // now.
            String lang = "";
            if (PrefsHelper.getString(context, "languagename").equals(context.getString(R.string.english))) {
                lang = "en";
            } else if (PrefsHelper.getString(context, "languagename").equals(context.getString(R.string.hindi))) {
                lang = "hi";
            } else if (PrefsHelper.getString(context, "languagename").equals(context.getString(R.string.indonesia))) {
                lang = "in";
            } else if (PrefsHelper.getString(context, "languagename").equals(context.getString(R.string.portuguese))) {
                lang = "pt";
            } else if (PrefsHelper.getString(context, "languagename").equals(context.getString(R.string.spanish))) {
                lang = "es";
            } else if (PrefsHelper.getString(context, "languagename").equals(context.getString(R.string.french))) {
                lang = "fr";
            }

            // The locale and layout direction are set on the resources' own configuration, which is
            // then passed to updateConfiguration.
            Configuration config = context.getResources().getConfiguration();
            Locale locale = new Locale(lang);
            // This changes the process-wide default locale, not just this context's resources.
            Locale.setDefault(locale);

            config.setLocale(locale);
            config.setLayoutDirection(locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
