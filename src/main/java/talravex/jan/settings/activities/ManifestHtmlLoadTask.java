package talravex.jan.settings.activities;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.jar.JarFile;

import talravex.jan.settings.util.ManifestParser;

/**
 * Reads AndroidManifest.xml from the APK named by the intent extras "manifestName" and
 * "manifestPath" (the keys of ManifestFragment) in the background, then shows it in the WebView of
 * Activity_ManifestViewer_2.
 */
public class ManifestHtmlLoadTask extends AsyncTask<String, Void, String> {

    private final Activity_ManifestViewer_2 activity;

    public ManifestHtmlLoadTask(Activity_ManifestViewer_2 activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {

        // Any failure is only logged; manifestText then stays null and the WebView stays empty.
        try {
            JarFile jar = new JarFile(activity.getIntent().getStringExtra("manifestPath"));
            InputStream is = jar.getInputStream(jar.getEntry("AndroidManifest.xml"));
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            jar.close();

            activity.manifestText = new ManifestParser(activity).parse(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.toolbar.setSubtitle(activity.getIntent().getStringExtra("manifestName"));
        activity.loadHtmlView();
    }
}
