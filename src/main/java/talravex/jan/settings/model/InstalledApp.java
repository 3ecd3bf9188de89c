package talravex.jan.settings.model;

/**
 * A time-zone row, as TimeFragment fills it. version, source and installer have setters but no
 * getters here.
 */
public class InstalledApp {
    String zoneId;
    String packageName;
    String version;
    String source;
    String offsetAndTime;
    String installer;
    /**
     * Defaults to false until setNight is called.
     */
    boolean night;

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOffsetAndTime(String offsetAndTime) {
        this.offsetAndTime = offsetAndTime;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public String getZoneId() {
        return zoneId;
    }
    public String getOffsetAndTime() {
        return offsetAndTime;
    }
    public boolean isNight() {
        return night;
    }
    public void setNight(boolean night) {
        this.night = night;
    }
}
