// Stands in for the absent engine: preferences kept in Android SharedPreferences.
package c.b.a.b.a;

import android.content.SharedPreferences;

public class v implements c.b.a.k {
    public final SharedPreferences a;
    public SharedPreferences.Editor b;

    public v(SharedPreferences preferences) {
        a = preferences;
    }

    /** starts editing */
    public void a() {
        if (b == null) b = a.edit();
    }

    /** flush */
    public void b() {
        if (b != null) {
            b.apply();
            b = null;
        }
    }

    public boolean a(String key, boolean defValue) {
        return a.getBoolean(key, defValue);
    }

    public int a(String key, int defValue) {
        return a.getInt(key, defValue);
    }

    public long a(String key, long defValue) {
        return a.getLong(key, defValue);
    }

    public String a(String key, String defValue) {
        return a.getString(key, defValue);
    }

    public void b(String key, boolean value) {
        a();
        b.putBoolean(key, value);
    }

    public void b(String key, int value) {
        a();
        b.putInt(key, value);
    }

    public void b(String key, String value) {
        a();
        b.putString(key, value);
    }
}
