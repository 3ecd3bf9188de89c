package talravex.jan.settings.fragments;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.ResourceAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ResourceInfo;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

/**
 * Lists the public system resources: strings, string arrays, colors, drawables, dimens and
 * integers, each with its value. The list can be filtered by name, copied or viewed entry by
 * entry.
 */
public class ResourceViewerFragment extends BaseFragment {

    /** The android.R classes read, in the order ResourceAdapter groups them */
    private static final Class<?>[] RESOURCE_TYPES = {android.R.string.class, android.R.array.class,
            android.R.color.class, android.R.drawable.class, android.R.dimen.class, android.R.integer.class};

    private RecyclerView recyclerView;
    private ResourceAdapter resourceAdapter;
    /** All entries, each with its index as position, grouped in the order of RESOURCE_TYPES */
    private ArrayList<ResourceInfo> resources;
    /** First position of each type after the strings, as ResourceAdapter takes them */
    private final int[] typeStarts = new int[RESOURCE_TYPES.length - 1];

    private AsyncTask<String, Void, String> loadTask;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        inputEditText = rootView.findViewById(R.id.searchEdit);
        imageView = rootView.findViewById(R.id.imgDelete);
        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    public static ResourceViewerFragment newInstance() {
        ResourceViewerFragment fragment = new ResourceViewerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /** One entry per field of each android.R class; colors also keep their value as hex text */
    private void loadResources() {
        resources = new ArrayList<>();
        Resources res = getResources();

        for (int type = 0; type < RESOURCE_TYPES.length; type++) {
            if (type > 0) typeStarts[type - 1] = resources.size();

            for (Field field : RESOURCE_TYPES[type].getFields()) {
                try {
                    int id = field.getInt(null);
                    ResourceInfo info = new ResourceInfo();
                    info.setName(field.getName());

                    if (type == 0) info.setString(res.getString(id));
                    else if (type == 1) info.setArray(TextUtils.join(", ", res.getStringArray(id)));
                    else if (type == 2) {
                        info.setColor(res.getColor(id));
                        info.setString(String.format(Locale.US, "#%08X", info.getColor()));
                    } else if (type == 3) info.setDrawable(id);
                    else if (type == 4) info.setDimen(res.getDimension(id) + " px");
                    else info.setInteger(res.getInteger(id) + "");

                    info.setPosition(resources.size());
                    resources.add(info);
                } catch (Exception e) {
                    // A resource this platform does not hold is left out.
                    e.printStackTrace();
                }
            }
        }
    }

    /** The entry's value as the list shows it */
    private String valueOf(ResourceInfo info) {
        if (info.getArray() != null) return info.getArray();
        if (info.getDimen() != null) return info.getDimen();
        if (info.getInteger() != null) return info.getInteger();
        if (info.getDrawable() != 0) return "" + info.getDrawable();
        return info.getString();
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The adapter filters on the resource name.
            resourceAdapter.getFilter().filter(s.toString());
            recyclerView.postInvalidate();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void setupAdapter() {
        // The adapter copies the list for its filter, so it is built only once the list is full.
        resourceAdapter = new ResourceAdapter(getContext(), resources, typeStarts);
        recyclerView.setAdapter(resourceAdapter);

        resourceAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                ResourceInfo info = resourceAdapter.getItem(position);
                ClipboardUtils.copyToClipboard(getContext(), info.getName() + "\n" + valueOf(info));
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                ResourceInfo info = resourceAdapter.getItem(position);
                showInfoDialog(info.getName(), valueOf(info), valueOf(info));
            }
        });

        // The watcher uses resourceAdapter, so it is attached only once the adapter exists.
        inputEditText.addTextChangedListener(searchWatcher);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
            }
        });
    }

    @Override
    public void onDestroyView() {
        TaskUtils.cancelTask(loadTask);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_resource_viewer, container, false);

        // Views first, because onPostExecute writes to them.
        initViews();
        loadTask = new ResourceLoadTask().execute();

        return rootView;
    }

    private class ResourceLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadResources();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
}
