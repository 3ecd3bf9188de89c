package talravex.jan.settings.activities;

import android.os.Environment;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import talravex.jan.settings.R;

/**
 * Toolbar menu of Activity_ManifestViewer_2 (menu_manifest_2): save the manifest to
 * <external storage>/<app_name>/<manifestName>.xml.
 */
public class ManifestHtmlMenuClickListener implements Toolbar.OnMenuItemClickListener {

    private final Activity_ManifestViewer_2 activity;

    public ManifestHtmlMenuClickListener(Activity_ManifestViewer_2 activity) {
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

                // loadHtmlView escaped the angle brackets in place: the file gets them back.
                try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
                        new File(Environment.getExternalStorageDirectory(), fileName)))) {
                    out.write(activity.manifestText.replace("&gt;", ">").replace("&lt;", "<"));
                }

                activity.showMessage(activity.getResources().getString(R.string.manifest_save_success) + " " + fileName);
            } catch (Exception e) {
                activity.showMessage(R.string.manifest_save_error);
                e.printStackTrace();
            }
        }

        return true;
    }
}
