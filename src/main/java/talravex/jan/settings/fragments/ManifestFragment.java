/*
 * Shows the AndroidManifest.xml of an APK as highlighted text and can save it to external storage.
 * newInstance stores a display name and the APK path. onCreateView sets up the toolbar and starts
 * ManifestLoadTask, which reads the manifest entry's bytes from the APK in the background and
 * parses them with ManifestParser. onPostExecute sets the toolbar subtitle and calls showManifest,
 * which escapes the text and substitutes it into a raw HTML template shown in a WebView.
 * manifestContent keeps the unescaped text for the save action, and the task is cancelled when the
 * view is destroyed or the dialog is dismissed.
 */
package talravex.jan.settings.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import talravex.jan.settings.R;
import talravex.jan.settings.util.ManifestParser;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.util.TextHighlighter;

public class ManifestFragment extends BaseFragment {

    /**
     * Set in doInBackground from the arguments; used as the toolbar subtitle and as the saved
     * file's base name.
     */
    private String manifestName;
    private String manifestPath;
    /**
     * Parsed manifest text; showManifest replaces it with the escaped form.
     */
    private String manifestXml;
    private Toolbar toolbar;
    private AsyncTask<String, Void, String> loadTask;
    /**
     * Unescaped copy kept for saving. It keeps the parsed text because showManifest assigns new
     * strings to manifestXml rather than changing this one.
     */
    private String manifestContent;

    public static ManifestFragment newInstance(String name, String path) {
        ManifestFragment fragment = new ManifestFragment();
        Bundle args = new Bundle();
        args.putString("manifestName", name);
        args.putString("manifestPath", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_manifest_2, container, false);

        loadSettings();
        setupToolbar();

        // display manifest
        loadTask = new ManifestLoadTask().execute();

        return rootView;
    }

    private class ManifestLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            manifestName = getArguments().getString("manifestName");
            manifestPath = getArguments().getString("manifestPath");

            // load xml manifest
            try {
                // open apk package
                JarFile jf = new JarFile(manifestPath);

                // get extracted manifest file
                ZipEntry ze = jf.getEntry("AndroidManifest.xml");
                // The buffer is sized from available(), and readFully either fills it completely
                // or throws; the catch below logs any such failure.
                InputStream is = jf.getInputStream(ze);
                byte xmlData[] = new byte[is.available()];
                new DataInputStream(is).readFully(xmlData);
                jf.close();

                // parse xml data
                ManifestParser parser = new ManifestParser(getActivity());
                manifestXml = parser.parse(xmlData);

                manifestContent = manifestXml;

            } catch (Exception e) {
                // log
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is hidden in onPostExecute; the dismissDialog override below also cancels
            // this task.
            showProgressDialog(getResources().getString(R.string.manifest_dialog));
        }


        @Override
        protected void onPostExecute(String result) {
            toolbar.setSubtitle(manifestName);

            // show manifest
            showManifest();

            hideDialog();
        }
    }

    /**
     * Reads the raw template line by line. readLine drops line breaks, so the lines are joined
     * without them, and a blank template loads nothing. If the load failed, manifestXml is null,
     * so the replace throws; the catch logs it and the WebView stays empty.
     */
    private void showManifest() {

        WebView wv = (WebView) rootView.findViewById(R.id.webview);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDefaultFontSize(10);
        wv.getSettings().setDefaultFixedFontSize(9);

        InputStream raw =  getResources().openRawResource(R.raw.pretiffy);
        BufferedReader rd = new BufferedReader(new InputStreamReader(raw));
        String readLine = null;
        StringBuilder fileContent = new StringBuilder();

        try {
            while ((readLine = rd.readLine()) != null) {
                fileContent.append(readLine);
            }

            String text = fileContent.toString();
            if(!TextHighlighter.isBlank(text)) {

                // replace '<' and '>' chars
                manifestXml = manifestXml.replace("<", "&lt;");
                // Angle brackets are escaped so the WebView shows the tags as text instead of
                // treating them as HTML; for example, <manifest> becomes &lt;manifest&gt;.
                manifestXml = manifestXml.replace(">", "&gt;");

                // The template marks where the manifest goes with the literal PLACEHOLDER, and
                // every occurrence is replaced.
                text = text.replace("PLACEHOLDER", manifestXml);

                // With this base URL, relative references in the template resolve against the
                // app's assets folder.
                wv.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                rd.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * On a menu click, save writes the file and home pops the back stack. Every click is reported
     * as handled by returning true.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.myToolbar);

        toolbar.setTitle(R.string.manifest_viewer);
        toolbar.inflateMenu(R.menu.menu_manifest_2);

        // change toolbar color
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        // if actionbar is set
        if(getActivity().getActionBar() != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.action_save) {
                    try {
                        // The target is <external storage>/<app name>/<manifestName>.xml. An
                        // existing file is overwritten, since FileOutputStream truncates it. If
                        // manifestContent is null, write throws and the error toast is shown.
                        String dir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name);
                        File folder = new File(dir);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        File file = new File(dir+File.separator+manifestName+".xml");
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        try (FileOutputStream fOut = new FileOutputStream(file);
                             OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut)) {
                            myOutWriter.write(manifestContent);
                        }

                        // show success toast
                        String success = getResources().getString(R.string.manifest_save_success) + " " + getResources().getString(R.string.app_name) + File.separator + manifestName+".xml";
                        showToast(success);
                    } catch (Exception e) {
                        // log
                        showToastRes(R.string.manifest_save_error);
                        e.printStackTrace();
                    }

                }
                else if (menuItem.getItemId() == android.R.id.home) {
                    popBackStack();
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the load started in onCreateView once the view it would update is gone.
        TaskUtils.cancelTask(loadTask);
    }

    @Override
    public void dismissDialog() {
        TaskUtils.cancelTask(loadTask);
        super.dismissDialog();
    }

    @Override
    public void showToastRes(int resId) {
        // Both toast methods show a short toast themselves rather than through MenuActivity.
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
