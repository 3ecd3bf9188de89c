/*
 * Lists every charset the Java runtime reports and shows them in a searchable RecyclerView, one
 * MessageInfo per charset holding its canonical name, display name, encode flag and aliases joined
 * by commas. onCreateView inflates the layout, then calls loadCharsets to find the views and build
 * the list, then setupListeners to wrap that list in a CharsetAdapter and wire the search box and
 * clear button. That order is required, because setupListeners uses both the list and the views
 * that loadCharsets sets. Typing filters the adapter, a tap opens an info dialog, and a long press
 * copies the name and aliases to the clipboard.
 */
package talravex.jan.settings.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.CharsetAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.MessageInfo;
import talravex.jan.settings.util.ClipboardUtils;

public class CharsetFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CharsetAdapter charsetAdapter;

    /**
     * Rebuilt on each view creation and handed to the adapter. It follows the key order of the
     * SortedMap from availableCharsets.
     */
    private ArrayList<MessageInfo> charsets;

    private void loadCharsets() {
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        inputEditText = rootView.findViewById(R.id.searchEdit);

        imageView = rootView.findViewById(R.id.imgDelete);
        progressBar = rootView.findViewById(R.id.progressWheel);

        charsets = new ArrayList<>();

        charsets.clear();
        SortedMap<String, Charset> charsetSortedMap = Charset.availableCharsets();
        for (String charsetName : charsetSortedMap.keySet()) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setName(charsetName);
            Charset c = charsetSortedMap.get(charsetName);
            messageInfo.setDisplayName(c.displayName());
            messageInfo.setCanEncode(c.canEncode());
            // Aliases are joined with ", " placed only between entries, so {a, b, c} gives "a, b,
            // c". A charset with no aliases gives "", which onItemClick checks.
            Iterator<String> it = c.aliases().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (it.hasNext()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(it.next());
            }
            messageInfo.setAliases(stringBuilder.toString());
            charsets.add(messageInfo);
        }
    }

    public static CharsetFragment newInstance() {
        CharsetFragment fragment = new CharsetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only onTextChanged acts. It passes the whole current text to the adapter's filter on every
     * change, so charsetAdapter must exist before the watcher is attached.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // perform filtration
            charsetAdapter.getFilter().filter(s.toString());
            recyclerView.postInvalidate();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void setupListeners() {
        charsetAdapter = new CharsetAdapter(getContext(), charsets);
        recyclerView.setAdapter(charsetAdapter);
        // The long-press text always includes the aliases label, even when the aliases string is
        // empty.
        charsetAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                MessageInfo info = charsetAdapter.getItem(position);
                String text = info.getName() + "\n" + getContext().getResources().getString(R.string.aliases) + ": " + info.getAliases();
                ClipboardUtils.copyToClipboard(getContext(), text);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                MessageInfo info = charsetAdapter.getItem(position);
                String message;
                // Aliases are shown only for charsets that have some; the rest show just the
                // name.
                if (!info.getAliases().isEmpty()) {
                    message = info.getName() + "\n" + getContext().getResources().getString(R.string.aliases) + ": " + info.getAliases();
                } else {
                    message = info.getName();
                }
                // The dialog is titled with the display name, and the same message is passed as
                // both body arguments.
                showInfoDialog(info.getDisplayName(), message, message);
            }
        });

        inputEditText.addTextChangedListener(searchWatcher);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which refilters with "".
                inputEditText.setText("");
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_charset, container, false);

        loadCharsets();
        setupListeners();
        // Loading runs synchronously on the main thread, so the spinner can be hidden as soon as
        // setup returns.
        progressBar.setVisibility(View.GONE);
        return rootView;
    }
}
