// Stands in for the absent engine: the static holder of the engine's services.
package a.a.a.a.a;

public class a_2 {
    public static c.b.a.a_2 e_3;
    public static c.b.a.b.a.m f;
    public static c.b.a.e_2 h_3;
    public static c.b.a.b.a.h i;
    public static c.b.a.b.a.Net j_2;
    public static c.b.a.b.a.j k;
    public static c.b.a.b.a.Audio audio;
}
