package talravex.jan.settings.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.PermissionAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.PluginInfo;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

/**
 * Lists the installed apps with the permissions each requests and declares. The list can be
 * filtered by name, package or permission, copied or viewed app by app.
 */
public class AppPermissionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PermissionAdapter permissionAdapter;
    /**
     * One entry per app: name is its label, and the requested and declared permissions are each
     * joined by "<br>".
     */
    private ArrayList<PluginInfo> apps;

    private AsyncTask<String, Void, String> loadTask;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        inputEditText = rootView.findViewById(R.id.searchEdit);
        imageView = rootView.findViewById(R.id.imgDelete);
        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    public static AppPermissionFragment newInstance() {
        AppPermissionFragment fragment = new AppPermissionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadApps() {
        apps = new ArrayList<>();
        PackageManager pm = getContext().getPackageManager();

        for (PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            StringBuilder requested = new StringBuilder();
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (requested.length() > 0) requested.append("<br>");
                    requested.append(permission);
                }
            }

            StringBuilder declared = new StringBuilder();
            if (packageInfo.permissions != null) {
                for (PermissionInfo permission : packageInfo.permissions) {
                    if (declared.length() > 0) declared.append("<br>");
                    declared.append(permission.name);
                }
            }

            PluginInfo app = new PluginInfo();
            app.setName(packageInfo.applicationInfo.loadLabel(pm).toString());
            app.setPackageName(packageInfo.packageName);
            app.setRequestedPermissions(requested.toString());
            app.setDeclaredPermissions(declared.toString());
            app.setIcon(packageInfo.applicationInfo.loadIcon(pm));
            apps.add(app);
        }

        // by label, ignoring case
        Collections.sort(apps, new Comparator<PluginInfo>() {
            @Override
            public int compare(PluginInfo a, PluginInfo b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
    }

    /** Label, package and both permission lists as plain text, one item per line */
    private String describeApp(PluginInfo app) {
        return app.getName() + "\n" + app.getPackageName() + "\n" +
                getString(R.string.permission_req_short) + ":\n" + app.getRequestedPermissions().replaceAll("<br>", "\n") + "\n" +
                getString(R.string.permission_decl_short) + ":\n" + app.getDeclaredPermissions().replaceAll("<br>", "\n");
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The adapter matches label, package name and requested permissions.
            permissionAdapter.getFilter().filter(s.toString());
            recyclerView.postInvalidate();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void setupAdapter() {
        // The adapter copies the list for its filter, so it is built only once the list is full.
        permissionAdapter = new PermissionAdapter(getContext(), apps);
        recyclerView.setAdapter(permissionAdapter);

        permissionAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                ClipboardUtils.copyToClipboard(getContext(), describeApp(permissionAdapter.getItem(position)));
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                PluginInfo app = permissionAdapter.getItem(position);
                String html = "<b>" + app.getPackageName() + "</b><br><br>" +
                        "<b>" + getString(R.string.permission_req_short) + "</b><br>" + app.getRequestedPermissions() + "<br><br>" +
                        "<b>" + getString(R.string.permission_decl_short) + "</b><br>" + app.getDeclaredPermissions();
                showSpannedDialog(app.getName(), Html.fromHtml(html), describeApp(app));
            }
        });

        // The watcher uses permissionAdapter, so it is attached only once the adapter exists.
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
        rootView = inflater.inflate(R.layout.fragment_app_permission, container, false);

        // Views first, because onPostExecute writes to them.
        initViews();
        loadTask = new PermissionLoadTask().execute();

        return rootView;
    }

    private class PermissionLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadApps();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
}
