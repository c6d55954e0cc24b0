// Stands in for the absent engine: preferences kept in Android SharedPreferences.
package com.badlogic.gdx.backends.android;

import android.content.SharedPreferences;
import com.badlogic.gdx.Preferences;

public class AndroidPreferences implements Preferences {
    public final SharedPreferences sharedPrefs;
    public SharedPreferences.Editor editor;

    public AndroidPreferences(SharedPreferences preferences) {
        sharedPrefs = preferences;
    }

    /** starts editing */
    public void edit() {
        if (editor == null) editor = sharedPrefs.edit();
    }

    public void flush() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPrefs.getBoolean(key, defValue);
    }

    public int getInteger(String key, int defValue) {
        return sharedPrefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPrefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPrefs.getString(key, defValue);
    }

    /**
     * Returns nothing here, where libGDX's put methods return the Preferences itself so calls can
     * be chained.
     */
    public void putBoolean(String key, boolean value) {
        edit();
        editor.putBoolean(key, value);
    }

    public void putInteger(String key, int value) {
        edit();
        editor.putInt(key, value);
    }

    public void putString(String key, String value) {
        edit();
        editor.putString(key, value);
    }
}
