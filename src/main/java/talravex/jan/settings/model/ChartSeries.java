/*
 * The constructor fixes the name and seeds icon and enabled, which stay changeable through setIcon
 * and setEnabled. The fix values are written one at a time through separate setters and read back
 * through getters. Nothing ties those setters together, so if some are skipped the object holds a
 * mix of old and new values.
 */
package talravex.jan.settings.model;

/**
 * One location provider's row: its name, icon and enabled state come from the constructor, and
 * its last fix from the setters. name has no setter.
 */
public class ChartSeries {
    /**
     * These fields are package-private, so other classes in this package can write them without
     * going through the setters.
     */
    String name;
    String label = "";
    String timeText = "";
    /**
     * Fix fields start at 0, and labels at "", until their setters run.
     */
    float bearing = 0;
    float accuracy = 0;
    float speed = 0;
    /**
     * altitude and latitude are doubles set from float literals, and 0.0f widens to exactly 0.0.
     */
    double altitude = 0.0f;
    double latitude = 0.0f;
    double longitude = 0;
    int icon;
    /**
     * enabled is the only private field, and it is read through getEnabled rather than an
     * is-prefixed getter.
     */
    private boolean enabled;

    public ChartSeries(String name, int icon, boolean enabled) {
        this.name = name;
        this.icon = icon;
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public float getBearing() {
        return bearing;
    }

    public int getIcon() {
        return icon;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public float getSpeed() {
        return speed;
    }
    public String getTimeText() {
        return timeText;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

   public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
