/*
 * Shows a manifest in a TextView, either as plain text or as HTML with tag names and known
 * attribute names colour-coded. onCreate reads settings, sets up the toolbar and starts a
 * ManifestLoadTask that is given this activity. applyHighlighting escapes manifestXml, wraps tags
 * and attributes in font markup and calls showContent, which picks plainManifest or the parsed
 * markup according to rawMode. The task is kept in loadTask so that onStop and onDestroy can
 * cancel it, and back navigation fades out when animations are on.
 */
package talravex.jan.settings.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import talravex.jan.settings.R;

/**
 * Manifest Viewer 1)
 * 
 * 
 */
@SuppressLint("NewApi")
public class Activity_ManifestViewer_1 extends BaseActivity {

    String plainText;
    // Toolbar
    Toolbar toolbar;
    /**
     * Kept so the load can be cancelled from onStop and from onDestroy.
     */
    private AsyncTask loadTask;
    // Content	
    String rawText;
    /**
     * Unformatted text shown when rawMode is on; the highlighting pass never touches it.
     */
    String plainManifest;
    /**
     * Text that applyHighlighting rewrites into HTML markup in place; it must hold freshly loaded
     * manifest text before that call.
     */
    String manifestXml;
    SharedPreferences settings;
    /**
     * Target for both display modes; its text size is set again from textSize at the start of each
     * highlighting pass.
     */
    TextView contentView;
    int lineHeight;
    /**
     * Text size in sp, read from the manifestSizeInt preference.
     */
    int textSize;
    /**
     * Chooses what showContent displays: true shows plainManifest as it is, false shows
     * manifestXml parsed as HTML.
     */
    boolean rawMode;
    // Controls
    DiscreteSeekBar textSizeSeekBar;
    // Animation
    private boolean animationEnabled;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the fullscreen flag and the animation choice are in place
        // before the layout is set.
        this.loadSettings();

        setContentView(R.layout.activity_manifest);
        this.setupToolbar();

        this.loadTask = new ManifestLoadTask(this);
        // An AsyncTask can execute only once, so each load needs a new instance; execute runs
        // doInBackground on a background thread.
        this.loadTask.execute(new String[]{""});

    }

    private void setupToolbar() {

        this.toolbar = (Toolbar) this.findViewById(R.id.myToolbar);
        this.toolbar.setTitle(R.string.manifest_viewer);

        // Inflate a menu to be displayed in the toolbar
        this.toolbar.inflateMenu(R.menu.menu_manifest_1);
        // Once the toolbar is the support action bar, the up arrow requested on the next lines
        // appears on it.
        this.setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into finish.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set an OnMenuItemClickListener to handle menu item clicks
        this.toolbar.setOnMenuItemClickListener(new ManifestMenuClickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_manifest_1, menu);
        // Returning true lets the inflated menu be displayed.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // After finish, the call still falls through to super, and super's result is returned.
            this.finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onStop() {

        // Cancel running task(s)
        if (this.loadTask != null) {

            // A PENDING task is cancelled too, so a task that is queued but has not started does
            // not run after the activity leaves the screen.
            if (this.loadTask.getStatus() == AsyncTask.Status.PENDING || this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
                // onCancelled instead of onPostExecute, so no result is delivered.
                this.loadTask.cancel(true);
            }

        }

        // Call super last
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed finishes the activity first, and overridePendingTransition has to
        // follow that finish to replace its exit animation: nothing for the incoming screen and
        // fade_out for this one.
        if (this.animationEnabled) {
            this.overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        }

    }

    /**
     * Turns manifestXml into HTML for Html.fromHtml and then displays it. The field is rewritten
     * in place, so this must run only once per freshly loaded text. A second pass would turn the
     * spaces inside the inserted font tags into &#160; and break those tags. Every step is
     * replaceAll, so each pattern is a regular expression: new entries must avoid regex
     * metacharacters in the pattern, and $ or \ in the replacement.
     */
    final void applyHighlighting() {

        // contentView must already be assigned. setTextSize with a plain number uses sp, so the
        // default of 14 means 14sp.
        this.contentView.setTextSize(this.textSize);

        //Fix <,> spaces
        this.manifestXml = this.manifestXml.replaceAll(" ", "&#160;");
        // Escaping every bracket makes the manifest's own tags show as text, so the only real tags
        // Html.fromHtml will see are the <br> and font tags inserted below. Spaces became &#160;
        // first because HTML collapses runs of ordinary spaces, which would flatten the
        // indentation.
        this.manifestXml = this.manifestXml.replaceAll("<", "&lt;");
        this.manifestXml = this.manifestXml.replaceAll(">", "&gt;");

        //newline
        this.manifestXml = this.manifestXml.replace("\n", "<br>");

        // Line breaks become <br> only after escaping, so those tags survive. Opening tags are
        // matched without the closing bracket, so any attributes on the same line stay plain:
        // "<activity android:name" turns into a red "&lt;activity" followed by the rest.
        this.manifestXml = this.manifestXml.replaceAll("&lt;action", "<font color='#ff0000'>&lt;action</font>");
        // Kept ahead of the activity rule. Run after it, the text would already read
        // "&lt;activity</font>-alias", and this pattern would no longer match.
        this.manifestXml = this.manifestXml.replaceAll("&lt;activity-alias", "<font color='#ff0000'>&lt;activity-alias</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;activity", "<font color='#ff0000'>&lt;activity</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;application", "<font color='#ff0000'>&lt;application</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;category", "<font color='#ff0000'>&lt;category</font>");
        // Every opening pattern starts with &lt;, which ties it to the start of a tag: &lt;data
        // leaves &lt;meta-data alone, and &lt;permission leaves &lt;uses-permission alone.
        this.manifestXml = this.manifestXml.replaceAll("&lt;data", "<font color='#ff0000'>&lt;data</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;screen", "<font color='#ff0000'>&lt;screen</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;original-package", "<font color='#ff0000'>&lt;original-package</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;grant-uri-permission", "<font color='#ff0000'>&lt;grant-uri-permission</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;instrumentation", "<font color='#ff0000'>&lt;instrumentation</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;intent-filter", "<font color='#ff0000'>&lt;intent-filter</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;manifest", "<font color='#ff0000'>&lt;manifest</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;meta-data", "<font color='#ff0000'>&lt;meta-data</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;assign-permission", "<font color='#ff0000'>&lt;assign-permission</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;permission-group", "<font color='#ff0000'>&lt;permission-group</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;permission-tree", "<font color='#ff0000'>&lt;permission-tree</font>");
        // After permission-group and permission-tree, as activity comes after activity-alias.
        this.manifestXml = this.manifestXml.replaceAll("&lt;permission", "<font color='#ff0000'>&lt;permission</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;provider", "<font color='#ff0000'>&lt;provider</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;enable-feature", "<font color='#ff0000'>&lt;enable-feature</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;receiver", "<font color='#ff0000'>&lt;receiver</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;service", "<font color='#ff0000'>&lt;service</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;supports-screens", "<font color='#ff0000'>&lt;supports-screens</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;uses-configuration", "<font color='#ff0000'>&lt;uses-configuration</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;uses-feature", "<font color='#ff0000'>&lt;uses-feature</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;uses-library", "<font color='#ff0000'>&lt;uses-library</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;uses-permission", "<font color='#ff0000'>&lt;uses-permission</font>");
        // Trace: <uses-sdk android:minSdkVersion="21"/> has become
        // &lt;uses-sdk&#160;android:minSdkVersion="21"/&gt; and now gets a red &lt;uses-sdk. The
        // attribute pass below colours minSdkVersion=, and the trailing /&gt; stays in the default
        // colour.
        this.manifestXml = this.manifestXml.replaceAll("&lt;uses-sdk", "<font color='#ff0000'>&lt;uses-sdk</font>");

        // Closing tags are matched including "&gt;", so "&lt;/activity&gt;" and
        // "&lt;/activity-alias&gt;" cannot capture each other. Opening-tag rules never match
        // these, because of the slash.
        this.manifestXml = this.manifestXml.replaceAll("&lt;/action&gt;", "<font color='#ff0000'>&lt;/action&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/activity&gt;", "<font color='#ff0000'>&lt;/activity&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/activity-alias&gt;", "<font color='#ff0000'>&lt;/activity-alias&gt;</font>");
        // Closing tags need their own rules because the opening rules never match them.
        // Self-closing elements end in /&gt; and get no closing colour.
        this.manifestXml = this.manifestXml.replaceAll("&lt;/application&gt;", "<font color='#ff0000'>&lt;/application&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/category&gt;", "<font color='#ff0000'>&lt;/category&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/data&gt;", "<font color='#ff0000'>&lt;/data&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/enable-feature&gt;", "<font color='#ff0000'>&lt;/enable-feature&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/screen&gt;", "<font color='#ff0000'>&lt;/screen&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/original-package&gt;", "<font color='#ff0000'>&lt;/original-package&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/grant-uri-permission&gt;", "<font color='#ff0000'>&lt;/grant-uri-permission&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/instrumentation&gt;", "<font color='#ff0000'>&lt;/instrumentation&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/intent-filter&gt;", "<font color='#ff0000'>&lt;/intent-filter&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/manifest&gt;", "<font color='#ff0000'>&lt;/manifest&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/meta-data&gt;", "<font color='#ff0000'>&lt;/meta-data&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/assign-permission&gt;", "<font color='#ff0000'>&lt;/assign-permission&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/permission&gt;", "<font color='#ff0000'>&lt;/permission&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/permission-group&gt;", "<font color='#ff0000'>&lt;/permission-group&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/permission-tree&gt;", "<font color='#ff0000'>&lt;/permission-tree&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/provider&gt;", "<font color='#ff0000'>&lt;/provider&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/receiver&gt;", "<font color='#ff0000'>&lt;/receiver&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/service&gt;", "<font color='#ff0000'>&lt;/service&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/supports-screens&gt;", "<font color='#ff0000'>&lt;/supports-screens&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/uses-configuration&gt;", "<font color='#ff0000'>&lt;/uses-configuration&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/uses-feature&gt;", "<font color='#ff0000'>&lt;/uses-feature&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/uses-library&gt;", "<font color='#ff0000'>&lt;/uses-library&gt;</font>");
        this.manifestXml = this.manifestXml.replaceAll("&lt;/uses-permission&gt;", "<font color='#ff0000'>&lt;/uses-permission&gt;</font>");
        // After this block every tag name listed above is red, whether opening or closing. Apart
        // from the inserted <br> and font tags, the text still holds no raw angle brackets.
        this.manifestXml = this.manifestXml.replaceAll("&lt;/uses-sdk&gt;", "<font color='#ff0000'>&lt;/uses-sdk&gt;</font>");


        // attrs
        this.manifestXml = this.manifestXml.replaceAll("name=", "<font color='#0094FF'>name=</font>");
        this.manifestXml = this.manifestXml.replaceAll("versionCode=", "<font color='#57007F'>versionCode=</font>");
        this.manifestXml = this.manifestXml.replaceAll("versionName=", "<font color='#B200FF'>versionName=</font>");
        this.manifestXml = this.manifestXml.replaceAll("label=", "<font color='#5B7F00'>label=</font>");
        this.manifestXml = this.manifestXml.replaceAll("icon=", "<font color='#FF6A00'>icon=</font>");

        this.manifestXml = this.manifestXml.replaceAll("allowTaskReparenting=", "<font color='#7A77FF'>allowTaskReparenting=</font>");
        this.manifestXml = this.manifestXml.replaceAll("parentActivityName=", "<font color='#BE70FF'>parentActivityName=</font>");
        this.manifestXml = this.manifestXml.replaceAll("pathPattern=", "<font color='#FF7E77'>pathPattern=</font>");
        this.manifestXml = this.manifestXml.replaceAll("syncable=", "<font color='#FFA55B'>syncable=</font>");
        this.manifestXml = this.manifestXml.replaceAll("screenSize=", "<font color='#FFA55B'>screenSize=</font>");
        this.manifestXml = this.manifestXml.replaceAll("installLocation=", "<font color='#FFA55B'>installLocation=</font>");
        this.manifestXml = this.manifestXml.replaceAll("multiprocess=", "<font color='#7F3300'>multiprocess=</font>");
        this.manifestXml = this.manifestXml.replaceAll("screenDensity=", "<font color='#7F3300'>screenDensity=</font>");
        this.manifestXml = this.manifestXml.replaceAll("permissionGroup=", "<font color='#00137F'>permissionGroup=</font>");
        this.manifestXml = this.manifestXml.replaceAll("process=", "<font color='#00137F'>process=</font>");
        this.manifestXml = this.manifestXml.replaceAll("killAfterRestore=", "<font color='#007F7F'>killAfterRestore=</font>");
        this.manifestXml = this.manifestXml.replaceAll("restoreNeedsApplication=", "<font color='#5B7F00'>restoreNeedsApplication=</font>");
        this.manifestXml = this.manifestXml.replaceAll("requiredForAllUsers=", "<font color='#7F3300'>requiredForAllUsers=</font>");
        // requiredForAllUsers= was wrapped just above and does not contain required=, so this rule
        // cannot reach into it. Only a name that ends with another pattern can collide with it.
        this.manifestXml = this.manifestXml.replaceAll("required=", "<font color='#FF7E77'>required=</font>");
        this.manifestXml = this.manifestXml.replaceAll("allowBackup=", "<font color='#007F7F'>allowBackup=</font>");
        this.manifestXml = this.manifestXml.replaceAll("uiOptions=", "<font color='#00137F'>uiOptions=</font>");
        this.manifestXml = this.manifestXml.replaceAll("priority=", "<font color='#00137F'>priority=</font>");
        this.manifestXml = this.manifestXml.replaceAll("persistent=", "<font color='#FFA55B'>persistent=</font>");
        this.manifestXml = this.manifestXml.replaceAll("debuggable=", "<font color='#384FFF'>debuggable=</font>");
        this.manifestXml = this.manifestXml.replaceAll("finishOnTaskLaunch=", "<font color='#57007F'>finishOnTaskLaunch=</font>");
        this.manifestXml = this.manifestXml.replaceAll("restoreAnyVersion=", "<font color='#808080'>restoreAnyVersion=</font>");
        this.manifestXml = this.manifestXml.replaceAll("enabled=", "<font color='#FF54A6'>enabled=</font>");
        // Because the trailing = is part of the pattern, path= matches neither pathPattern= nor
        // pathPrefix=, whatever order they run in.
        this.manifestXml = this.manifestXml.replaceAll("path=", "<font color='#007F0E'>path=</font>");
        this.manifestXml = this.manifestXml.replaceAll("noHistory=", "<font color='#7F6A00'>noHistory=</font>");
        this.manifestXml = this.manifestXml.replaceAll("grantUriPermissions=", "<font color='#7F0000'>grantUriPermissions=</font>");
        this.manifestXml = this.manifestXml.replaceAll("pathPrefix=", "<font color='#2BC6FF'>pathPrefix=</font>");
        this.manifestXml = this.manifestXml.replaceAll("windowSoftInputMode=", "<font color='#384FFF'>windowSoftInputMode=</font>");
        this.manifestXml = this.manifestXml.replaceAll("package=", "<font color='#7F0000'>package=</font>");
        this.manifestXml = this.manifestXml.replaceAll("value=", "<font color='#FF006E'>value=</font>");
        // Example: android:minSdkVersion="21" becomes android:<font
        // color='#267F00'>minSdkVersion=</font>"21", and the quoted value keeps the default
        // colour.
        this.manifestXml = this.manifestXml.replaceAll("minSdkVersion=", "<font color='#267F00'>minSdkVersion=</font>");
        this.manifestXml = this.manifestXml.replaceAll("maxSdkVersion=", "<font color='#57007F'>maxSdkVersion=</font>");
        this.manifestXml = this.manifestXml.replaceAll("targetSdkVersion=", "<font color='#00137F'>targetSdkVersion=</font>");
        this.manifestXml = this.manifestXml.replaceAll("screenOrientation=", "<font color='#33B5E5'>screenOrientation=</font>");
        this.manifestXml = this.manifestXml.replaceAll("configChanges=", "<font color='#AA66CC'>configChanges=</font>");
        this.manifestXml = this.manifestXml.replaceAll("authorities=", "<font color='#669900'>authorities=</font>");
        // No pattern may be color= or end with it, because the inserted markup contains font
        // color= and such a rule would wrap text inside those tags.
        this.manifestXml = this.manifestXml.replaceAll("theme=", "<font color='#FF8800'>theme=</font>");

        this.manifestXml = this.manifestXml.replaceAll("anyDensity=", "<font color='#FF8800'>anyDensity=</font>");
        this.manifestXml = this.manifestXml.replaceAll("smallScreens=", "<font color='#669900'>smallScreens=</font>");
        this.manifestXml = this.manifestXml.replaceAll("normalScreens=", "<font color='#FFA500'>normalScreens=</font>");
        this.manifestXml = this.manifestXml.replaceAll("largeScreens=", "<font color='#849FFF'>largeScreens=</font>");
        this.manifestXml = this.manifestXml.replaceAll("xlargeScreens=", "<font color='#57007F'>xlargeScreens=</font>");


        this.manifestXml = this.manifestXml.replaceAll("package=", "<font color='#FF3502'>package=</font>");
        this.manifestXml = this.manifestXml.replaceAll("glEsVersion=", "<font color='#FF3502'>glEsVersion=</font>");
        this.manifestXml = this.manifestXml.replaceAll("protectionLevel=", "<font color='#FFA500'>protectionLevel=</font>");
        this.manifestXml = this.manifestXml.replaceAll("taskAffinity=", "<font color='#CC0000'>taskAffinity=</font>");
        this.manifestXml = this.manifestXml.replaceAll("launchMode=", "<font color='#1EC3FF'>launchMode=</font>");
        this.manifestXml = this.manifestXml.replaceAll("clearTaskOnLaunch=", "<font color='#CC0000'>clearTaskOnLaunch=</font>");
        this.manifestXml = this.manifestXml.replaceAll("stateNotNeeded=", "<font color='#FF3502'>stateNotNeeded=</font>");
        // permission= matches only an attribute whose name ends exactly there, such as
        // android:permission=; permissionGroup= was handled separately above.
        this.manifestXml = this.manifestXml.replaceAll("permission=", "<font color='#FFA500'>permission=</font>");
        this.manifestXml = this.manifestXml.replaceAll("excludeFromRecents=", "<font color='#FF3502'>excludeFromRecents=</font>");
        this.manifestXml = this.manifestXml.replaceAll("resource=", "<font color='#849FFF'>resource=</font>");
        this.manifestXml = this.manifestXml.replaceAll("hardwareAccelerated=", "<font color='#3090FF'>hardwareAccelerated=</font>");
        this.manifestXml = this.manifestXml.replaceAll("exported=", "<font color='#1E3CFF'>exported=</font>");
        this.manifestXml = this.manifestXml.replaceAll("protectionLevel=", "<font color='#A968FF'>protectionLevel=</font>");
        this.manifestXml = this.manifestXml.replaceAll("description=", "<font color='#FF11DB'>description=</font>");
        this.manifestXml = this.manifestXml.replaceAll("backupAgent=", "<font color='#2BC6FF'>backupAgent=</font>");
        this.manifestXml = this.manifestXml.replaceAll("supportsRtl=", "<font color='#FF9D00'>supportsRtl=</font>");
        this.manifestXml = this.manifestXml.replaceAll("requiredAccountType=", "<font color='#FF5526'>requiredAccountType=</font>");
        this.manifestXml = this.manifestXml.replaceAll("scheme=", "<font color='#EE00FF'>scheme=</font>");
        this.manifestXml = this.manifestXml.replaceAll("host=", "<font color='#B200FF'>host=</font>");
        this.manifestXml = this.manifestXml.replaceAll("mimeType=", "<font color='#5A02FF'>mimeType=</font>");
        // Attributes not listed here, such as xmlns:android=, keep the default text colour.
        this.manifestXml = this.manifestXml.replaceAll("targetActivity=", "<font color='#7A51FF'>targetActivity=</font>");


        // Display is handed to showContent, which chooses between highlighted and plain text by
        // rawMode.
        this.showContent();

    }

    /**
     * Switching rawMode and calling this again re-renders without running applyHighlighting again,
     * which keeps the one-pass rule on manifestXml. Html.fromHtml turns &#160;, <br> and the font
     * tags into a styled Spanned, and turns &lt; and &gt; back into brackets.
     */
    final void showContent() {

        if (this.rawMode) {
            this.contentView.setText(this.plainManifest);
        } else {
            this.contentView.setText(Html.fromHtml(this.manifestXml));
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel running task(s)
        if (this.loadTask != null) {

            // Only a RUNNING task is cancelled here. onStop also covers PENDING.
            if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                // Called after super.onDestroy, whereas onStop calls super last.
                this.loadTask.cancel(true);
            }

        }

    }

    /**
     * Reads the private settings preferences; onCreate calls it before the layout is set.
     */
    public void loadSettings() {

        //Load settings
        this.settings = getSharedPreferences(
                "settings", MODE_PRIVATE);
        // Size 14 is used when the key was never saved.
        this.textSize = this.settings.getInt("manifestSizeInt", 14);
        // When these keys were never saved, fullscreen defaults to off and animations default to
        // on.
        boolean fullscreen = this.settings.getBoolean("fullscreenBool", false);
        this.animationEnabled = this.settings.getBoolean("animationBool", true);

        //If true then fullscreen
        if (fullscreen) {
            // FLAG_FULLSCREEN hides the status bar for this window; with the preference off, the
            // window keeps its default.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    public void showMessage(String message) {
        // "" + message turns a null message into the text "null" instead of throwing.
        new com.github.mrengineer13.snackbar.SnackBar.Builder(this).withMessage("" + message).show();
    }

}
