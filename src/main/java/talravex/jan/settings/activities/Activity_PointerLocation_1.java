/*
 * Shows a full-screen touch tracer at maximum brightness. onCreate reads the animation setting,
 * hides the status bar and installs a PointerLocationView as the whole content with coordinate
 * printing off. It then raises the window brightness. A back press adds a fade-out when animations
 * are on.
 */
package talravex.jan.settings.activities;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import talravex.jan.settings.R;
import talravex.jan.settings.views.PointerLocationView;

public class Activity_PointerLocation_1 extends BaseActivity {
    private PointerLocationView pointerView;

    /* Preferences */
    private boolean animationEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pointerView = new PointerLocationView(this, Build.VERSION.SDK_INT);
        pointerView.setPrintCoords(false);

        setContentView(pointerView);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // 1F is the top of the 0 to 1 window brightness range, and it applies only to this window
        // while it is shown.
        layout.screenBrightness = 1F;
        getWindow().setAttributes(layout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (animationEnabled)
            overridePendingTransition(R.anim.nothing, R.anim.fade_out);
    }

    private void loadSettings() {
        SharedPreferences preferences;
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Reads the same "settings" file and key that the settings screen writes; a missing key
        // means animations are on.
        animationEnabled = preferences.getBoolean("animationBool", true);
    }
}
