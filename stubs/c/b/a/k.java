// Stands in for the absent engine: named preferences.
package c.b.a;

public interface k {
    /** flush */
    void b();

    boolean a(String key, boolean defValue);

    int a(String key, int defValue);

    long a(String key, long defValue);

    String a(String key, String defValue);

    void b(String key, boolean value);

    void b(String key, int value);
}
