/*
 * Options for building one notification. The public fields hold defaults until setters or direct
 * writes replace them, with priority starting at 0 and every flag starting true.
 */
package talravex.jan.settings.model;

public class NotificationConfig {
    /**
     * priority is a plain int with no range check here.
     */
    public int priority = 0;
    /**
     * icon is stored as text, not as an int id, and defaults to the name "ic_action_android".
     */
    public String icon = "ic_action_android";
    public String title = "Title";
    public String text = "Text";
    public String tickerText = "Hi";
    public boolean sound = true;
    public boolean vibrate = true;
    public boolean lights = true;
    /**
     * ongoing and autoCancel both default to true, and nothing here keeps them from being set
     * together.
     */
    public boolean ongoing = true;
    public boolean autoCancel = true;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTickerText() {
        return tickerText;
    }

    public int getPriority() {
        return priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The boolean getters use a get prefix, and the public fields can be read or written directly,
     * bypassing every accessor.
     */
    public boolean getOngoing() {
        return ongoing;
    }

    public boolean getLights() {
        return lights;
    }

    public boolean getAutoCancel() {
        return autoCancel;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public boolean getSound() {
        return sound;
    }

    public String getIcon() {
        return icon;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }


    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLights(boolean lights) {
        this.lights = lights;
    }
    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }
}
