/*
 * Base activity whose onCreate fetches the shared preference store from App and applies the saved
 * fullscreen flag to the window, and whose onDestroy cancels whatever dialog the inherited dialog
 * field holds. Subclasses read the preferences field and may assign dialog.
 */
package talravex.jan.settings.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.securepreferences.SecurePreferences;

import talravex.jan.settings.App;

public class BaseActivity extends AppCompatActivity {

    protected SecurePreferences preferences;
    protected AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    public void dismissDialog() {
        // Checking isShowing first means cancel only runs on a dialog that is on screen, so a null
        // or already closed dialog is left alone before super.onDestroy runs.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /*******************************************************************/
    //  INIT
    /*******************************************************************/

    public void initPreferences() {
        //shared preferences
        preferences = App.getPreferences();
        int fontSize = preferences.getInt("manifestSizeInt", 14);
        boolean isFullscreen = preferences.getBoolean("fullscreenBool", false);
        if (isFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
