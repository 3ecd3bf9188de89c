package talravex.jan.settings.activities;

import android.os.AsyncTask;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.jar.JarFile;

import talravex.jan.settings.R;
import talravex.jan.settings.util.ManifestParser;
import talravex.jan.settings.util.TextHighlighter;

/**
 * Reads AndroidManifest.xml from the APK named by the intent extras "manifestName" and
 * "manifestPath" (the keys of ManifestViewerFragment) in the background, then binds the text view
 * and the size bar of Activity_ManifestViewer_1 and shows the highlighted text.
 */
public class ManifestLoadTask extends AsyncTask<String, Void, String> {

    private final Activity_ManifestViewer_1 activity;

    public ManifestLoadTask(Activity_ManifestViewer_1 activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {

        // Any failure is only logged; the text fields then stay null and nothing is shown.
        try {
            JarFile jar = new JarFile(activity.getIntent().getStringExtra("manifestPath"));
            InputStream is = jar.getInputStream(jar.getEntry("AndroidManifest.xml"));
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            jar.close();

            // plainManifest keeps the parser output for raw mode and saving, since
            // applyHighlighting rewrites manifestXml in place.
            activity.plainManifest = new ManifestParser(activity).parse(buffer);
            activity.manifestXml = activity.plainManifest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.toolbar.setSubtitle(activity.getIntent().getStringExtra("manifestName"));
        activity.contentView = (TextView) activity.findViewById(R.id.text);
        activity.textSizeSeekBar = (DiscreteSeekBar) activity.findViewById(R.id.seekSize);

        // The saved size sets the starting position of the bar.
        activity.textSizeSeekBar.setProgress(activity.textSize);
        if (!TextHighlighter.isBlank(activity.manifestXml)) {
            activity.applyHighlighting();
        }

        activity.textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only recorded here; the text is resized and the value stored when the touch ends.
                activity.textSize = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                activity.contentView.setTextSize(activity.textSize);
                activity.settings.edit().putInt("manifestSizeInt", activity.textSize).apply();
            }
        });
    }
}
