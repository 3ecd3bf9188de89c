/*
 * One language's text for a promotion: title, description, icon url and two button labels, plus a
 * flag marking the text to fall back on.
 */
package talravex.jan.settings.model;

public class PromoText {
    /**
     * PromoBanner compares language with equals, so it must match exactly; "en" does not match
     * "EN".
     */
    private String language;
    /**
     * isDefault is true only when defaultFlag is exactly 1, so 0, 2 or -1 all mean not default.
     */
    private int defaultFlag;
    private String iconUrl;
    private String title;
    private String description;
    private String btnCancel;
    private String btnDownload;

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getBtnDownload() {
        return btnDownload;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return defaultFlag == 1;
    }

    @Override
    public String toString() {
        // Prints the raw flag under the name isDefault, so a flag of 2 shows isDefault=2 even
        // though isDefault() returns false.
        return "ModelPromoText{" + "language='" + language + '\'' + ", isDefault=" + defaultFlag
                + ", iconUrl='" + iconUrl + '\'' + ", title='" + title + '\'' + ", description='"
                + description + '\'' + ", btnCancel='" + btnCancel + '\'' + ", btnDownload='"
                + btnDownload + '\'' + '}';
    }

    public String getBtnCancel() {
        return btnCancel;
    }

    public void setBtnDownload(String btnDownload) {
        this.btnDownload = btnDownload;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBtnCancel(String btnCancel) {
        this.btnCancel = btnCancel;
    }
}
