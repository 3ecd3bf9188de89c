/*
 * Mutable holder for one app's details, filled through setters and printed in full by toString.
 * Seven component fields default to "-", so they read as a dash until set. The other strings start
 * null and the numbers start at 0.
 */
package talravex.jan.settings.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String name;
    /**
     * path has a setter but no getter, so only toString reads it.
     */
    private String path;
    private String packageName;

    /**
     * dataDir, publicDir and sourceDir are plain strings with no check on their contents, and each
     * is null until its setter runs.
     */
    private String dataDir;
    private String publicDir;
    private String sourceDir;
    /**
     * installDate is held as text, not as a time value, so any date formatting has to happen
     * before setInstallDate.
     */
    private String installDate;
    private String versionName;
    /**
     * size, targetSdk and versionCode default to 0, so 0 cannot be told apart from a value that
     * was never set.
     */
    private long size;
    /**
     * targetSdk has a setter but no getter, so only toString shows it.
     */
    private int targetSdk;
    private int versionCode;
    /**
     * icon holds the Drawable as passed. toString prints that object's own toString rather than
     * anything about the image.
     */
    private Drawable icon;

    /**
     * These seven fields start as "-" instead of null, so their getters return "-" until a setter
     * runs, and return null only if null is passed in.
     */
    private String activities = "-";
    private String instrumentations = "-";
    private String permissions = "-";
    private String providers = "-";
    private String receivers = "-";
    private String features = "-";
    private String services = "-";
    public String getDataDir() {
        return dataDir;
    }

    public String getFeatures() {
        return features;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }

    public String getInstallDate() {
        return installDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getProviders() {
        return providers;
    }

    public String getPublicDir() {
        return publicDir;
    }

    public String getReceivers() {
        return receivers;
    }

    public String getServices() {
        return services;
    }

    public long getSize() {
        return size;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getActivities() {
        return activities;
    }

    /**
     * Passing null replaces the "-" default, after which getActivities returns null. The other
     * list setters behave the same way.
     */
    public void setActivities(String activities) {
        this.activities = activities;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setInstrumentations(String instrumentations) {
        this.instrumentations = instrumentations;
    }

    public String getInstrumentations() {
        return instrumentations;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
    public void setFeatures(String features) {
        this.features = features;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setProviders(String providers) {
        this.providers = providers;
    }

    public void setPublicDir(String publicDir) {
        this.publicDir = publicDir;
    }

    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setTargetSdk(int targetSdk) {
        this.targetSdk = targetSdk;
    }


    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Each string is quoted, and a null one prints as 'null', so a missing value and the text
     * "null" look alike.
     */
    @Override
    public String toString() {
        return "App{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", packageName='" + packageName + '\'' +
                ", dataDir='" + dataDir + '\'' +
                ", publicDir='" + publicDir + '\'' +
                ", sourceDir='" + sourceDir + '\'' +
                ", installDate='" + installDate + '\'' +
                ", versionName='" + versionName + '\'' +
                ", size=" + size +
                ", targetSdk=" + targetSdk +
                ", versionCode=" + versionCode +
                ", icon=" + icon +
                ", activities='" + activities + '\'' +
                ", instrumentations='" + instrumentations + '\'' +
                ", permissions='" + permissions + '\'' +
                ", providers='" + providers + '\'' +
                ", receivers='" + receivers + '\'' +
                ", features='" + features + '\'' +
                ", services='" + services + '\'' +
                '}';
    }
}
