/*
 * Mutable holder for a name, a description and a version code, with toString printing all three.
 */
package talravex.jan.settings.model;

public class ListItem {
    private String name;
    private String desc;
    /**
     * versionCode is a String, so nothing checks that it is numeric, and toString prints it
     * without quotes.
     */
    private String versionCode;

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "ModelList{" + "name='" + name + '\'' + ", desc='" + desc + '\''
               + ", versionCode=" + versionCode + '}';
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
