/*
 * Base class for the app's dialog fragments. It shows itself through a plain fragment transaction
 * and hides the soft keyboard once the activity exists. It loads the preferences into prefs in
 * onCreate, so subclasses can read prefs in onCreateDialog, which the framework calls afterwards.
 */
package talravex.jan.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.securepreferences.SecurePreferences;

import talravex.jan.settings.App;

public class  BaseDialogFragment extends DialogFragment {

    protected SecurePreferences prefs;

    @Override
    public void show(FragmentManager fm, String tag) {
        // commit() throws IllegalStateException once the host has saved its state. Catching it
        // means show silently does nothing in that case.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (java.lang.IllegalStateException e) {}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the view is attached to a window, because
        // hideSoftInputFromWindow needs that window's token.
        if (getView() != null && getView().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = App.getPreferences();
    }
}
