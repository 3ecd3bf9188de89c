package talravex.jan.settings.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's "purchases updated" broadcast (com.android.vending.billing.PURCHASES_UPDATED)
 * and tells the listener, which then queries the inventory again.
 */
public class PurchaseReceiver extends BroadcastReceiver {

    public interface BillingListener {
        void receivedBroadcast();
    }

    private final BillingListener listener;

    public PurchaseReceiver(BillingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
