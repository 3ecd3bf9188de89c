/*
 * A promotion with a target url, a colour string and texts in several languages. isValid checks
 * for a url and at least one text, isColorValid checks that the colour parses, and
 * findTextForLanguage picks the text for a language code.
 */
package talravex.jan.settings.model;

import android.graphics.Color;
import android.text.TextUtils;

public class PromoBanner {
    private int id;
    private String url;
    private String color;
    private PromoText[] texts;

    public void setId(int id) {
        this.id = id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public boolean isColorValid() {
        try {
            // Any exception from parseColor, including one caused by a null colour, is caught and
            // turned into false.
            Color.parseColor(getColor());
            return true;
        } catch (Exception e) {}
        return false;
    }
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && getTexts() != null && getTexts().length > 0;
    }
    @Override
    public String toString() {
        return "ModelPromo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", color='" + color + '\'' +
                ", promoText=" + (texts != null ? texts.length : "IS NULL") +
                '}';
    }

    public String getColor() {
        return color;
    }

    public PromoText[] getTexts() {
        return texts;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTexts(PromoText[] texts) {
        this.texts = texts;
    }


    /**
     * Throws NullPointerException when texts is null, so call isValid before this method.
     */
    public PromoText findTextForLanguage(String lang)
    {
        int defInd = -1, langMatch = -1;
        // The loop never stops early, so the last default and the last language match win. For
        // example, with [en default, de, en] and lang "en", langMatch ends at 2 and index 2 is
        // returned.
        for (int i = 0; i < getTexts().length; i++) {
            PromoText text = getTexts()[i];
            if (text.isDefault()) {
                defInd = i;
            }
            if (!TextUtils.isEmpty(text.getLanguage()) && text.getLanguage().equals(lang)) {
                langMatch = i;
            }
        }

        // A language match beats the default, and null is returned when there is neither.
        if (langMatch != -1) {
            return getTexts()[langMatch];
        } else if (defInd != -1) {
            return getTexts()[defInd];
        } else {
            return null;
        }
    }
}
