/*
 * Builds a searchable list of dial codes by pairing two string-array resources index by index into
 * CodeEntry objects. onCreateView inflates the layout, then calls initViews to build the list and
 * setupAdapter to hand it to the adapter, in that order because the adapter needs the filled list.
 * Tapping a row asks for confirmation and then opens the dialer with the code filled in, and a
 * long press copies the code. Typing in the search field filters the adapter, and the delete icon
 * empties the field.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.HiddenCodeListAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.CodeEntry;
import talravex.jan.settings.util.ClipboardUtils;

public class HiddenCodesFragment extends BaseFragment {

    /**
     * Created in setupAdapter; the search watcher calls its filter, so text changes before that
     * point would find it null.
     */
    private HiddenCodeListAdapter codesAdapter;
    private RecyclerView codesList;
    /**
     * Parallel to codeInfos: entry i of each array describes the same code.
     */
    private String[] codeNumbers;
    private String[] codeInfos;
    private ArrayList<CodeEntry> codes;

    private void initViews() {
        codesList = rootView.findViewById(R.id.recyclerView);
        codesList.setLayoutManager(new LinearLayoutManager(getActivity()));

        inputEditText = rootView.findViewById(R.id.searchEdit);
        imageView = rootView.findViewById(R.id.imgDelete);
        progressBar = rootView.findViewById(R.id.progressWheel);

        // The two arrays are matched by index and the loop runs to codeNumbers.length, so
        // codes_info must have at least as many entries or the loop throws
        // ArrayIndexOutOfBoundsException.
        codeNumbers = getActivity().getResources().getStringArray(R.array.codes_number);
        codeInfos = getActivity().getResources().getStringArray(R.array.codes_info);

        codes = new ArrayList<>();
        codes.clear();

        for (int i = 0; i < codeNumbers.length; i++) {

            CodeEntry code = new CodeEntry();
            code.setInfo(codeInfos[i]);
            code.setNumber(codeNumbers[i]);
            codes.add(code);
        }
    }

    /**
     * Takes no parameters and attaches an empty argument Bundle.
     */
    public static HiddenCodesFragment newInstance() {

        HiddenCodesFragment f = new HiddenCodesFragment();

        Bundle bundle = new Bundle();
        f.setArguments(bundle);

        return f;
    }

    private void setupAdapter() {

        codesAdapter = new HiddenCodeListAdapter(getActivity(), codes);
        codesList.setAdapter(codesAdapter);

        codesAdapter.setListener(new PositionListener() {

            @Override
            public void onItemLongClick(int position) {

                // The entry comes from the adapter, the same object the search filter acts on,
                // rather than from the codes list.
                String number = codesAdapter.getItem(position).getNumber();
                ClipboardUtils.copyToClipboard(getActivity(), number);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {

                final CodeEntry code = codesAdapter.getItem(position);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflated with a null parent because the dialog supplies the container once the
                // view is set on the builder.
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
                // The texts are filled in after show(); this works because the TextViews were
                // already found inside promptView.
                alertDialog.show();

                title.setText(getActivity().getResources().getString(R.string.codes_dialog_title));
                // For a code with number 1234 and info Test, the second line of the message reads
                // "1234 - Test?".
                desc.setText(getActivity().getResources().getString(R.string.codes_dialog_summary) + "\n" + code.getNumber() + " - " + code.getInfo() + "?");
                ok.setText(R.string.dialog_execute);
                cancel.setText(R.string.dialog_cancel);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Uri.encode turns characters such as '#' into "%23" so they stay part
                            // of the number and are not read as a URI fragment; ACTION_DIAL only
                            // opens the dialer and does not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(code.getNumber())));
                            startActivity(intent);

                        } catch (Exception e) {
                            // Failures such as having no app that handles the dial intent are only
                            // printed, and the dialog still closes below.
                            e.printStackTrace();
                        }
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

        // Registered after the adapter exists because onTextChanged calls codesAdapter.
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

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke passes the whole current text to the adapter's Filter; postInvalidate
            // then requests a redraw of the list.
            codesAdapter.getFilter().filter(s.toString());
            codesList.postInvalidate();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_hidden_codes, container, false);

        initViews();
        setupAdapter();

        // The list is built synchronously in initViews, so the progress wheel is hidden as soon as
        // the views are ready.
        progressBar.setVisibility(View.GONE);

        return rootView;
    }
}
