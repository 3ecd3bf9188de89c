/*
 * Mutable bag of ten string fields with plain accessors. A second set of accessors reuses the same
 * fields for one colour's text components, so a value written under one name is read back under
 * the other.
 */
package talravex.jan.settings.model;

public class ItemInfo {
    private String title;
    private String subtitle;
    private String key;
    /**
     * All of these fields start null, and nothing here checks their contents.
     */
    private String url, iconUrl, tag, label,summary, extra;
    /**
     * color holds any text it is given, and nothing here checks that it parses as a colour.
     */
    private String color;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtra() {
        return extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // CalculatorFragment keeps one colour in here: the hex text in color, the RGB components in
    // title, subtitle and key, HSL in url, iconUrl and tag, HSV in label, summary and extra.
    public String getHex() {
        // getHex and getColor read the same field, so they always return the same value.
        return color;
    }

    public void setHex(String hex) {
        this.color = hex;
    }

    public String getRed() {
        return title;
    }

    /**
     * setRed overwrites title, so setRed("255") followed by getTitle() returns "255" and replaces
     * any title the item had.
     */
    public void setRed(String red) {
        this.title = red;
    }

    public String getGreen() {
        return subtitle;
    }

    public void setGreen(String green) {
        this.subtitle = green;
    }

    public String getBlue() {
        return key;
    }

    public void setBlue(String blue) {
        this.key = blue;
    }

    public String getHslHue() {
        return url;
    }

    /**
     * The HSL hue is stored in url, so a later setUrl overwrites it, and a setHslHue overwrites
     * any url.
     */
    public void setHslHue(String hslHue) {
        this.url = hslHue;
    }

    public String getHslSaturation() {
        return iconUrl;
    }

    public void setHslSaturation(String hslSaturation) {
        this.iconUrl = hslSaturation;
    }

    public String getHslLightness() {
        return tag;
    }

    public void setHslLightness(String hslLightness) {
        this.tag = hslLightness;
    }

    public String getHsvHue() {
        return label;
    }

    public void setHsvHue(String hsvHue) {
        this.label = hsvHue;
    }

    public String getHsvSaturation() {
        return summary;
    }

    public void setHsvSaturation(String hsvSaturation) {
        this.summary = hsvSaturation;
    }

    public String getHsvValue() {
        return extra;
    }

    /**
     * The HSV value shares extra with setExtra, so whichever is called last wins.
     */
    public void setHsvValue(String hsvValue) {
        this.extra = hsvValue;
    }
}
