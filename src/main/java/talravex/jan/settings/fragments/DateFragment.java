/*
 * Reformats a date string from one SimpleDateFormat pattern into another, recomputing the output
 * whenever the input text or either pattern changes. One shared TextWatcher calls updateOutput,
 * which parses with the input pattern and formats with the output pattern, showing a placeholder
 * on any failure. Two buttons open list dialogs built from the same string-array resource; picking
 * an entry writes that pattern into its field, which fires the watcher again.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.DateFormatAdapter;

public class DateFragment extends BaseFragment {

    /**
     * Pattern strings from the date_format_values resource, shown in both pickers and indexed by
     * the picked position.
     */
    private String[] formatValues;
    private AppCompatEditText inputText;
    private AppCompatEditText outputText;
    private AppCompatEditText inputFormatText;
    private AppCompatEditText outputFormatText;
    private FloatingActionButton inputFormatButton;
    private FloatingActionButton outputFormatButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_date, container, false);
        bindViews();
        // Loaded before setupListeners, because both picker dialogs read this array when built and
        // clicked.
        formatValues = getActivity().getResources().getStringArray(R.array.date_format_values);
        setupListeners();
        return rootView;
    }

    private void bindViews() {
        inputText = (AppCompatEditText) rootView.findViewById(R.id.edittxtInput);
        outputText = (AppCompatEditText) rootView.findViewById(R.id.edittxtOutput);
        inputFormatText = (AppCompatEditText) rootView.findViewById(R.id.edittxtDateInput);
        outputFormatText = (AppCompatEditText) rootView.findViewById(R.id.edittxtDateOutput);
        inputFormatButton = (FloatingActionButton) rootView.findViewById(R.id.fabBtn1);
        outputFormatButton = (FloatingActionButton) rootView.findViewById(R.id.fabBtn2);
    }

    public static DateFragment newInstance() {
        DateFragment fragment = new DateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by all three editable fields, so editing any of them recomputes the output.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateOutput();
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Reads the three fields afresh each time, so no pattern or parsed value is cached between
     * edits. Input "14:30" with input pattern "HH:mm" and output pattern "mm" parses to a time
     * whose minutes format as "30".
     */
    private void updateOutput() {
        try {
            String date = inputText.getText().toString();

            // An invalid pattern throws IllegalArgumentException here, which the catch below turns
            // into the placeholder.
            SimpleDateFormat format = new SimpleDateFormat(inputFormatText.getText().toString(), Locale.getDefault());
            SimpleDateFormat formatOut = new SimpleDateFormat(outputFormatText.getText().toString(), Locale.getDefault());

            // DateFormat.parse(String) starts at the beginning and may stop before the end, so
            // trailing text after a match is ignored; text that does not match throws
            // ParseException.
            Date dateNew = format.parse(date);
            outputText.setText(formatOut.format(dateNew));
        } catch (Exception e) {
            // Any failure replaces the previous output, so a stale result never stays visible.
            outputText.setText("-----");
        }
    }

    private void setupListeners() {
        inputText.addTextChangedListener(watcher);
        inputFormatText.addTextChangedListener(watcher);
        outputFormatText.addTextChangedListener(watcher);

        inputFormatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custom, null);
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(dialogView);

                final TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                ListView listView = (ListView) dialogView.findViewById(R.id.list);
                dialogBuilder.setCancelable(true);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                txtTitle.setText(getResources().getString(R.string.date_input_list));
                // The adapter shows the same formatValues array, so a clicked list position is
                // also an index into it.
                listView.setAdapter(new DateFormatAdapter(getActivity(), R.layout.item_dialog_list, formatValues));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Setting the pattern fires the shared watcher, so the output is
                        // recomputed with the new pattern at once.
                        inputFormatText.setText(formatValues[position]);
                        alertDialog.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing here leaves the current pattern untouched.
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Same picker as the input button, but the chosen pattern goes into outputFormatText.
        outputFormatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custom, null);
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(dialogView);

                final TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                ListView listView = (ListView) dialogView.findViewById(R.id.list);
                dialogBuilder.setCancelable(true);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                txtTitle.setText(getResources().getString(R.string.date_output_list));
                listView.setAdapter(new DateFormatAdapter(getActivity(), R.layout.item_dialog_list, formatValues));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        outputFormatText.setText(formatValues[position]);
                        alertDialog.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }
}
