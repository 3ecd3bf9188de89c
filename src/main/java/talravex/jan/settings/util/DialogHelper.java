package talravex.jan.settings.util;

import androidx.fragment.app.FragmentManager;

import talravex.jan.settings.listener.ConfirmListener;
import talravex.jan.settings.ui.ConfirmDialogFragment;

public class DialogHelper {

    /**
     * Shows a confirmation dialog; a blank title, text or button label hides that view.
     */
    public static void showDialog(FragmentManager fm, String title, String desc, String btnOk, String btnCancel,
                                  ConfirmListener listener) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(title, desc, btnOk, btnCancel);
        dialog.setListener(listener);
        dialog.show(fm, "confirm_dialog");
    }
}
