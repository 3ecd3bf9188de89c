/*
 * Shows a manifest inside a WebView by pasting its escaped text into an HTML template read from a
 * raw resource. onCreate loads settings, builds the toolbar and starts ManifestHtmlLoadTask with
 * this activity. loadHtmlView expects manifestText to be set before it renders. onStop cancels the
 * task while it is pending or running, onDestroy only while it is running, and back navigation
 * fades out when animations are enabled.
 */
package talravex.jan.settings.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import talravex.jan.settings.R;

@SuppressLint("NewApi")
public class Activity_ManifestViewer_2 extends BaseActivity {

    /**
     * Raw manifest text; loadHtmlView escapes it in place, so afterwards it holds &lt; and &gt;.
     */
    String manifestText;

	private SharedPreferences settings;
    
    String headerText;
    String footerText;
    String htmlBody;
    int scrollPosition;
    
    // Toolbar
    Toolbar toolbar;
    private AsyncTask loadTask;
    // Animation
    private boolean animationEnabled;
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        this.loadSettings();
        
        setContentView(R.layout.activity_manifest_2);
        this.setupToolbar();
        
        // Stored before execute so onStop can cancel it while still PENDING.
        this.loadTask = new ManifestHtmlLoadTask(this);
        this.loadTask.execute(new String[]{""});

    }
	
	
    
    private void setupToolbar() {

        this.toolbar = (Toolbar) this.findViewById(R.id.myToolbar);
        this.toolbar.setTitle(R.string.manifest_viewer);

        // Inflate a menu to be displayed in the toolbar
        this.toolbar.inflateMenu(R.menu.menu_manifest_2);
        this.setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set an OnMenuItemClickListener to handle menu item clicks
        this.toolbar.setOnMenuItemClickListener(new ManifestHtmlMenuClickListener(this));

    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_manifest_2, menu);
        return true;

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            this.finish();
        }

        return super.onOptionsItemSelected(item);

    }
    

    
    @Override
    public void onStop() {

        // Cancel running task(s)
        if (this.loadTask != null) {

            if (this.loadTask.getStatus() == AsyncTask.Status.PENDING || this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                // cancel(true) may interrupt the background thread, and a cancelled AsyncTask
                // calls onCancelled instead of onPostExecute.
                this.loadTask.cancel(true);
            }

        }

        // Call super last
        super.onStop();

    }

    final void loadHtmlView() {
    		
		WebView web = (WebView) findViewById(R.id.webview);
		web.getSettings().setBuiltInZoomControls(true);
        // JavaScript is enabled so that scripts in the template can run inside the page.
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDefaultFontSize(10);
        // Monospace text defaults to 9 and other text to 10, both in CSS pixels.
        web.getSettings().setDefaultFixedFontSize(9);
		
		InputStream stream = this.getResources().openRawResource(R.raw.pretiffy);
		// The reader uses the platform default charset, and readLine drops line breaks, so the
		// template is joined into one line.
		BufferedReader r = new BufferedReader(new InputStreamReader(stream));
		StringBuilder total = new StringBuilder();
		String line;
		
		try {
			while ((line = r.readLine()) != null) {
				total.append(line);
			}
			// The template is complete only after the whole stream has been read; an IOException
			// jumps to the catch before anything is loaded.
			final String template = total.toString();
			// Only angle brackets are escaped, so the manifest shows as text inside the template
			// instead of being parsed as markup.
			this.manifestText = this.manifestText.replace("<", "&lt;");
			this.manifestText = this.manifestText.replace(">", "&gt;");
			
			String dataFinal = template.replace("PLACEHOLDER", this.manifestText);
			
			//html to webview
			web.loadDataWithBaseURL("file:///android_asset/",dataFinal,"text/html","UTF-8", null);
			
			
		} catch (Exception ex) {
			// Failures are only printed to the log. The finally block still closes the reader,
			// which also closes the raw stream under it.
			ex.printStackTrace();
		} finally {
			try {
				r.close();
			} catch (Exception ignored) {}
		}
		

    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (this.animationEnabled) {
            this.overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        }

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel running task(s)
        if (this.loadTask != null) {

            // Only a RUNNING task is cancelled here. onStop also covers PENDING.
            if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.loadTask.cancel(true);
            }

        }

    }
    
    
    public void loadSettings() {

        //Load settings
        this.settings = getSharedPreferences("settings", MODE_PRIVATE);
        boolean fullscreen = this.settings.getBoolean("fullscreenBool", false);
        this.animationEnabled = this.settings.getBoolean("animationBool", true);
        
        //If true then fullscreen
        if (fullscreen) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }
    
    
    public void showMessage(String message) {
        // "" + message turns a null message into the text "null" instead of failing.
        new com.github.mrengineer13.snackbar.SnackBar.Builder(this).withMessage("" + message).show();
    }
    
    public void showMessage(int resource) {
        new com.github.mrengineer13.snackbar.SnackBar.Builder(this).withMessageId(resource).show();
    }
}
