package talravex.jan.settings.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * In-app billing helper: sets up the store's billing service, reads owned purchases and product
 * details into an Inventory and runs the purchase flow. The purchases the store lists as owned are
 * its answer and count; the purchase a purchase flow ends with counts only when its signature
 * verifies against the public key given to the constructor, one that can't be verified is not paid.
 */
public class BillingClient {

    private static final String TAG = "BillingClient";

    // The helper's own response codes; the store's are 0 and up.
    private static final int BAD_RESPONSE = -1002;
    private static final int NOT_PAID = -1003;

    private final Context context;
    private final String publicKey;
    private boolean debug;
    private boolean setupDone;

    /**
     * The operation in progress, or null. Only one runs at a time.
     */
    private String asyncOperation;

    private int purchaseRequestCode;
    private String purchaseSku;
    private PurchaseFinishedListener purchaseListener;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /**
     * Told the result of a query. A listener overrides either name: the helper calls
     * onQueryInventoryFinished, which by default hands over to onQueryFinished.
     */
    public interface BillingListener {
        default void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            onQueryFinished(result, inventory);
        }

        default void onQueryFinished(BillingResult result, Inventory inventory) {
        }
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Thrown when an operation starts while another one is still in progress.
     */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public BillingClient(Activity activity, String base64PublicKey) {
        context = activity.getApplicationContext();
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void setDebug(boolean enable) {
        enableDebugLogging(enable);
    }

    public void startSetup(SetupFinishedListener listener) {
        int response = InAppBillingService.isBillingSupported();
        setupDone = response == InAppBillingService.RESPONSE_OK;
        logDebug("Setup finished, response " + response);
        listener.onSetupFinished(new BillingResult(response,
                setupDone ? "Setup successful." : "Billing not supported."));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void queryInventory(BillingListener listener) throws BillingException {
        queryInventoryAsync(listener);
    }

    public void queryInventoryAsync(BillingListener listener) throws BillingException {
        queryProductsAsync(false, null, null, listener);
    }

    /**
     * Reads the owned purchases and, with querySkuDetails, the store's details of itemSkus. The
     * store sells no subscriptions, so subsSkus is not asked about. On a bad answer the listener
     * gets a failure and no inventory.
     */
    public void queryProductsAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                   BillingListener listener) throws BillingException {
        startAsync("queryInventory");
        Inventory inventory = new Inventory();
        BillingResult result = new BillingResult(InAppBillingService.RESPONSE_OK, "Inventory refresh successful.");
        try {
            addPurchases(inventory, false);
            if (querySkuDetails) {
                for (String json : InAppBillingService.getSkuDetails(context, itemSkus)) {
                    inventory.addSkuDetails(new SkuDetails("inapp", json));
                }
            }
        } catch (JSONException e) {
            result = new BillingResult(BAD_RESPONSE, "Error parsing the store's answer: " + e.getMessage());
            inventory = null;
        }
        logDebug(result.toString());
        flagEndAsync();
        listener.onQueryInventoryFinished(result, inventory);
    }

    public void flagEndAsync() {
        asyncOperation = null;
    }

    /**
     * Asks the store to sell the SKU. The store answers at once, and its answer is handled as the
     * activity result of request code requestCode would be.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) throws BillingException {
        startAsync("launchPurchaseFlow");
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        logDebug("Buying " + sku);
        int response = InAppBillingService.buy(sku);
        handleActivityResult(requestCode,
                response == InAppBillingService.RESPONSE_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /**
     * Ends the purchase flow started with requestCode; returns false for any other request. The
     * purchase succeeds only when the store now lists the SKU as owned and its purchase verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK) {
            Inventory inventory = new Inventory();
            try {
                addPurchases(inventory, true);
            } catch (JSONException e) {
                logDebug("Error parsing the store's answer: " + e.getMessage());
            }
            purchase = inventory.getPurchase(purchaseSku);
        }
        BillingResult result = purchase != null
                ? new BillingResult(InAppBillingService.RESPONSE_OK, "Purchase successful.")
                : new BillingResult(NOT_PAID, "Purchase of " + purchaseSku + " not paid.");
        logDebug(result.toString());
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    public void dispose() {
        setupDone = false;
        purchaseListener = null;
        asyncOperation = null;
        logDebug("Disposed.");
    }

    private void startAsync(String operation) throws BillingException {
        if (asyncOperation != null) {
            throw new BillingException("Can't start " + operation + ": " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    /**
     * Adds the store's owned purchases; with verify only those whose signature verifies, the
     * others count as not paid.
     */
    private void addPurchases(Inventory inventory, boolean verify) throws JSONException {
        for (String[] owned : InAppBillingService.getPurchases()) {
            if (!verify || verify(owned[0], owned[1])) {
                inventory.addPurchase(new Purchase(owned[0]));
            } else {
                logDebug("Purchase signature verification failed, not adding " + owned[0]);
            }
        }
    }

    /**
     * True only when the signature is the store's RSA signature of the data under the public key.
     * No key, or a key or signature that can't be read, verifies nothing.
     */
    private boolean verify(String purchaseData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            sig.update(purchaseData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void logDebug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
