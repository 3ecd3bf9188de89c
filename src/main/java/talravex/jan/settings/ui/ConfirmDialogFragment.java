/*
 * Shows a title, a description and up to two buttons built from the strings passed to newInstance,
 * hiding any part whose string is blank, and reports the user's choice to an optional
 * ConfirmListener. newInstance stores the strings as arguments and onCreateDialog reads them back,
 * so instances must come from newInstance or getArguments() is null. Either button notifies the
 * listener and then dismisses the dialog.
 */
package talravex.jan.settings.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.ConfirmListener;
import talravex.jan.settings.util.TextHighlighter;

public class ConfirmDialogFragment extends BaseDialogFragment {

    /**
     * Set through setListener and held only in this field. After the fragment is recreated it is
     * null, and the buttons then just dismiss.
     */
    private ConfirmListener listener;
    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;
    private TextView descView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag follows the stored fullscreenBool preference, which defaults to off.
        // prefs was loaded in BaseDialogFragment.onCreate, which runs before this method.
        if(prefs.getBoolean("fullscreenBool", false)){
            if(dialog.getWindow() != null) dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setContentView(R.layout.dialog_simple);
        titleView = (TextView)dialog.findViewById(R.id.txtTitle);
        descView = (TextView)dialog.findViewById(R.id.txtDesc);
        cancelButton = (TextView)dialog.findViewById(R.id.btnCancel);
        okButton = (TextView)dialog.findViewById(R.id.btnOk);
        String title = getArguments().getString("ARG_TITLE");
        String desc = getArguments().getString("ARG_DESC");
        String btnOk = getArguments().getString("ARG_BTN_OK");
        String btnCancel = getArguments().getString("ARG_BTN_CANCEL");
        // Each of the four strings decides whether its view is shown: a string that
        // TextHighlighter.isBlank accepts makes the view GONE. For example, a blank btnCancel
        // leaves only the OK button.
        if(!TextHighlighter.isBlank(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if(!TextHighlighter.isBlank(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
        if(!TextHighlighter.isBlank(btnOk)) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(btnOk);
        } else {
            okButton.setVisibility(View.GONE);
        }
        if(!TextHighlighter.isBlank(btnCancel)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(btnCancel);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // The listener is notified before dismiss(), so its callback runs while the dialog is
        // still showing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onCancel();
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onConfirm();
                dismiss();
            }
        });
        return dialog;
    }

    public static ConfirmDialogFragment newInstance(String title, String desc, String btnOk, String btnCancel) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_DESC", desc);
        args.putString("ARG_BTN_OK", btnOk);
        args.putString("ARG_BTN_CANCEL", btnCancel);
        confirmDialogFragment.setArguments(args);
        // A back press cancels the dialog without calling either listener method, because only the
        // button handlers notify the listener.
        confirmDialogFragment.setCancelable(true);
        return confirmDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap outside the window also dismisses the dialog, again without notifying the
        // listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Call this after newInstance and before the user taps a button. A later call replaces the
     * previous listener.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
