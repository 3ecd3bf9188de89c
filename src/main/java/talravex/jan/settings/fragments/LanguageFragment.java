/*
 * Lists every locale the runtime reports, with a search field that filters them through the
 * adapter. onCreateView runs initViews to gather the locales, then setupAdapter, which needs that
 * list. Tapping a row asks for confirmation and then uses reflection on the platform's activity
 * manager to read the global Configuration, set the chosen locale, and push the configuration
 * back; a toast reports success or failure. A long press copies the locale's display language
 * name.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.LocaleAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

public class LanguageFragment extends BaseFragment {

    private LocaleAdapter adapter;
    private Locale[] locales;
    private RecyclerView recyclerView;
    private ArrayList<Locale> localeList;
    private AsyncTask<String, Void, String> loadTask;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        inputEditText = rootView.findViewById(R.id.searchEdit);
        imageView = rootView.findViewById(R.id.imgDelete);
        progressBar = rootView.findViewById(R.id.progressWheel);

        // Locale.getAvailableLocales returns an array, so its entries are copied into an ArrayList
        // in the same order for the adapter.
        locales = Locale.getAvailableLocales();
        localeList = new ArrayList<>();
        localeList.clear();

        Collections.addAll(localeList, locales);
    }

    public static LanguageFragment newInstance() {

        LanguageFragment f = new LanguageFragment();

        Bundle b = new Bundle();
        f.setArguments(b);

        return f;
    }

    private void setupAdapter() {

        adapter = new LocaleAdapter(getActivity(), localeList);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new PositionListener() {

            @Override
            public void onItemLongClick(int i) {

                // getDisplayLanguage names the language in the device's current language, so
                // Locale("fr") on an English device copies "French".
                String copiedInfo = adapter.getLocale(i).getDisplayLanguage();
                ClipboardUtils.copyToClipboard(getActivity(), copiedInfo);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(final int position) {

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View promptView = inflater.inflate(R.layout.dialog_basic, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setView(promptView);

                final TextView title = promptView.findViewById(R.id.txtTitle);
                final TextView desc = promptView.findViewById(R.id.txtDesc);
                final TextView cancel = promptView.findViewById(R.id.btnCancel);
                final TextView ok = promptView.findViewById(R.id.btnOk);

                alertDialogBuilder.setCancelable(true);

                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                // Held in a final local so the OK click listener below can use the same Locale the
                // dialog shows.
                final Locale locale = adapter.getLocale(position);

                title.setText(locale.getDisplayLanguage());
                // For French the message reads the lang_set string followed by " French?".
                desc.setText(getActivity().getResources().getString(R.string.lang_set) + " " + locale.getDisplayLanguage() + "?");
                ok.setText(R.string.dialog_yes);
                cancel.setText(R.string.dialog_cancel);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Applies the locale system-wide through the hidden ActivityManagerNative API
                            Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
                            // getDefault is static, so the receiver passed to invoke is ignored;
                            // the call returns the activity-manager object whose methods are
                            // looked up next.
                            Object am = activityManagerNative.getMethod("getDefault").invoke(activityManagerNative);
                            // Reads the current global Configuration; it is changed in place and
                            // then handed back to updateConfiguration.
                            Object config = am.getClass().getMethod("getConfiguration").invoke(am);

                            // Sets the Configuration's locale field and its userSetLocale flag
                            // before the configuration is pushed back.
                            config.getClass().getDeclaredField("locale").set(config, locale);
                            config.getClass().getDeclaredField("userSetLocale").setBoolean(config, true);

                            // The success toast appears only if this call returns; a missing
                            // class, method or field, or a refused call, goes to the catch and
                            // shows the error toast instead.
                            am.getClass().getMethod("updateConfiguration", android.content.res.Configuration.class).invoke(am, config);
                            showToastRes(R.string.lang_set_success);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showToastRes(R.string.lang_set_error);
                        }

                        // Closes the dialog whether or not the locale was applied.
                        alertDialog.cancel();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
            }
        });

        // Added after the adapter is created because onTextChanged calls adapter.getFilter().
        inputEditText.addTextChangedListener(searchWatcher);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which filters the
                // list again with that empty text.
                inputEditText.setText("");
            }
        });
    }

    // Cancels the loading task when the fragment is torn down
    @Override
    public void onStop() {
        super.onStop();
        TaskUtils.cancelTask(loadTask);
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change passes the full current text to the adapter's Filter; postInvalidate
            // requests a redraw of the list.
            adapter.getFilter().filter(s.toString());
            recyclerView.postInvalidate();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_language, container, false);

        initViews();
        setupAdapter();

        // The locales are gathered synchronously in initViews, so the progress wheel is hidden
        // right away.
        progressBar.setVisibility(View.GONE);

        return rootView;
    }
}
