/*
 * Shows the AndroidManifest.xml of an APK file as coloured text, lets the user switch to plain
 * text and change the text size, and saves the manifest to external storage. newInstance stores a
 * display name and a file path as arguments, and onCreateView builds the toolbar, reads the saved
 * text size and starts LoadManifestTask. The task opens the file as a jar and hands the manifest
 * bytes to ManifestParser, keeping the parsed text in both rawContent and htmlContent. Back on the
 * main thread, applyXmlHighlighting rewrites htmlContent into escaped, coloured HTML.
 * updateContentText picks which of the two strings the TextView shows based on simpleMode, while
 * the save action always writes rawContent.
 */
package talravex.jan.settings.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.securepreferences.SecurePreferences;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.jar.JarFile;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import talravex.jan.settings.R;
import talravex.jan.settings.util.ManifestParser;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.util.TextHighlighter;

/**
 * Manifest viewer for AndroidManifest.xml extraction from apk
 */
public class ManifestViewerFragment extends BaseFragment {

    /**
     * Looked up from rootView in doInBackground, as is seekBar, so both are null until the load
     * task has reached that point.
     */
    private TextView contentView;
    private DiscreteSeekBar seekBar;
    private Toolbar toolbar;
    /**
     * Text size passed to TextView.setTextSize(float), so it is in scaled pixels. It is read from
     * prefs under manifestSizeInt with a default of 14 and updated while the seek bar moves.
     */
    private int textSize;
    /**
     * rawContent holds the parser's output as is. htmlContent starts as the same string and is
     * replaced step by step with escaped, coloured HTML. Java strings are immutable, so rewriting
     * htmlContent leaves rawContent unchanged.
     */
    private String manifestName, manifestPath, htmlContent, rawContent;
    /**
     * Kept so the load can be handed to TaskUtils.cancelTask when the view is destroyed or the
     * dialog is dismissed.
     */
    private AsyncTask<String, Void, String> loadTask;
    private int sdkVersion;
    /**
     * Starts false, so the coloured view is what appears first. The action_simple menu item flips
     * it.
     */
    private boolean simpleMode;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load is handed off once the view is being torn down, because onPostExecute writes to
        // the toolbar, seek bar and text view of this view.
        TaskUtils.cancelTask(loadTask);
    }

    @Override
    public void dismissDialog() {
        // Cancels the load before the base class closes the dialog, which is the same progress
        // dialog that onPreExecute opened.
        TaskUtils.cancelTask(loadTask);
        super.dismissDialog();
    }

    /**
     * In simple mode the parser's text is shown unformatted. Otherwise htmlContent goes through
     * Html.fromHtml so that its font tags, entities and <br> tags render. A blank string leaves
     * whatever text the view already holds, so toggling before any content exists changes nothing
     * visible.
     */
    private void updateContentText() {
        if (simpleMode) {
            if (!TextHighlighter.isBlank(rawContent)) {
                contentView.setText(rawContent);
            }
        } else {
            if (!TextHighlighter.isBlank(htmlContent)) {
                contentView.setText(Html.fromHtml(htmlContent));
            }
        }
    }

    /**
     * The argument keys manifestName and manifestPath must match those read in doInBackground. The
     * name becomes the toolbar subtitle and the saved file name. The path must point at an archive
     * that holds an AndroidManifest.xml entry.
     */
    public static ManifestViewerFragment newInstance(String name, String path) {
        ManifestViewerFragment manifestFrag = new ManifestViewerFragment();
        Bundle args = new Bundle();
        args.putString("manifestName", name);
        args.putString("manifestPath", path);
        manifestFrag.setArguments(args);
        return manifestFrag;
    }

    /**
     * Shows the message as a short toast itself rather than through MenuActivity.
     */
    @Override
    public void showToast(String text){
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_manifest, container, false);

        // The toolbar is set up before the load starts, because onPostExecute writes the subtitle
        // into it.
        setupToolbar();

        // This is the same key the seek bar writes when a drag ends, so the last chosen size comes
        // back the next time the viewer opens.
        textSize = prefs.getInt("manifestSizeInt", 14);

        // Executed with no parameters, because the task takes its inputs from the fragment
        // arguments rather than from params.
        loadTask = new LoadManifestTask().execute();

        return rootView;
    }

    /**
     * Inflates the toolbar menu and routes its items. Save writes rawContent to a file, simple
     * toggles the display mode, and home pops the back stack.
     */
    private void setupToolbar() {

        toolbar = (Toolbar) rootView.findViewById(R.id.myToolbar);

        toolbar.setTitle(R.string.manifest_viewer);
        toolbar.inflateMenu(R.menu.menu_manifest_1);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        // getActionBar() returns the activity's framework action bar, which may be absent, so the
        // up-arrow setup is done only when one exists.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_save) {
                    try {
                        // The target folder is named after the app name string, sits directly
                        // under the external storage root, and is created together with its
                        // parents if missing.
                        String extDir = Environment.getExternalStorageDirectory() + File.separator
                                + getResources().getString(R.string.app_name);
                        File directory = new File(extDir);
                        if (!directory.exists()) {
                            // noinspection ResultOfMethodCallIgnored
                            directory.mkdirs();
                        }

                        // Spaces become underscores in the field itself, so the toast below and
                        // any later save use the changed name. For example, "My App" is saved as
                        // "My_App.xml".
                        manifestName = manifestName.replaceAll(" ", "_");
                        File textFile = new File(extDir + File.separator + manifestName + ".xml");
                        if (!textFile.exists()) {
                            // noinspection ResultOfMethodCallIgnored
                            textFile.createNewFile();
                        }

                        // Saving again under the same name replaces the existing file's text.
                        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(textFile))) {
                            // Writes the parser's plain output rather than the highlighted HTML,
                            // so the file holds markup with real angle brackets whichever mode is
                            // on screen. OutputStreamWriter built this way uses the platform
                            // default charset.
                            out.write(rawContent);
                        }

                        showToast(getResources().getString(R.string.manifest_save_success) + " " +
                                getResources().getString(R.string.app_name) + File.separator
                                + manifestName + ".xml");
                    } catch (Exception e) {
                        // Any failure ends here, whether it comes from creating the folder,
                        // creating the file or writing to it, and it produces a single error toast
                        // plus the stack trace.
                        showToast(getResources().getString(R.string.manifest_save_error));
                        e.printStackTrace();
                    }
                } else if (item.getItemId() == R.id.action_simple) {
                    // Only the display changes. htmlContent and rawContent stay as they are, so
                    // toggling back and forth re-renders without any reparsing.
                    simpleMode = !simpleMode;
                    updateContentText();
                } else if (item.getItemId() == android.R.id.home) {
                    popBackStack();
                }

                // Returning true for every item marks the click as handled, including ids that
                // none of the branches match.
                return true;
            }
        });
    }

    /**
     * Reads and parses in the background, then finishes the view setup on the main thread in
     * onPostExecute. Its String result is always null and onPostExecute does not read it.
     */
    private class LoadManifestTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // The arguments are read here rather than in onCreateView. manifestName gets its value
            // here, before onPostExecute and the save action use it.
            manifestName = getArguments().getString("manifestName");
            manifestPath = getArguments().getString("manifestPath");
            sdkVersion = Build.VERSION.SDK_INT;

            try {
                // An APK is a zip archive, so JarFile can open it and find the manifest entry by
                // its name.
                JarFile jar = new JarFile(manifestPath);
                InputStream is = jar.getInputStream(jar.getEntry("AndroidManifest.xml"));
                byte[] buffer = new byte[is.available()];
                // readFully either fills the whole buffer or throws, so a short read ends in the
                // catch below instead of producing a partial manifest.
                new DataInputStream(is).readFully(buffer);
                jar.close();

                // ManifestParser turns the binary manifest bytes into text. It is given the
                // hosting activity.
                ManifestParser parser = new ManifestParser(getActivity());
                htmlContent = parser.parse(buffer);
                // Both fields now point at the same string. applyXmlHighlighting later replaces
                // htmlContent with new strings, which leaves rawContent as plain parser output for
                // simple mode and for saving.
                rawContent = htmlContent;
            } catch (Exception e) {
                // On any failure both content fields keep their earlier values, and the blank
                // checks in updateContentText and applyXmlHighlighting then decide what appears.
                e.printStackTrace();
            }

            // rootView is already inflated here, because onCreateView inflates it before starting
            // this task. Looking the views up now lets onPostExecute use them directly.
            contentView = (TextView) rootView.findViewById(R.id.text);
            seekBar = (DiscreteSeekBar) rootView.findViewById(R.id.seekSize);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. The hideDialog call at the end of
            // onPostExecute closes this dialog.
            showProgressDialog(getResources().getString(R.string.manifest_dialog));
        }

        @Override
        protected void onPostExecute(String result) {
            // By this point doInBackground has set manifestName and both views.
            toolbar.setSubtitle(manifestName);
            // The position is set before the listener is attached, so this call does not reach
            // onProgressChanged.
            seekBar.setProgress(textSize);
            // Applies textSize, colours htmlContent and puts the result on screen through
            // updateContentText.
            applyXmlHighlighting();
            seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // This only records the value. The text is resized and the value stored when the
                    // touch ends.
                    textSize = value;
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    // This applies and stores the size the drag ended on.
                    contentView.setTextSize(textSize);
                    // save value to prefs
                    SecurePreferences.Editor editor = prefs.edit();
                    editor.putInt("manifestSizeInt", textSize);
                    editor.apply();
                }
            });

            // The progress dialog closes only after the content and the seek bar handling are in
            // place.
            hideDialog();
        }
    }

    /**
     * HTML syntax highlighting
     */
    private void applyXmlHighlighting() {

        // The size is applied even when there is no content, so the view always matches the seek
        // bar.
        contentView.setTextSize(textSize);

        if (!TextHighlighter.isBlank(htmlContent)) {
            // The order matters. Spaces are replaced first, while no font tags exist yet, since
            // those tags need real spaces. HTML collapses runs of spaces and ignores newlines, so
            // spaces become non-breaking entities and newlines become <br> to keep the indentation
            // and line breaks. For example, "  <manifest" becomes "&#160;&#160;&lt;manifest" here
            // and later "&#160;&#160;<font color='#ff0000'>&lt;manifest</font>".
            htmlContent = htmlContent.replaceAll(" ", "&#160;");
            // From here on the colour patterns have to search for "&lt;" and "&gt;", not for raw
            // angle brackets.
            htmlContent = htmlContent.replaceAll("<", "&lt;");
            // replaceAll reads its first argument as a regular expression and its second as a
            // replacement template. None of the strings in this method uses a special character,
            // so each call acts as a plain literal search and replace.
            htmlContent = htmlContent.replaceAll(">", "&gt;");
            // Newlines become <br> only after < and > are escaped, so the inserted <br> stays a
            // real tag. The font tags below are added after escaping for the same reason.
            htmlContent = htmlContent.replace("\n", "<br>");

            //Text in red
            htmlContent = htmlContent.replaceAll("&lt;action", "<font color='#ff0000'>&lt;action</font>");
            // Opening patterns stop at the name, without "&gt;", so they also match tags that
            // carry attributes. Closing patterns below include "/" and "&gt;", so the two groups
            // never match each other's text.
            htmlContent = htmlContent.replaceAll("&lt;activity-alias", "<font color='#ff0000'>&lt;activity-alias</font>");
            // Running after activity-alias lets the longer name be wrapped whole first. This
            // pattern then wraps only its "&lt;activity" part again in the same red.
            htmlContent = htmlContent.replaceAll("&lt;activity", "<font color='#ff0000'>&lt;activity</font>");
            htmlContent = htmlContent.replaceAll("&lt;application", "<font color='#ff0000'>&lt;application</font>");
            htmlContent = htmlContent.replaceAll("&lt;category", "<font color='#ff0000'>&lt;category</font>");
            htmlContent = htmlContent.replaceAll("&lt;data", "<font color='#ff0000'>&lt;data</font>");
            // "&lt;supports-screens" does not begin with "&lt;screen", so this pattern leaves it
            // for its own pattern further down.
            htmlContent = htmlContent.replaceAll("&lt;screen", "<font color='#ff0000'>&lt;screen</font>");
            htmlContent = htmlContent.replaceAll("&lt;original-package", "<font color='#ff0000'>&lt;original-package</font>");
            htmlContent = htmlContent.replaceAll("&lt;grant-uri-permission", "<font color='#ff0000'>&lt;grant-uri-permission</font>");
            htmlContent = htmlContent.replaceAll("&lt;instrumentation", "<font color='#ff0000'>&lt;instrumentation</font>");
            htmlContent = htmlContent.replaceAll("&lt;intent-filter", "<font color='#ff0000'>&lt;intent-filter</font>");
            htmlContent = htmlContent.replaceAll("&lt;manifest", "<font color='#ff0000'>&lt;manifest</font>");
            htmlContent = htmlContent.replaceAll("&lt;meta-data", "<font color='#ff0000'>&lt;meta-data</font>");
            htmlContent = htmlContent.replaceAll("&lt;assign-permission", "<font color='#ff0000'>&lt;assign-permission</font>");
            htmlContent = htmlContent.replaceAll("&lt;permission-group", "<font color='#ff0000'>&lt;permission-group</font>");
            htmlContent = htmlContent.replaceAll("&lt;permission-tree", "<font color='#ff0000'>&lt;permission-tree</font>");
            // After permission-group and permission-tree, as activity comes after activity-alias.
            htmlContent = htmlContent.replaceAll("&lt;permission", "<font color='#ff0000'>&lt;permission</font>");
            htmlContent = htmlContent.replaceAll("&lt;provider", "<font color='#ff0000'>&lt;provider</font>");
            htmlContent = htmlContent.replaceAll("&lt;enable-feature", "<font color='#ff0000'>&lt;enable-feature</font>");
            htmlContent = htmlContent.replaceAll("&lt;receiver", "<font color='#ff0000'>&lt;receiver</font>");
            htmlContent = htmlContent.replaceAll("&lt;service", "<font color='#ff0000'>&lt;service</font>");
            htmlContent = htmlContent.replaceAll("&lt;supports-screens", "<font color='#ff0000'>&lt;supports-screens</font>");
            htmlContent = htmlContent.replaceAll("&lt;uses-configuration", "<font color='#ff0000'>&lt;uses-configuration</font>");
            htmlContent = htmlContent.replaceAll("&lt;uses-feature", "<font color='#ff0000'>&lt;uses-feature</font>");
            htmlContent = htmlContent.replaceAll("&lt;uses-library", "<font color='#ff0000'>&lt;uses-library</font>");
            // "&lt;uses-permission" does not begin with "&lt;permission", so the earlier
            // permission pattern leaves it for this one.
            htmlContent = htmlContent.replaceAll("&lt;uses-permission", "<font color='#ff0000'>&lt;uses-permission</font>");
            htmlContent = htmlContent.replaceAll("&lt;uses-sdk", "<font color='#ff0000'>&lt;uses-sdk</font>");
            // Closing patterns need the exact name followed by "&gt;", so "&lt;/activity&gt;" and
            // "&lt;/activity-alias&gt;" each match only themselves, whatever their order.
            htmlContent = htmlContent.replaceAll("&lt;/action&gt;", "<font color='#ff0000'>&lt;/action&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/activity&gt;", "<font color='#ff0000'>&lt;/activity&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/activity-alias&gt;", "<font color='#ff0000'>&lt;/activity-alias&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/application&gt;", "<font color='#ff0000'>&lt;/application&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/category&gt;", "<font color='#ff0000'>&lt;/category&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/data&gt;", "<font color='#ff0000'>&lt;/data&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/enable-feature&gt;", "<font color='#ff0000'>&lt;/enable-feature&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/screen&gt;", "<font color='#ff0000'>&lt;/screen&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/original-package&gt;", "<font color='#ff0000'>&lt;/original-package&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/grant-uri-permission&gt;", "<font color='#ff0000'>&lt;/grant-uri-permission&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/instrumentation&gt;", "<font color='#ff0000'>&lt;/instrumentation&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/intent-filter&gt;", "<font color='#ff0000'>&lt;/intent-filter&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/manifest&gt;", "<font color='#ff0000'>&lt;/manifest&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/meta-data&gt;", "<font color='#ff0000'>&lt;/meta-data&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/assign-permission&gt;", "<font color='#ff0000'>&lt;/assign-permission&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/permission&gt;", "<font color='#ff0000'>&lt;/permission&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/permission-group&gt;", "<font color='#ff0000'>&lt;/permission-group&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/permission-tree&gt;", "<font color='#ff0000'>&lt;/permission-tree&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/provider&gt;", "<font color='#ff0000'>&lt;/provider&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/receiver&gt;", "<font color='#ff0000'>&lt;/receiver&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/service&gt;", "<font color='#ff0000'>&lt;/service&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/supports-screens&gt;", "<font color='#ff0000'>&lt;/supports-screens&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/uses-configuration&gt;", "<font color='#ff0000'>&lt;/uses-configuration&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/uses-feature&gt;", "<font color='#ff0000'>&lt;/uses-feature&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/uses-library&gt;", "<font color='#ff0000'>&lt;/uses-library&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/uses-permission&gt;", "<font color='#ff0000'>&lt;/uses-permission&gt;</font>");
            htmlContent = htmlContent.replaceAll("&lt;/uses-sdk&gt;", "<font color='#ff0000'>&lt;/uses-sdk&gt;</font>");

            //Attributes color
            htmlContent = htmlContent.replaceAll("name=", "<font color='#0094FF'>name=</font>");
            htmlContent = htmlContent.replaceAll("versionCode=", "<font color='#57007F'>versionCode=</font>");
            htmlContent = htmlContent.replaceAll("versionName=", "<font color='#B200FF'>versionName=</font>");
            htmlContent = htmlContent.replaceAll("label=", "<font color='#5B7F00'>label=</font>");
            htmlContent = htmlContent.replaceAll("icon=", "<font color='#FF6A00'>icon=</font>");
            htmlContent = htmlContent.replaceAll("allowTaskReparenting=", "<font color='#7A77FF'>allowTaskReparenting=</font>");
            htmlContent = htmlContent.replaceAll("parentActivityName=", "<font color='#BE70FF'>parentActivityName=</font>");
            htmlContent = htmlContent.replaceAll("pathPattern=", "<font color='#FF7E77'>pathPattern=</font>");
            htmlContent = htmlContent.replaceAll("syncable=", "<font color='#FFA55B'>syncable=</font>");
            htmlContent = htmlContent.replaceAll("screenSize=", "<font color='#FFA55B'>screenSize=</font>");
            htmlContent = htmlContent.replaceAll("installLocation=", "<font color='#FFA55B'>installLocation=</font>");
            htmlContent = htmlContent.replaceAll("multiprocess=", "<font color='#7F3300'>multiprocess=</font>");
            htmlContent = htmlContent.replaceAll("screenDensity=", "<font color='#7F3300'>screenDensity=</font>");
            htmlContent = htmlContent.replaceAll("permissionGroup=", "<font color='#00137F'>permissionGroup=</font>");
            htmlContent = htmlContent.replaceAll("process=", "<font color='#00137F'>process=</font>");
            htmlContent = htmlContent.replaceAll("killAfterRestore=", "<font color='#007F7F'>killAfterRestore=</font>");
            htmlContent = htmlContent.replaceAll("restoreNeedsApplication=", "<font color='#5B7F00'>restoreNeedsApplication=</font>");
            htmlContent = htmlContent.replaceAll("requiredForAllUsers=", "<font color='#7F3300'>requiredForAllUsers=</font>");
            // "requiredForAllUsers=" does not contain "required=", so the longer pattern and this
            // one each colour only their own attribute.
            htmlContent = htmlContent.replaceAll("required=", "<font color='#FF7E77'>required=</font>");
            htmlContent = htmlContent.replaceAll("allowBackup=", "<font color='#007F7F'>allowBackup=</font>");
            htmlContent = htmlContent.replaceAll("uiOptions=", "<font color='#00137F'>uiOptions=</font>");
            htmlContent = htmlContent.replaceAll("priority=", "<font color='#00137F'>priority=</font>");
            htmlContent = htmlContent.replaceAll("persistent=", "<font color='#FFA55B'>persistent=</font>");
            htmlContent = htmlContent.replaceAll("debuggable=", "<font color='#384FFF'>debuggable=</font>");
            htmlContent = htmlContent.replaceAll("finishOnTaskLaunch=", "<font color='#57007F'>finishOnTaskLaunch=</font>");
            htmlContent = htmlContent.replaceAll("restoreAnyVersion=", "<font color='#808080'>restoreAnyVersion=</font>");
            htmlContent = htmlContent.replaceAll("enabled=", "<font color='#FF54A6'>enabled=</font>");
            // "path=" is not a substring of "pathPattern=" or "pathPrefix=", so these three
            // patterns can run in any order.
            htmlContent = htmlContent.replaceAll("path=", "<font color='#007F0E'>path=</font>");
            htmlContent = htmlContent.replaceAll("noHistory=", "<font color='#7F6A00'>noHistory=</font>");
            htmlContent = htmlContent.replaceAll("grantUriPermissions=", "<font color='#7F0000'>grantUriPermissions=</font>");
            htmlContent = htmlContent.replaceAll("pathPrefix=", "<font color='#2BC6FF'>pathPrefix=</font>");
            htmlContent = htmlContent.replaceAll("windowSoftInputMode=", "<font color='#384FFF'>windowSoftInputMode=</font>");
            htmlContent = htmlContent.replaceAll("package=", "<font color='#7F0000'>package=</font>");
            htmlContent = htmlContent.replaceAll("value=", "<font color='#FF006E'>value=</font>");
            htmlContent = htmlContent.replaceAll("minSdkVersion=", "<font color='#267F00'>minSdkVersion=</font>");
            htmlContent = htmlContent.replaceAll("maxSdkVersion=", "<font color='#57007F'>maxSdkVersion=</font>");
            htmlContent = htmlContent.replaceAll("targetSdkVersion=", "<font color='#00137F'>targetSdkVersion=</font>");
            htmlContent = htmlContent.replaceAll("screenOrientation=", "<font color='#33B5E5'>screenOrientation=</font>");
            htmlContent = htmlContent.replaceAll("configChanges=", "<font color='#AA66CC'>configChanges=</font>");
            htmlContent = htmlContent.replaceAll("authorities=", "<font color='#669900'>authorities=</font>");
            htmlContent = htmlContent.replaceAll("theme=", "<font color='#FF8800'>theme=</font>");
            htmlContent = htmlContent.replaceAll("anyDensity=", "<font color='#FF8800'>anyDensity=</font>");
            htmlContent = htmlContent.replaceAll("smallScreens=", "<font color='#669900'>smallScreens=</font>");
            htmlContent = htmlContent.replaceAll("normalScreens=", "<font color='#FFA500'>normalScreens=</font>");
            htmlContent = htmlContent.replaceAll("largeScreens=", "<font color='#849FFF'>largeScreens=</font>");
            htmlContent = htmlContent.replaceAll("xlargeScreens=", "<font color='#57007F'>xlargeScreens=</font>");
            htmlContent = htmlContent.replaceAll("package=", "<font color='#FF3502'>package=</font>");
            htmlContent = htmlContent.replaceAll("glEsVersion=", "<font color='#FF3502'>glEsVersion=</font>");
            htmlContent = htmlContent.replaceAll("protectionLevel=", "<font color='#FFA500'>protectionLevel=</font>");
            htmlContent = htmlContent.replaceAll("taskAffinity=", "<font color='#CC0000'>taskAffinity=</font>");
            htmlContent = htmlContent.replaceAll("launchMode=", "<font color='#1EC3FF'>launchMode=</font>");
            htmlContent = htmlContent.replaceAll("clearTaskOnLaunch=", "<font color='#CC0000'>clearTaskOnLaunch=</font>");
            htmlContent = htmlContent.replaceAll("stateNotNeeded=", "<font color='#FF3502'>stateNotNeeded=</font>");
            // Case-sensitive matching keeps "permission=" from firing inside "permissionGroup=" or
            // "grantUriPermissions=", where the word is followed by another letter or has a
            // capital P.
            htmlContent = htmlContent.replaceAll("permission=", "<font color='#FFA500'>permission=</font>");
            htmlContent = htmlContent.replaceAll("excludeFromRecents=", "<font color='#FF3502'>excludeFromRecents=</font>");
            htmlContent = htmlContent.replaceAll("resource=", "<font color='#849FFF'>resource=</font>");
            htmlContent = htmlContent.replaceAll("hardwareAccelerated=", "<font color='#3090FF'>hardwareAccelerated=</font>");
            htmlContent = htmlContent.replaceAll("exported=", "<font color='#1E3CFF'>exported=</font>");
            htmlContent = htmlContent.replaceAll("protectionLevel=", "<font color='#A968FF'>protectionLevel=</font>");
            htmlContent = htmlContent.replaceAll("description=", "<font color='#FF11DB'>description=</font>");
            htmlContent = htmlContent.replaceAll("backupAgent=", "<font color='#2BC6FF'>backupAgent=</font>");
            htmlContent = htmlContent.replaceAll("supportsRtl=", "<font color='#FF9D00'>supportsRtl=</font>");
            htmlContent = htmlContent.replaceAll("requiredAccountType=", "<font color='#FF5526'>requiredAccountType=</font>");
            htmlContent = htmlContent.replaceAll("scheme=", "<font color='#EE00FF'>scheme=</font>");
            htmlContent = htmlContent.replaceAll("host=", "<font color='#B200FF'>host=</font>");
            htmlContent = htmlContent.replaceAll("mimeType=", "<font color='#5A02FF'>mimeType=</font>");
            htmlContent = htmlContent.replaceAll("targetActivity=", "<font color='#7A51FF'>targetActivity=</font>");
        }

        // Runs even when htmlContent is blank, so the chosen mode still decides what is shown, and
        // blank content leaves the view's existing text in place.
        updateContentText();
    }
}
