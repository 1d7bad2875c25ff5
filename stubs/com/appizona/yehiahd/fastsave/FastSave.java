// Stand-in for the FastSave library's FastSave: a singleton over one SharedPreferences file.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage kept in the SharedPreferences file "FastSave". Call {@link #init} once (the
 * app does it in Application.onCreate) before {@link #getInstance}.
 */
public class FastSave {

    /** Name of the SharedPreferences file that holds every value. */
    static final String PREFERENCES_NAME = "FastSave";

    private static volatile FastSave instance;

    private final SharedPreferences preferences;

    private FastSave(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Opens the preferences file through the given context; later calls replace the instance. */
    public static void init(Context context) {
        instance = new FastSave(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    /** Returns the instance made by {@link #init}; throws IllegalStateException before init. */
    public static FastSave getInstance() {
        FastSave current = instance;
        if (current == null) {
            throw new IllegalStateException("FastSave.init(Context) has not been called.");
        }
        return current;
    }

    /** Stores a boolean under the key. */
    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** Returns the boolean stored under the key, or defaultValue if there is none. */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
