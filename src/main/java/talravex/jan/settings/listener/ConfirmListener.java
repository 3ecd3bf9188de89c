/*
 * Callback with one method for confirming and one for cancelling.
 */
package talravex.jan.settings.listener;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
