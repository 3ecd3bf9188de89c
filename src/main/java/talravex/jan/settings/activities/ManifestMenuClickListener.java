package talravex.jan.settings.activities;

import android.os.Environment;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import talravex.jan.settings.R;

/**
 * Toolbar menu of Activity_ManifestViewer_1 (menu_manifest_1): save the plain manifest to
 * <external storage>/<app_name>/<manifestName>.xml, or switch between plain and highlighted text.
 */
public class ManifestMenuClickListener implements Toolbar.OnMenuItemClickListener {

    private final Activity_ManifestViewer_1 activity;

    public ManifestMenuClickListener(Activity_ManifestViewer_1 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            String fileName = activity.getResources().getString(R.string.app_name) + File.separator
                    + activity.getIntent().getStringExtra("manifestName") + ".xml";
            try {
                File directory = new File(Environment.getExternalStorageDirectory() + File.separator
                        + activity.getResources().getString(R.string.app_name));
                if (!directory.exists()) {
                    // noinspection ResultOfMethodCallIgnored
                    directory.mkdirs();
                }

                // Saving again under the same name replaces the existing file's text.
                try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
                        new File(Environment.getExternalStorageDirectory(), fileName)))) {
                    out.write(activity.plainManifest);
                }

                activity.showMessage(activity.getResources().getString(R.string.manifest_save_success) + " " + fileName);
            } catch (Exception e) {
                activity.showMessage(activity.getResources().getString(R.string.manifest_save_error));
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.action_simple) {
            // Nothing to switch to before the manifest has loaded.
            if (activity.manifestXml != null) {
                activity.rawMode = !activity.rawMode;
                activity.showContent();
            }
        }

        return true;
    }
}
