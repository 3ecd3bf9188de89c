package talravex.jan.settings.listener;

import talravex.jan.settings.billing.SkuDetails;

/**
 * Receives the SkuDetails of the product whose buy button was tapped.
 */
public interface SkuListener {
    void onBuyClick(SkuDetails skuDetails);
}
