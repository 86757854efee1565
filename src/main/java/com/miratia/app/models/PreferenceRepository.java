/*
 * Stores reader and library settings in the "viewerPreferences" file and assembles a ReaderConfig
 * for opening a resource. getReaderConfig combines the stored orientation, font-size and theme
 * indexes with the text-size array and with themes parsed from the styles.json asset under
 * localized names. It then adds the resource's last reading position and the stored tone. The
 * font-size key it reads is the one setFontSizeIndex writes.
 */
package com.miratia.app.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import com.example.data.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.miratia.app.reader.ReaderConfig;
import com.miratia.app.reader.styling.ListStyleProperty;

import io.reactivex.Single;

import java.util.List;

public class PreferenceRepository {
    public static final String SHARED_PREFERENCES_NAME = "viewerPreferences";
    private static final String PREF_SORT_ORDER = "SORT_ORDER";
    private static final String PREF_SORT_DIR = "SORT_DIR";
    private static final String PREF_TONE = "TONE";

    public static final String PREF_SORT_DIR_ASC = "ASC";
    public static final String PREF_SORT_DIR_DESC = "DESC";

    private SharedPreferences preferences;
    public PreferenceRepository(Context context) {
        preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setLibraryOrderBy(String value) {
        preferences
                .edit()
                .putString(PREF_SORT_ORDER, value)
                .apply();
    }

    public void setLibrarySortDirection(String value) {
        preferences
                .edit()
                .putString(PREF_SORT_DIR, value)
                .apply();
    }

    /**
     * The work runs when the Single is subscribed, not when this is called; a failure to open or
     * parse styles.json comes out as the Single's error.
     */
    public Single<ReaderConfig> getReaderConfig(Context context, final Resource resource) {
        return Single.fromCallable(() -> {
            // The default -1 equals SCREEN_ORIENTATION_UNSPECIFIED, so an unset preference and a
            // stored sensor orientation both give an unspecified orientation.
            int screenOrientation = preferences.getInt("orientation", -1);
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            // sizeIndex and themeIndex are indexes into the sizes and themes built below; no range
            // check is made here.
            int sizeIndex = preferences.getInt("fontSize", 4);
            int themeIndex = preferences.getInt("themeMode", 0);

            String[] sizes = context.getResources().getStringArray(R.array.text_sizes);
            List<ListStyleProperty.ListOption> themes =
                    new ObjectMapper().readValue(
                            context.getAssets().open("styles.json"),
                            new TypeReference<List<ListStyleProperty.ListOption>>() {});

            // Localize theme names
            for (ListStyleProperty.ListOption theme : themes) {
                // Names other than these four keep their text from styles.json; continue just
                // moves on to the next theme.
                switch (theme.name) {
                    case "White":
                        theme.name = context.getString(R.string.reader_settings_color_white);
                        continue;
                    case "Sepia":
                        theme.name = context.getString(R.string.reader_settings_color_sepia);
                        continue;
                    case "Green":
                        theme.name = context.getString(R.string.reader_settings_color_green);
                        continue;
                    case "Black":
                        theme.name = context.getString(R.string.reader_settings_color_black);
                        continue;
                }
            }

            ReaderConfig readerConfig = new ReaderConfig();
            readerConfig.screenOrientation = screenOrientation;
            readerConfig.sizeIndex = sizeIndex;
            readerConfig.sizes = sizes;
            readerConfig.themeIndex = themeIndex;
            readerConfig.themes = themes;
            readerConfig.lastReadLocation = resource.getLastLocation();
            readerConfig.lastReadPage = resource.getLastPage();
            readerConfig.lastIdRef = resource.getLastIdRef();
            readerConfig.tone = getTone();

            return readerConfig;
        });
    }

    /**
     * Defaults to "light" when no tone has been stored.
     */
    public String getTone() {
        return preferences.getString(PREF_TONE, "light");
    }

    public void setTone(String value) {
        preferences.edit().putString(PREF_TONE, value).apply();
    }

    public void setFontSizeIndex(Integer value) {
        preferences.edit().putInt("fontSize", value).apply();
    }

    public int getFontSizeIndex() {
        return preferences.getInt("fontSize", 0);
    }

    public String getLibraryOrderBy() {
        return "lastAccess";
    }

    public String getLibrarySortDirection() {
        return PREF_SORT_DIR_DESC;
    }
}
