// Stands in for the absent engine: the Android back end's settings.
package f;

public class Config {
    public boolean useAccelerometer;
}
