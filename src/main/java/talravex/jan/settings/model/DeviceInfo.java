package talravex.jan.settings.model;

/**
 * A call of the call log, as CallLogFragment fills it: deviceName the number, deviceModel the
 * contact name ("" for none), osVersion the date text, serial the duration text, locale the
 * details text, width the call type, height the type icon, batteryLevel the duration in seconds,
 * totalMemory the date in ms and density the row id.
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

    public DeviceInfo(String deviceName, String deviceModel, String osVersion, String serial, String locale,
                      int width, int height, int batteryLevel, long totalMemory, int density) {
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.serial = serial;
        this.locale = locale;
        this.width = width;
        this.height = height;
        this.batteryLevel = batteryLevel;
        this.totalMemory = totalMemory;
        this.density = density;
    }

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
