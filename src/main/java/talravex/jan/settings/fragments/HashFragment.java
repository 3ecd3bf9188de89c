/*
 * Computes twelve digests and encodings of one text entry and shows each in its own row, where a
 * tap copies that row. The run button starts a HashTask once the trimmed input is non-empty. Its
 * onPreExecute reads the input and shows a progress dialog, doInBackground fills the twelve hash
 * fields through one CryptoUtils, and onPostExecute hides the dialog and writes those fields into
 * the rows. onStop and dismissDialog cancel the running task.
 */
package talravex.jan.settings.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import talravex.jan.settings.R;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.CryptoUtils;
import talravex.jan.settings.util.TaskUtils;

public class HashFragment extends BaseFragment {

    private ImageView runButton;
    /**
     * Each resultN is the text of row N and lineN is its tappable row. The pairs match by number,
     * and setListeners copies resultN when lineN is tapped.
     */
    private TextView result1, result2, result3, result4, result5, result6, result7, result8, result9, result10,
            result11, result12;
    private View line1, line2, line3, line4, line5, line6, line7, line8, line9, line10, line11, line12;

    /**
     * Holds the task most recently started by the run button, for onStop and dismissDialog to
     * cancel. A second tap replaces this reference, so only the latest run is reachable here.
     */
    private AsyncTask<String, Void, String> hashTask;

    /**
     * Written by HashTask in the background and read on the main thread by onPostExecute, which
     * shows them in the rows. A tapped row copies the text it shows, so a run cancelled while it
     * writes them leaves the copies as shown; before the first run the rows are empty and copy
     * nothing.
     */
    private String hash6, hash7, hash8, hash9, hash10, hash11, hash12, hash1, hash2, hash3, hash4, hash5;

    /*
     * All Views
     */
    private void bindViews() {

        inputEditText = rootView.findViewById(R.id.searchFilter);
        runButton = rootView.findViewById(R.id.txtRun);

        result1 = rootView.findViewById(R.id.txtResult_1);
        result2 = rootView.findViewById(R.id.txtResult_2);
        result3 = rootView.findViewById(R.id.txtResult_3);
        result4 = rootView.findViewById(R.id.txtResult_4);
        result5 = rootView.findViewById(R.id.txtResult_5);
        result6 = rootView.findViewById(R.id.txtResult_6);
        result7 = rootView.findViewById(R.id.txtResult_7);
        result8 = rootView.findViewById(R.id.txtResult_8);
        result9 = rootView.findViewById(R.id.txtResult_9);
        result10 = rootView.findViewById(R.id.txtResult_10);
        result11 = rootView.findViewById(R.id.txtResult_11);
        result12 = rootView.findViewById(R.id.txtResult_12);

        line1 = rootView.findViewById(R.id.lt1);
        line2 = rootView.findViewById(R.id.lt2);
        line3 = rootView.findViewById(R.id.lt3);
        line4 = rootView.findViewById(R.id.lt4);
        line5 = rootView.findViewById(R.id.lt5);
        line6 = rootView.findViewById(R.id.lt6);
        line7 = rootView.findViewById(R.id.lt7);
        line8 = rootView.findViewById(R.id.lt8);
        line9 = rootView.findViewById(R.id.lt9);
        line10 = rootView.findViewById(R.id.lt10);
        line11 = rootView.findViewById(R.id.lt11);
        line12 = rootView.findViewById(R.id.lt12);
    }

    /*
     * Build Fragment
     */
    public static HashFragment newInstance() {
        // The bundle is empty, since the fragment takes no arguments, so every instance starts the
        // same.
        HashFragment fragment = new HashFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Setup listeners
     */
    private void setListeners() {

        runButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Only the trimmed text is tested, so input of spaces alone shows the hash_empty
                // toast. Text that passes is hashed as typed, with leading and trailing spaces,
                // because onPreExecute reads the field again without trimming.
                if (!inputEditText.getText().toString().trim().isEmpty()) {
                    // execute() is called with no arguments; the task takes its text from the
                    // field in onPreExecute, not from params.
                    hashTask = new HashTask().execute();

                } else {
                    showToastRes(R.string.hash_empty);

                }
            }
        });

        line1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result1.getText().toString());
            }
        });

        line2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result2.getText().toString());
            }
        });

        line3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result3.getText().toString());
            }
        });

        line4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result4.getText().toString());
            }
        });

        line5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result5.getText().toString());
            }
        });

        line6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result6.getText().toString());
            }
        });

        line7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result7.getText().toString());
            }
        });

        line8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result8.getText().toString());
            }
        });

        line9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result9.getText().toString());
            }
        });

        line10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result10.getText().toString());
            }
        });

        line11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result11.getText().toString());
            }
        });

        line12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                copyToClipboard(result12.getText().toString());
            }
        });
    }

    @Override
    public void onStop() {

        super.onStop();
        // Once the fragment stops, the current run is handed to TaskUtils.cancelTask; hashTask is
        // still null if no run was ever started.
        TaskUtils.cancelTask(hashTask);
    }

    @Override
    public void dismissDialog() {

        // The run is cancelled before the superclass handles the dismissal.
        TaskUtils.cancelTask(hashTask);
        super.dismissDialog();
    }

    private void copyToClipboard(String value) {

        // Empty text, as in a row before any run, is skipped with no toast; any other text is
        // copied and confirmed with copy_value_success.
        if (!TextUtils.isEmpty(value)) {
            ClipboardUtils.copyToClipboard(getActivity(), value);
            showToastRes(R.string.copy_value_success);
        }
    }

    /*
     * We'll generate the hash and display it
     */
    private class HashTask extends AsyncTask<String, Void, String> {

        /**
         * Set on the main thread in onPreExecute before doInBackground starts, so the background
         * work reads this snapshot and never the EditText.
         */
        String searchText;

        @Override
        protected String doInBackground(String... params) {
            // One CryptoUtils built from the activity serves all twelve calls, and each call
            // hashes the same searchText snapshot.
            CryptoUtils crypto = new CryptoUtils(getActivity());

            hash1 = crypto.sha1(searchText);
            hash2 = crypto.sha1Hex(searchText);
            hash3 = crypto.hashString(searchText);
            hash4 = crypto.sha1HexBig(searchText);
            hash5 = crypto.sha256String(searchText);
            hash6 = crypto.djb2Hash(searchText);
            hash7 = crypto.sdbmHash(searchText);
            hash8 = crypto.sumIndexes(searchText);
            hash9 = crypto.hashBytesAsString(searchText);
            hash10 = crypto.blowfishEncrypt(searchText);
            hash11 = crypto.aesEncrypt(searchText);
            hash12 = crypto.desEncrypt(searchText);

            // The return value is unused; onPostExecute reads the hash fields, not its argument.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            searchText = inputEditText.getText().toString();
            // The dialog stays up until onPostExecute calls hideDialog.
            showProgressDialog(getActivity().getResources().getString(R.string.hash_process));
        }

        @Override
        protected void onPostExecute(String message) {

            hideDialog();

            // Concatenating with "" turns a null hash into the text "null", which the row then
            // shows and a tap copies.
            result1.setText("" + hash1);
            result2.setText("" + hash2);
            result3.setText("" + hash3);
            result4.setText("" + hash4);
            result5.setText("" + hash5);
            result6.setText("" + hash6);
            result7.setText("" + hash7);
            result8.setText("" + hash8);
            result9.setText("" + hash9);
            result10.setText("" + hash10);
            result11.setText("" + hash11);
            result12.setText("" + hash12);
        }
    }

    /*
     * Load UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, since attachToRoot is false; the returned view
        // is attached by the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_hash, container, false);

        // bindViews must run before setListeners, because setListeners reads runButton and the
        // line fields and would hit null otherwise.
        bindViews();
        setListeners();

        return rootView;
    }
}
