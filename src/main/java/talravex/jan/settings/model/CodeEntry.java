package talravex.jan.settings.model;

/**
 * A hidden dialer code and what it does.
 */
public class CodeEntry {
    private String info;
    private String number;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
