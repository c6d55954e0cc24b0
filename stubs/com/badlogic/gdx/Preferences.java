// Stands in for the absent engine: named preferences.
package com.badlogic.gdx;

public interface Preferences {
    void flush();

    boolean getBoolean(String key, boolean defValue);

    int getInteger(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    void putBoolean(String key, boolean value);

    void putInteger(String key, int value);
}
