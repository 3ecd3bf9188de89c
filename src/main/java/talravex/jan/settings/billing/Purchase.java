package talravex.jan.settings.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned purchase, read from the store's purchase data JSON.
 */
public class Purchase {
    private final String sku;

    Purchase(String purchaseData) throws JSONException {
        sku = new JSONObject(purchaseData).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
