/*
 * Shows a fullscreen dialog with a progress indicator and a message taken from the arguments set
 * by newInstance. Unlike ConfirmDialogFragment, it ignores the fullscreen preference and always
 * sets the fullscreen flag. The caller has to dismiss it, because neither a back press nor an
 * outside tap closes it.
 */
package talravex.jan.settings.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import talravex.jan.settings.R;
import talravex.jan.settings.util.FontUtils;

public class ProgressDialogFragment extends BaseDialogFragment {

    private TextView messageView;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        progressDialogFragment.setArguments(args);
        // Disables cancelling by back press. onCreateView repeats this on the dialog itself and
        // also blocks taps outside the window.
        progressDialogFragment.setCancelable(false);
        return progressDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // This runs after onCreateDialog, so the flag is applied to the window that dialog already
        // created.
        if (getDialog().getWindow()!= null) getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        ProgressBar progressWheel = (ProgressBar) dialog.findViewById(R.id.progressWheel);
        messageView = (TextView)dialog.findViewById(R.id.txtMessage);
        // FontUtils supplies the typeface from the activity. The text comes from the message
        // argument, so an instance not made by newInstance has no arguments to read.
        messageView.setTypeface(FontUtils.getTypeface(getActivity()));
        messageView.setText(getArguments().getString("message"));
        return dialog;
    }
}
