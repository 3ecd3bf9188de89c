package talravex.jan.settings.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.securepreferences.SecurePreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import talravex.jan.settings.App;
import talravex.jan.settings.R;
import talravex.jan.settings.activities.MenuActivity;
import talravex.jan.settings.util.AndroidVersions;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.SizeFormatter;

/**
 * Base for the settings fragments. It holds the root view, the preferences, the current progress
 * dialog and shared helpers for dialogs, fades, fragment swaps and size and date formatting.
 */
public class BaseFragment extends Fragment {

    /** Root view of the fragment's layout, all elements are looked up from this view */
    protected View rootView;

    public String unsupportedText;
    public int deviceSdkApi;

    public SecurePreferences prefs;
    public SecurePreferences.Editor prefsEditor;

    /** Progress dialog currently shown, if any */
    protected AlertDialog dialog;

    protected ImageView imageView;

    /** Receives the speech recognition result, if set */
    protected AppCompatEditText inputEditText;

    protected ProgressBar progressBar;

    /**
     * Cancels any showing progress dialog before handing on to the superclass.
     */
    @Override
    public void onDestroyView() {
        dismissDialog();
        super.onDestroyView();
    }

    /**
     * Reads the runtime SDK level directly rather than deviceSdkApi, so it gives the right answer
     * even before loadSettings has run.
     */
    public boolean isSdkAtLeast(int minSdk) {
        return android.os.Build.VERSION.SDK_INT >= minSdk;
    }

    /**
     * The host activity, as the context for inflaters, dialogs, resources and receivers. Null
     * while the fragment is not attached.
     */
    public Context getCtx() {
        return getActivity();
    }

    /** The host activity, like getCtx: dialogs built on it need an activity, not the application */
    public Context getActivityContext() {
        return getActivity();
    }

    /**
     * Shows the text as a toast. The object from getActivity() must be a MenuActivity or the cast throws.
     */
    public void showToast(String s) {
        ((MenuActivity) getActivity()).showToast(s);
    }
    public void showToastRes(@StringRes int resId) {
        ((MenuActivity) getActivity()).showToast(getActivity().getResources().getString(resId));
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden, so repeated calls are
     * harmless.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Shows a cancelable progress dialog with the given message
     * @param message text shown in the dialog
     */
    public void showProgressDialog(String message) {

        // Only the newest dialog is kept in the field. Call dismissDialog first if an earlier one
        // may still be showing, since it could not be reached afterwards.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_progress, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);

        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);

        dialogBuilder.setCancelable(true);
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                dismissDialog();
            }
        });
        dialog = dialogBuilder.create();
        dialog.show();

        txtMessage.setText(message);
    }

    /** Pops the activity's fragment back stack, errors are ignored */
    protected void popBackStack() {
        try {
            if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception ignored) {
        }
    }

    public void hideDialog() {
        dismissDialog();
    }

    /**
     * Fills prefs, unsupportedText and deviceSdkApi. Members that read them only see real values
     * after this has run from onCreate. It also stores the current SDK level in the preferences on every
     * call.
     */
    public void loadSettings() {
        prefs = App.getPreferences();
        prefs.getBoolean("unlockedAppBool", false);
        unsupportedText = getActivity().getResources().getString(R.string.unsupported_short_2);
        deviceSdkApi = android.os.Build.VERSION.SDK_INT;
        prefsEditor = prefs.edit();
        prefsEditor.putInt("deviceSdkApi", deviceSdkApi);
        prefsEditor.apply();
    }


    /** Whether the device SDK level is at least API 9 */
    public boolean isModernSdk() {
        // deviceSdkApi stays 0 until loadSettings runs, so this returns false before then.
        return deviceSdkApi >= 9;
    }

    /**
     * Method is showing custom info dialog
     * @param title text in dialog
     * @param highlight text in dialog
     * @param valueToCopy text to clipboard when copy button is presed
     */
    public void showInfoDialog(String title, String highlight, final String valueToCopy) {
        // A null description hides the description block, and -1 hides the supported version line.
        showVersionInfoDialog(title, null, highlight, valueToCopy, -1);
    }

    /**
     * Method is showing custom info dialog
     * @param title text in dialog
     * @param description smaller text in dialog
     * @param highlight text in dialog
     * @param valueToCopy text to clipboard when copy button is presed
     * @param apiVersion SDK level shown as the supported version, negative to hide it
     */
    public void showVersionInfoDialog(String title, String description, String highlight, final String valueToCopy, int apiVersion) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_info_custom, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);

        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        LinearLayout ltDesc = dialogView.findViewById(R.id.ltDesc);
        TextView txtDesc = dialogView.findViewById(R.id.txtDesc);
        TextView txtDescVersion = dialogView.findViewById(R.id.txtDescVersion);
        TextView txtDescHighlight = dialogView.findViewById(R.id.txtDescHighlight);

        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView btnOk = dialogView.findViewById(R.id.btnOk);

        dialogBuilder.setCancelable(true);
        // This local dialog hides the field of the same name, so dismissDialog never closes it. It
        // closes only through its buttons, back or a touch outside.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        txtTitle.setText(title);


        // Only a negative value hides the line, and 0 is shown. For example, 21 fills the
        // supported_version format with the name from AndroidVersions and the number 21.
        if (apiVersion >= 0) {
            txtDescVersion.setVisibility(View.VISIBLE);
            txtDescVersion.setText(Html.fromHtml(String.format(Locale.getDefault(), getActivity().getResources().getString(R.string.supported_version), AndroidVersions.getVersionName(apiVersion), apiVersion)));
        } else {
            txtDescVersion.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either hides the description.
        if (!TextUtils.isEmpty(description)) {
            txtDesc.setText(description);
            ltDesc.setVisibility(View.VISIBLE);
        } else ltDesc.setVisibility(View.GONE);

        // highlight must not be null. Only text that begins with the exact lowercase "<html>" is
        // parsed as HTML, and anything else is shown literally.
        if (highlight.startsWith("<html>")) {
            txtDescHighlight.setText(Html.fromHtml(highlight), TextView.BufferType.SPANNABLE);
        } else txtDescHighlight.setText(highlight, TextView.BufferType.SPANNABLE);

        btnOk.setText(R.string.copy_value_2);
        btnCancel.setText(R.string.dialog_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies first, then shows the toast, then closes the dialog.
                ClipboardUtils.copyToClipboard(getActivity(), valueToCopy);
                showToastRes(R.string.copy_value_success);
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /*** Show SPANNABLE dialog with text view as only info
     * @param title dialog title
     * @param text spannable text
     * @param valueToCopy value to copy button
     */
    public void showSpannedDialog(String title, Spanned text, final String valueToCopy) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_info_custom, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);

        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        LinearLayout ltDesc = dialogView.findViewById(R.id.ltDesc);
        TextView txtDesc = dialogView.findViewById(R.id.txtDesc);
        TextView txtDescVersion = dialogView.findViewById(R.id.txtDescVersion);
        TextView txtDescHighlight = dialogView.findViewById(R.id.txtDescHighlight);

        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView btnOk = dialogView.findViewById(R.id.btnOk);

        dialogBuilder.setCancelable(true);
        // Local dialog, not the field, so dismissDialog does not close it.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        txtTitle.setText(title);

        // Description and version rows are cleared and hidden, leaving only the spanned text.
        txtDesc.setText("");
        txtDescHighlight.setText(text);

        btnOk.setText(R.string.copy_value_2);
        btnCancel.setText(R.string.dialog_cancel);

        txtDescVersion.setVisibility(View.GONE);
        ltDesc.setVisibility(View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyToClipboard(getActivity(), valueToCopy);
                showToastRes(R.string.copy_value_success);
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /** Fades in the given view with the default duration */
    protected void fadeIn(View view) {
        // Default fade length is 300 ms.
        fadeInView(view, 300);
    }

    /**
     * Method to fade in a view
     * @param v  {@link View} to fade in
     * @param duration duration of the fade in animation, 0 shows the view at once
     */
    protected void fadeInView(final View v, long duration) {
        // Missing or already visible view, nothing to do
        if (null == v || v.getVisibility() == View.VISIBLE) return;

        // A zero duration skips the animation entirely.
        if (duration == 0) v.setVisibility(View.VISIBLE);
        else {
            // Alpha is reset to 0 before the view becomes visible so it never flashes at full
            // opacity.
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
            // Animate the view to 100% opacity and keep it visible at the end.
            v.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.setVisibility(View.VISIBLE);
                        }
                    }).start();
        }
    }

    /**
     * Shows the given fragment in the content frame with fade animations
     * and adds the transaction to the back stack
     * @param fragment fragment to show
     */
    protected void replaceFragment(@NonNull BaseFragment fragment) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out);

        transaction.add(R.id.content_frame, fragment);

        // The lookup runs before the transaction is committed, so it returns the fragment that
        // held content_frame beforehand. It is null on the first call.
        Fragment fragmentToRemove = getFragmentManager().findFragmentById(R.id.content_frame);

        if (fragmentToRemove != null) {
            transaction.remove(fragmentToRemove);
        }

        // Unnamed back stack entry, so going back reverses this swap.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT. Those are
     * the ones an implicit startActivity can reach.
     */
    protected boolean isIntentResolvable(@NonNull Intent intent) {
        List<ResolveInfo> activities = getActivity().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 must match the code used when starting speech recognition, as
        // Md5Fragment does. Only the first result, the recognizer's top match, is used.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && !result.isEmpty() && inputEditText != null) {
                inputEditText.setText(result.get(0));
            }
        }
    }

    /** Returns byte in better format (kB, MB, GB)
     * @param value input in Bytes
     * @param withText whether to append the unit
     * @return text with size
     */
    public String formatSize(long value, boolean withText) {
        // Thresholds are strict and powers of two. 1024 bytes gives "1024 B" and 1025 gives kB.
        // 1536 gives a div of 1.5 with " kB", and 3221225472 gives 3.0 with " GB".
        if (value > 1073741824){
            float div = value / 1073741824f;
            return withText ? (SizeFormatter.formatLargeSize(div) + " GB") : "" + SizeFormatter.formatLargeSize(div);
        } else if (value > 1048576){
            float div = value / 1048576f;
            return withText ? (SizeFormatter.formatLargeSize(div) + " MB") : "" + SizeFormatter.formatLargeSize(div);
        } else if (value > 1024){
            float div = value / 1024f;
            return withText ? (SizeFormatter.formatKiloSize(div) + " kB") : "" + SizeFormatter.formatKiloSize(div);
        } else return withText ? (value + " B") : ("" + value);
    }

    /** Returns the unit (B, kB, MB, GB) matching the size
     * @param value = byte size in long
     * @return unit text
     */
    public String sizeUnit(long value) {
        // Uses the same strict thresholds as formatSize, so the unit always matches the formatted
        // number.
        if (value > 1073741824) return "GB";
        else if (value > 1048576) return "MB";
        else if (value > 1024) return "kB";
        else return "B";
    }


    /**
     * Formats file date in long into format "HH:mm:ss, dd.MM.yyyy"
     * @param time  long time
     */
    public String formatDate(long time) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Uses the default time zone: 0 in UTC becomes "00:00:00, 01.01.1970".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss, dd.MM.yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return simpleDateFormat.format(calendar.getTime());
    }
}
