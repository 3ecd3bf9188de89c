package talravex.jan.settings.model;

/**
 * A call of the call log, as CallLogFragment fills it: the contact name is "" for none, the type
 * 1 incoming, 2 outgoing or 3 missed, the icon that type's drawable, the duration in seconds and
 * the date in ms.
 */
public class DeviceInfo {

    private String number = "";
    private String name = "";
    private String dateText = "";
    private String durationText = "";
    /**
     * Unlike the other strings, details has no default, so getDetails can return null.
     */
    private String details;
    private int type;
    private int icon;
    private int duration;
    private long date;
    private int id;

    public DeviceInfo(String number, String name, String dateText, String durationText, String details,
                      int type, int icon, int duration, long date, int id) {
        this.number = number;
        this.name = name;
        this.dateText = dateText;
        this.durationText = durationText;
        this.details = details;
        this.type = type;
        this.icon = icon;
        this.duration = duration;
        this.date = date;
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public String getDateText() {
        return dateText;
    }

    public long getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }


}
