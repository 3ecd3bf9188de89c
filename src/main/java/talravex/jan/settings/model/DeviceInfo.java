package talravex.jan.settings.model;

/**
 * No setters or constructor are shown, so every field keeps its default here. Strings are "" and
 * numbers are 0.
 */
public class DeviceInfo {

    private String deviceName = "";
    private String deviceModel = "";
    private String osVersion = "";
    private String serial = "";
    /**
     * Unlike the other strings, locale has no default, so getLocale can return null.
     */
    private String locale;
    private int width;
    private int height;
    private int batteryLevel;
    private long totalMemory;
    private int density;

    public String getLocale() {
        return locale;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getSerial() {
        return serial;
    }

    public int getDensity() {
        return density;
    }

    public int getHeight() {
        return height;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getWidth() {
        return width;
    }


}
