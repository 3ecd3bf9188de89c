/*
 * Lists the device's launchable apps with their APK sizes and a size summary, and offers a menu of
 * actions for each app. onResume starts LoadAppsTask, which reads package data on a background
 * thread through loadInstalledApps and loadApkFiles, then fills the summary and the RecyclerView
 * on the UI thread. The apps list and the smallest, largest and total size fields are written by
 * the loader and read by updateSummary. savedApkPath links ShareApkTask to onActivityResult, which
 * deletes the shared copy. onStop passes every running task to TaskUtils.cancelTask.
 */
package talravex.jan.settings.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.AppAdapter;
import talravex.jan.settings.adapter.IconDialogAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.AppInfo;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.SizeFormatter;
import talravex.jan.settings.util.TaskUtils;

public class AppListFragment extends BaseFragment {

    /**
     * Built again by setupAdapter on each load; the search watcher filters through whichever
     * instance is current.
     */
    private AppAdapter adapter;

    /**
     * Filled on the background thread by loadInstalledApps and read on the UI thread only after
     * LoadAppsTask finishes. Once loading is done it holds one entry per package, sorted by name.
     */
    private ArrayList<AppInfo> apps;
    /**
     * Entries found by scanning directories for .apk files; each holds only a file name and an
     * absolute path.
     */
    private ArrayList<AppInfo> apkFiles;

    private RecyclerView recyclerView;

    private TextView totalText, smallestText, largestText;

    private String smallestName, largestName;
    /**
     * Start at the extreme values so the first app's size always replaces them. loadInstalledApps
     * resets them before each scan.
     */
    private long smallestSize = Long.MAX_VALUE;
    private long largestSize = Long.MIN_VALUE;
    /**
     * totalSize is summed after the scan. currentSize only carries the size of the app being
     * examined inside the loop.
     */
    private long totalSize, currentSize;

    /**
     * Set by ShareApkTask's background step, then read by its onPostExecute for the share URI and
     * by onActivityResult for request 300 to delete the copy.
     */
    private String savedApkPath;

    /**
     * Handles are kept so onStop and dismissDialog can pass them to TaskUtils.cancelTask; a field
     * stays null until its task is first started.
     */
    private AsyncTask<String, Void, String> loadTask;
    private AsyncTask<AppInfo, Void, String> saveTask;
    private AsyncTask<AppInfo, Void, String> shareTask;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static AppListFragment newInstance() {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself. initViews must run after this, since it looks every view up in rootView.
        rootView = inflater.inflate(R.layout.fragment_app, container, false);

        initViews();

        return rootView;
    }

    /**
     * Only looks views up. Listeners on the search box and delete icon are attached in
     * setupAdapter, after data and an adapter exist.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A RecyclerView lays out no rows without a layout manager, so this must be set before an
        // adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        totalText = (TextView) rootView.findViewById(R.id.txtTotal);
        smallestText = (TextView) rootView.findViewById(R.id.txtSmallest);
        largestText = (TextView) rootView.findViewById(R.id.txtLargest);

        inputEditText = (AppCompatEditText) rootView.findViewById(R.id.searchEdit);
        imageView = (ImageView) rootView.findViewById(R.id.imgDelete);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
    }

    /**
     * Collects .apk files from two fixed directories into a fresh apkFiles list. A directory the
     * process cannot read is skipped without error.
     */
    private void loadApkFiles() {
        apkFiles = new ArrayList<>();
        apkFiles.clear();

        File dataDir = new File("/data/app");
        File systemDir = new File("/system/app");

        // canRead is checked first, and listFiles can still return null on an I/O error, so both
        // guards are needed before iterating.
        if (dataDir.canRead()) {
            File[] apk = dataDir.listFiles();
            if (apk != null) {
                for (File f : apk) {
                    // The extension is the text after the last dot and must equal "apk" exactly.
                    // "base.apk" matches; "base.APK", "base.apk.bak" and names without a dot do
                    // not.
                    if (f.getName().contains(".") && f.getName().substring(f.getName().lastIndexOf('.') + 1).equals("apk")) {
                        AppInfo app = new AppInfo();
                        app.setName(f.getName());
                        app.setPath(f.getAbsolutePath());

                        apkFiles.add(app);
                    }
                }
            }
        }

        if (systemDir.canRead()) {
            File[] apk = systemDir.listFiles();
            if (apk != null) {
                for (File f : apk) {
                    if (f.getName().contains(".") && f.getName().substring(f.getName().lastIndexOf('.') + 1).equals("apk")) {
                        AppInfo app = new AppInfo();
                        app.setName(f.getName());
                        app.setPath(f.getAbsolutePath());

                        apkFiles.add(app);
                    }
                }
            }
        }
    }

    /**
     * Builds one AppInfo per launcher activity with its labels, paths, size, install date, version
     * and component lists, then removes duplicate packages, totals the sizes and sorts by name.
     * Any failure to read package details is logged and leaves those fields unset.
     */
    private void loadInstalledApps() {
        final PackageManager pm = getActivity().getPackageManager();
        // Only activities answering MAIN with the LAUNCHER category are returned, so packages
        // without a launcher entry never appear in the list.
        final Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        apps = new ArrayList<>();
        apps.clear();
        // Resetting the totals and sentinels means a reload after returning from settings starts
        // fresh instead of extending the previous figures.
        totalSize = 0;
        smallestSize = Long.MAX_VALUE;
        largestSize = Long.MIN_VALUE;

        // One ResolveInfo comes back per launcher activity, so a package with two launcher entries
        // is added twice. removeDuplicates() later reduces that to one entry, and totalSize is
        // summed over what is left.
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(main, 0)) {
            final AppInfo app = new AppInfo();
            app.setName(resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString());
            app.setPackageName(resolveInfo.activityInfo.applicationInfo.packageName);
            app.setDataDir(resolveInfo.activityInfo.applicationInfo.dataDir);
            app.setPublicDir(resolveInfo.activityInfo.applicationInfo.publicSourceDir);
            app.setSourceDir(resolveInfo.activityInfo.applicationInfo.sourceDir);
            app.setTargetSdk(resolveInfo.activityInfo.applicationInfo.targetSdkVersion);
            app.setIcon(resolveInfo.activityInfo.applicationInfo.loadIcon(pm));

            // calculate apk size
            File f = new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir);
            // Size is the length of the public source file. File.length returns 0 for a missing or
            // unreadable file, so such an app counts as 0 bytes.
            currentSize = f.length();

            app.setSize(f.length());
            // The install date is taken from the file's last-modified time, not from package
            // metadata.
            app.setInstallDate(formatDate(f.lastModified()));

            // Both comparisons are strict, so on equal sizes the app met first keeps the smallest
            // or largest slot.
            if (currentSize < smallestSize) {
                smallestSize = currentSize;
                smallestName = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            }
            if (currentSize > largestSize) {
                largestSize = currentSize;
                largestName = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            }

            try {
                // The flags ask for every component list plus signatures, permissions and
                // configurations. An exception here is caught below, and the app is still added.
                PackageInfo details = pm.getPackageInfo(resolveInfo.activityInfo.applicationInfo.packageName, PackageManager.GET_ACTIVITIES |
                        PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS |
                        PackageManager.GET_INSTRUMENTATION | PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS |
                        PackageManager.GET_CONFIGURATIONS);

                app.setVersionCode(details.versionCode);
                app.setVersionName(details.versionName);

                // activities
                ActivityInfo[] activities = details.activities;
                // Names are joined with "<br>" between items but not after the last one. For
                // activities a, b, c the result is "a<br>b<br>c". With none it is "", which makes
                // the details dialog skip that section.
                StringBuilder sb = new StringBuilder();
                if (activities != null) {
                    for (int i = 0; i < activities.length; i++) {
                        if (i == (activities.length - 1)) {
                            sb.append(activities[i].name);
                        } else {
                            sb.append(activities[i].name).append("<br>");
                        }
                    }
                }
                // The same join pattern repeats for receivers, instrumentations, permissions,
                // features, services and providers.
                app.setActivities(sb.toString());

                // receivers
                ActivityInfo[] receivers = details.receivers;
                sb = new StringBuilder();
                if (receivers != null) {
                    for (int i = 0; i < receivers.length; i++) {
                        if (i == (receivers.length - 1)) {
                            sb.append(receivers[i].name);
                        } else {
                            sb.append(receivers[i].name).append("<br>");
                        }
                    }
                }
                app.setReceivers(sb.toString());

                // instrumentations
                InstrumentationInfo[] instrumentations = details.instrumentation;
                sb = new StringBuilder();
                if (instrumentations != null) {
                    for (int i = 0; i < instrumentations.length; i++) {
                        if (i == (instrumentations.length - 1)) {
                            sb.append(instrumentations[i].name);
                        } else {
                            sb.append(instrumentations[i].name).append("<br>");
                        }
                    }
                }
                app.setInstrumentations(sb.toString());

                // permissions
                PermissionInfo[] permissions = details.permissions;
                sb = new StringBuilder();
                if (permissions != null) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (i == (permissions.length - 1)) {
                            sb.append(permissions[i].name);
                        } else {
                            sb.append(permissions[i].name).append("<br>");
                        }
                    }
                }
                app.setPermissions(sb.toString());

                // features
                FeatureInfo[] features = details.reqFeatures;
                sb = new StringBuilder();
                if (features != null) {
                    for (int i = 0; i < features.length; i++) {
                        if (i == (features.length - 1)) {
                            sb.append(features[i].name);
                        } else {
                            sb.append(features[i].name).append("<br>");
                        }
                    }
                }
                app.setFeatures(sb.toString());

                // services
                ServiceInfo[] services = details.services;
                sb = new StringBuilder();
                if (services != null) {
                    for (int i = 0; i < services.length; i++) {
                        if (i == (services.length - 1)) {
                            sb.append(services[i].name);
                        } else {
                            sb.append(services[i].name).append("<br>");
                        }
                    }
                }
                app.setServices(sb.toString());

                // providers
                ProviderInfo[] providers = details.providers;
                sb = new StringBuilder();
                if (providers != null) {
                    for (int i = 0; i < providers.length; i++) {
                        if (i == (providers.length - 1)) {
                            sb.append(providers[i].name);
                        } else {
                            sb.append(providers[i].name).append("<br>");
                        }
                    }
                }
                app.setProviders(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            apps.add(app);
        }

        // remove duplicates from list
        removeDuplicates();
        for (AppInfo app : apps) {
            totalSize += app.getSize();
        }
        // sort list
        Collections.sort(apps, appComparator);
    }

    /**
     * Walks i from the end and removes entry i as soon as another entry has the same package, so
     * the earliest entry of each package survives. [A, B, A'] becomes [A, B]: at i=2, j=0 matches
     * and A' is removed. Removing at i never shifts lower indices, which is why counting down is
     * needed.
     */
    private void removeDuplicates() {
        for (int i = apps.size() - 1; i >= 0; i--) {
            for (int j = 0; j < apps.size(); j++) {
                if (apps.get(i).getPackageName().equals(apps.get(j).getPackageName()) && i != j) {
                    // After the removal, index i holds a different element, so the scan stops and
                    // the outer loop moves on to i-1.
                    apps.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Orders by display name ignoring case, so "camera" sorts before "Clock" ('a' precedes 'l').
     */
    Comparator<AppInfo> appComparator = new Comparator<AppInfo>() {

        @Override
        public int compare(final AppInfo p1, final AppInfo p2) {
            return p1.getName().compareToIgnoreCase(p2.getName());
        }
    };

    /**
     * Wires the list, its item dialog and the search box. It runs on the UI thread from
     * LoadAppsTask.onPostExecute, after apps is filled.
     */
    private void setupAdapter() {
        adapter = new AppAdapter(getActivity(), apps);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new PositionListener() {

            // Long clicks are accepted but do nothing.
            @Override
            public void onItemLongClick(final int position) {
            }

            @Override
            public void onItemClick(final int position) {
                // Held in a final local so the dialog's row listener can still reach it after this
                // method returns.
                final AppInfo app = adapter.getItem(position);
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custom, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(dialogView);

                final TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                ListView listView = (ListView) dialogView.findViewById(R.id.list);

                builder.setCancelable(true);
                // The dialog is shown before its title and list are filled. This works because
                // those views were found in dialogView, which already exists.
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                txtTitle.setText(R.string.dialog_title_apps);
                // Rows are matched below by index alone, so the numbered branches must follow the
                // order in which IconDialogAdapter lists its entries.
                listView.setAdapter(new IconDialogAdapter(getActivity(), R.layout.item_dialog_list));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                        if (position == 0) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_Details);
                            StringBuilder sb = new StringBuilder();
                            // Each section is added only when its value is non-empty. Every
                            // section ends with "<br><br>" except services, which is appended
                            // last.
                            if (!TextUtils.isEmpty(app.getPackageName()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_package) + ":</b> " + app.getPackageName() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getDataDir()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_data_dir) + ":</b> " + app.getDataDir() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getPublicDir()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_public_dir) + ":</b> " + app.getPublicDir() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getSourceDir()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_source_dir) + ":</b> " + app.getSourceDir() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getInstallDate()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_install_date) + ":</b> " + app.getInstallDate() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getVersionName()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_version_name) + ":</b> " + app.getVersionName() + " - " + app.getVersionCode() + "<br><br>");
                            // Size is added unconditionally, so it appears even as "0 B".
                            sb.append("<b>" + getActivity().getResources().getString(R.string.app_size) + ":</b> " + formatSize(app.getSize(), true) + "<br><br>");
                            if (!TextUtils.isEmpty(app.getActivities()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_activities) + ":</b> " + app.getActivities() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getInstrumentations()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_instrumentations) + ":</b> " + app.getInstrumentations() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getPermissions()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_permissions) + ":</b> " + app.getPermissions() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getProviders()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_providers) + ":</b> " + app.getProviders() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getReceivers()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_receivers) + ":</b> " + app.getReceivers() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getFeatures()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_features) + ":</b> " + app.getFeatures() + "<br><br>");
                            if (!TextUtils.isEmpty(app.getServices()))
                                sb.append("<b>" + getActivity().getResources().getString(R.string.app_services) + ":</b> " + app.getServices());

                            String summary = sb.toString();
                            // Html.fromHtml turns the bold and break tags into styled text for
                            // display, and the raw markup is passed as well.
                            showSpannedDialog(getActivity().getResources().getString(R.string.text_detail), Html.fromHtml(summary), summary);
                        } else if (position == 1) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_AndroidManifest1);
                            // Both manifest views take the app name and the path of its source
                            // APK.
                            replaceFragment(ManifestViewerFragment.newInstance(app.getName(), app.getSourceDir()));
                        } else if (position == 2) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_AndroidManifest2);
                            replaceFragment(ManifestFragment.newInstance(app.getName(), app.getSourceDir()));
                        } else if (position == 3) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_CopyAPKToSDCard);
                            // A new task is created for each request, because an AsyncTask
                            // instance can be executed only once.
                            saveTask = new SaveApkTask();
                            saveTask.execute(app);
                        } else if (position == 4) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_CopyAPKToEmail);
                            shareTask = new ShareApkTask();
                            shareTask.execute(app);
                        } else if (position == 5) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_CalculateChecksum);
                            // Computed on the calling thread over the whole source APK. A null
                            // result, from a missing algorithm or a missing file, is replaced by
                            // unsupportedText.
                            String summary = md5Checksum(new File(app.getSourceDir()));
                            if (summary == null) summary = unsupportedText;
                            showInfoDialog(getActivity().getResources().getString(R.string.app_checksum), summary, summary);
                        } else if (position == 6) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_OpenSettings);
                            // On newer releases this opens the settings page for this one package;
                            // otherwise it opens the general app list. Both use request code 200.
                            if (isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + app.getPackageName()));
                                // 200 must match the code checked in onActivityResult, which
                                // reloads the list when this returns RESULT_OK.
                                startActivityForResult(intent, 200);
                            } else {
                                Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                                startActivityForResult(intent, 200);
                            }
                        } else if (position == 7) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_OpenGooglePlay);
                            String packageName = app.getPackageName();
                            try {
                                // Tries the store app's market URI first. If no activity handles
                                // it, startActivity throws ActivityNotFoundException and the web
                                // page URL is opened instead.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                                startActivity(intent);
                            }
                        } else if (position == 8) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_Uninstall);
                            try {
                                // ACTION_DELETE with a package URI asks the system to uninstall
                                // that package; any exception from starting it is swallowed.
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + app.getPackageName()));
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        } else if (position == 9) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_App_LaunchApp);
                            try {
                                // Any exception from resolving or starting the launch intent is
                                // swallowed, so the menu still closes.
                                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                        // Runs after every row, including rows that start background work, so the
                        // menu closes right after the choice.
                        dialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Attached here rather than in initViews so the watcher never runs before adapter exists.
        inputEditText.addTextChangedListener(searchWatcher);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Clearing the text fires the watcher, which filters with "" and so shows every
                // app again.
                inputEditText.setText("");
            }
        });
    }

    /**
     * Filters the list on every keystroke; only onTextChanged does any work.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // The adapter's filter runs with the whole current text, not just the changed part.
            adapter.getFilter().filter(s.toString());
            recyclerView.postInvalidate();
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    /**
     * Fills the three summary lines from the fields set by loadInstalledApps, so it must run after
     * loading finishes.
     */
    private void updateSummary() {
        // totalSize and the count are both taken from apps after duplicates were removed.
        final String total = getActivity().getResources().getString(R.string.app_total) + ": " + apps.size() + " " + getActivity().getResources().getString(R.string.app_apps) + " (" + formatSize(totalSize, true) + ")";
        final String smallest = getActivity().getResources().getString(R.string.app_smallest) + ": " + smallestName + " (" + formatSize(smallestSize, true) + ")";
        final String largest = getActivity().getResources().getString(R.string.app_largest) + ": " + largestName + " (" + formatSize(largestSize, true) + ")";

        totalText.setText(total);
        smallestText.setText(smallest);
        largestText.setText(largest);
    }

    /**
     * Copies an app's source APK into a folder named after this app in external storage. A
     * progress dialog shows during the copy and a toast reports the result.
     */
    private class SaveApkTask extends AsyncTask<AppInfo, Void, String> {
        AppInfo app;
        boolean success;

        @Override
        protected String doInBackground(final AppInfo... apps) {
            // save apk to external storage
            try {
                app = apps[0];

                // The folder is external storage root plus the string app_name resource, for
                // example "<root>/<app_name>".
                String location = Environment.getExternalStorageDirectory() + File.separator + getActivity().getResources().getString(R.string.app_name);
                File dir = new File(location);

                // mkdirs also creates missing parents; its result is not checked, and a failure
                // shows up later as an exception from the copy.
                if (!dir.exists()) dir.mkdirs();

                // The name keeps its leading slash: "/data/app/x/base.apk" gives "/base.apk". If
                // the path has no "/", substring(-1) throws and the copy reports failure.
                String fileName = app.getSourceDir().substring(app.getSourceDir().lastIndexOf("/"));
                File outputFile = new File(location + File.separator + fileName);

                // An existing file is reused; FileOutputStream then truncates it, so an old copy
                // is overwritten.
                if (!outputFile.exists()) outputFile.createNewFile();

                // Try-with-resources closes both streams even when the copy throws, before the
                // outer catch sets success to false.
                try (InputStream inputStream = new FileInputStream(app.getSourceDir());
                     OutputStream outputStream = new FileOutputStream(outputFile)) {

                    int length;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                }

                // Read in onPostExecute on the UI thread; AsyncTask makes writes done in
                // doInBackground visible there.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            // The return value is unused; the outcome travels through success instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread before the background copy starts, so the
            // progress dialog is up for the whole copy.
            showProgressDialog(getActivity().getResources().getString(R.string.app_save_apk));
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress dialog is hidden before either toast appears.
            hideDialog();
            if (success) {
                showToastRes(R.string.manifest_copy_success);
            } else {
                showToastRes(R.string.manifest_copy_error);
            }
        }
    }

    /**
     * Makes the same copy as SaveApkTask, then offers it through a share chooser. The request code
     * 300 ties the chooser result back to onActivityResult.
     */
    private class ShareApkTask extends AsyncTask<AppInfo, Void, String> {
        AppInfo app;
        boolean success;

        @Override
        protected String doInBackground(final AppInfo... apps) {
            // copy apk to external storage so it can be shared
            try {
                app = apps[0];

                String location = Environment.getExternalStorageDirectory() + File.separator + getActivity().getResources().getString(R.string.app_name);
                File dir = new File(location);

                if (!dir.exists()) dir.mkdirs();

                String fileName = app.getSourceDir().substring(app.getSourceDir().lastIndexOf("/"));
                File outputFile = new File(location + File.separator + fileName);
                // Recorded before the copy starts, so the path is set even if the copy later
                // fails.
                savedApkPath = outputFile.getAbsolutePath();

                if (!outputFile.exists()) outputFile.createNewFile();

                try (InputStream inputStream = new FileInputStream(app.getSourceDir());
                     OutputStream outputStream = new FileOutputStream(outputFile)) {

                    int length;
                    byte[] buffer = new byte[1024];
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                }

                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog(getActivity().getResources().getString(R.string.app_prepare_apk));
        }

        @Override
        protected void onPostExecute(String s) {
            hideDialog();
            if (success) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, app.getName());
                sendIntent.putExtra(Intent.EXTRA_TEXT, "APK file");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedApkPath));

                try {
                    // 300 must match the code checked in onActivityResult, which deletes the
                    // shared copy.
                    startActivityForResult(Intent.createChooser(sendIntent, getActivity().getResources().getString(R.string.manifest_send_dialog)), 300);
                } catch (ActivityNotFoundException e) {
                    // Shown when no activity can open the chooser; the copied file is then left in
                    // place.
                    showToastRes(R.string.manifest_copy_error);
                }
            } else {
                showToastRes(R.string.manifest_copy_error);
            }
        }
    }

    /**
     * Loads all data off the UI thread, then builds the screen from it on the UI thread.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... params) {
            // Installed apps are read first, then the directory scan; both finish before
            // onPostExecute runs.
            loadInstalledApps();
            loadApkFiles();
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // The summary is filled before the adapter is attached; both read apps.
            updateSummary();
            setupAdapter();

            // The spinner stays visible until the first load completes.
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call starts a fresh load. The handle is kept so onStop() can cancel it.
        loadTask = new LoadAppsTask().execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels loading, saving and sharing when the fragment stops, so no task keeps working
        // for a screen that is gone.
        TaskUtils.cancelTask(loadTask);
        TaskUtils.cancelTask(saveTask);
        TaskUtils.cancelTask(shareTask);
    }

    @Override
    public void dismissDialog() {
        TaskUtils.cancelTask(saveTask);
        TaskUtils.cancelTask(shareTask);
        super.dismissDialog();
    }

    @Override
    public String formatDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.getDefault());
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return sdf.format(cal.getTime());
    }

    /**
     * Returns the MD5 of the file as 32 lowercase hex digits. It returns null when MD5 is
     * unavailable or the file cannot be opened, and wraps a read failure in a RuntimeException.
     */
    public static String md5Checksum(File file) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        InputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        int n;
        // Reads in 8 KB chunks until read returns -1.
        byte[] buffer = new byte[8192];
        try {
            while ((n = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            byte[] hash = digest.digest();
            // BigInteger drops leading zero digits, so a hash starting with byte 0x0a gives only
            // 31 hex digits. "%32s" pads it with a space on the left, and the replace turns that
            // space into '0'.
            return String.format("%32s", new BigInteger(
                    1, hash).toString(16)).replace(' ', '0');
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                // Closed in finally so the stream is released on success and on a read error
                // alike; an error from close itself is ignored.
                fis.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Reloads the whole list, which also resets the summary figures.
            loadTask = new LoadAppsTask().execute();
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            // Deletes the shared copy recorded by ShareApkTask. The toast tells whether
            // File.delete succeeded.
            if (new File(savedApkPath).delete()) {
                showToastRes(R.string.manifest_send_apk_success);
            } else {
                showToastRes(R.string.manifest_send_apk_error);
            }
        }
    }

    @Override
    public String formatSize(final long value, boolean withText) {
        // Thresholds are strict, so a value exactly equal to a unit stays in the smaller unit. The
        // int products fit in an int, and value is a long, so the comparison is done on longs.
        if (value > 1024 * 1024 * 1024) {
            float size = (float) value / (1024 * 1024 * 1024);
            return withText ? (SizeFormatter.format(size) + " GB") : ("" + SizeFormatter.format(size));
        } else if (value > 1024 * 1024) {
            float size = (float) value / (1024 * 1024);
            return withText ? (SizeFormatter.format(size) + " MB") : ("" + SizeFormatter.format(size));
        } else if (value > 1024) {
            float size = (float) value / 1024;
            return withText ? (SizeFormatter.format(size) + " kB") : ("" + SizeFormatter.format(size));
        } else {
            // Bytes are printed as the raw number, without SizeFormatter.
            return withText ? (value + " B") : ("" + value);
        }
    }
}
