/*
 * Parses one billing product's JSON into read-only fields when it is built, and keeps the raw text
 * for toString. The display title is filled in later, and only by parseDisplayTitle, so
 * getDisplayTitle returns null before that call.
 */
package talravex.jan.settings.billing;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String itemType, json;
    private final String productId;

    private String displayTitle;
    private final long priceAmountMicros;
    private final String price;
    private final String type;
    private final String title;
    private final String description;
    private final String priceCurrencyCode;

    public SkuDetails(String skuType, String skuDetailsJson) throws JSONException {
        itemType = skuType;
        json = skuDetailsJson;
        // A malformed string throws JSONException out of the constructor, while missing keys give
        // "" or 0 through optString and optLong.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getProductId() {
        return productId;
    }

    public void parseDisplayTitle() {
        if (!TextUtils.isEmpty(title)) {
            try {
                // Keeps the trimmed text before " (", so "Pro (Extra)" gives "Pro". With no " ("
                // the index is -1, substring throws, the catch logs it, and displayTitle keeps its
                // earlier value.
                int pos = title.indexOf(" (");
                String name = title.substring(0, pos);
                name = name.trim();
                displayTitle = name;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
