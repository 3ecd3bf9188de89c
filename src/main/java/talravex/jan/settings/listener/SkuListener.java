package talravex.jan.settings.listener;

import talravex.jan.settings.billing.SkuDetails;

/**
 * Receives one SkuDetails each time a product entry is loaded.
 */
public interface SkuListener {
    void onSkuLoaded(SkuDetails skuDetails);
}
