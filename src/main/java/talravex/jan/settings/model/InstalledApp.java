package talravex.jan.settings.model;

/**
 * version, source and installer have setters but no getters here. target has both.
 */
public class InstalledApp {
    String label;
    String packageName;
    String version;
    String source;
    String target;
    String installer;
    /**
     * Defaults to false until setEnabled is called.
     */
    boolean enabled;

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public String getLabel() {
        return label;
    }
    public String getTarget() {
        return target;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
