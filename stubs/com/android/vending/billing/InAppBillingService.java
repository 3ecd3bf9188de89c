package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stands in for the app store's in-app billing service, which billing.BillingClient talks to.
 * It lists every product it is asked about, owns nothing and answers every purchase as not paid.
 * Only a test's own call to markOwned makes a product owned; the app's inventory query then counts
 * it. Its purchase carries no store signature (this stand-in has no store key), so a purchase flow
 * that ended with it would still count as not paid.
 */
public final class InAppBillingService {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;

    private static final Set<String> owned = new LinkedHashSet<>();

    private InAppBillingService() {
    }

    public static int isBillingSupported() {
        return RESPONSE_OK;
    }

    /**
     * The store's listing of each product asked about, as product details JSON: the title in the
     * store's "Title (App name)" form, from the SKU ("unlock_app_2" gives "Unlock app 2"), and a
     * price in US dollars by the SKU's trailing number (none 0.99, 2 gives 1.99, 3 gives 2.99).
     * Blank SKUs are skipped.
     */
    public static List<String> getSkuDetails(Context context, List<String> skus) throws JSONException {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (TextUtils.isEmpty(sku)) {
                continue;
            }
            String number = sku.replaceAll("^.*?(\\d*)$", "$1");
            long micros = (number.isEmpty() ? 1 : Long.parseLong(number)) * 1000000L - 10000L;
            String title = sku.substring(0, 1).toUpperCase(Locale.ROOT) + sku.substring(1).replace('_', ' ');
            details.add(new JSONObject()
                    .put("productId", sku)
                    .put("type", "inapp")
                    .put("title", title + " (" + appName + ")")
                    .put("price", String.format(Locale.US, "$%.2f", micros / 1e6))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", "USD")
                    .toString());
        }
        return details;
    }

    /**
     * The owned purchases, each as {purchase data JSON, signature}. The signature is empty.
     */
    public static List<String[]> getPurchases() throws JSONException {
        List<String[]> purchases = new ArrayList<>();
        for (String sku : owned) {
            purchases.add(new String[]{new JSONObject().put("productId", sku).toString(), ""});
        }
        return purchases;
    }

    /**
     * Every purchase ends without payment.
     */
    public static int buy(String sku) {
        return RESPONSE_USER_CANCELED;
    }

    /**
     * For tests only: marks the product owned and sends the broadcast the store sends when
     * purchases change.
     */
    public static void markOwned(Context context, String sku) {
        owned.add(sku);
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
    }
}
