/*
 * Shows one full-screen, full-brightness view filled with one of ten preset colours. onCreate
 * builds palette, and colorIndex picks the colour shown; taps and long taps on the view go to
 * ColorClickListener and ColorLongClickListener, each given this activity. showHexDialog opens an
 * editor whose text field, preview and buttons are wired to the shared HexTextWatcher,
 * HexOkClickListener and HexCancelClickListener.
 */
package talravex.jan.settings.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.rey.material.widget.Button;

import talravex.jan.settings.R;

public class Activity_PixelChecker extends BaseActivity {

    /**
     * One watcher instance is created along with the activity and attached to the input of every
     * dialog that showHexDialog opens.
     */
    private TextWatcher hexWatcher = new HexTextWatcher(this);
    View pixelView;
    View colorPreview;
    int colorIndex;
    int lastColor;
    int[] palette; //available colors
    // Animation
    private boolean animationEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadSettings();

        // Set full screen view
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_pixel_checker);

        WindowManager.LayoutParams layout = this.getWindow().getAttributes();
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        this.getWindow().setAttributes(layout);

        //Set colors
        this.palette = new int[10];
        palette[0] = Color.BLUE;
        palette[1] = Color.BLACK;
        palette[2] = Color.CYAN;
        palette[3] = Color.DKGRAY;
        palette[4] = Color.GREEN;
        palette[5] = Color.LTGRAY;
        palette[6] = Color.MAGENTA;
        palette[7] = Color.RED;
        palette[8] = Color.WHITE;
        palette[9] = Color.YELLOW;

        this.pixelView = this.findViewById(R.id.pixel);
        // colorIndex still has its default of 0 here, so the view starts as palette[0],
        // Color.BLUE.
        this.pixelView.setBackgroundColor(palette[this.colorIndex]);

        this.pixelView.setOnClickListener(new ColorClickListener(this));

        this.pixelView.setOnLongClickListener(new ColorLongClickListener(this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (this.animationEnabled) {
            this.overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        }

    }

    void showHexDialog(int color) {

        // Create custom dialog object
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View viewDialog = layoutInflaterAndroid.inflate(R.layout.dialog_hex, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(viewDialog);

        // Set custom dialog layout
        EditText editTextUserInput = (EditText) viewDialog.findViewById(R.id.edittxtText);
        Button btnCancel = (Button) viewDialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) viewDialog.findViewById(R.id.btnOk);
        // Kept in a field rather than a local so that objects holding this activity can reach the
        // open dialog's preview; each new dialog replaces it.
        this.colorPreview = viewDialog.findViewById(R.id.viewColor);

        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six upper-case hex digits:
        // Color.RED, 0xFFFF0000, shows as FF0000, and Color.BLUE shows as 0000FF.
        editTextUserInput.setText(""+String.format("%06X", (0xFFFFFF & color)));
        this.colorPreview.setBackgroundColor(color);

        // Cancelable, so the back key also closes the dialog without the OK or Cancel listeners
        // running.
        alertDialogBuilderUserInput.setCancelable(true);

        // Show dialog
        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        // The watcher is attached after setText, so filling in the starting value does not trigger
        // it.
        alertDialogAndroid.show();

        // Add watcher
        editTextUserInput.addTextChangedListener(this.hexWatcher);

        // Add button click listeners
        btnOk.setOnClickListener(new HexOkClickListener(this, editTextUserInput, alertDialogAndroid));
        btnCancel.setOnClickListener(new HexCancelClickListener(this, alertDialogAndroid));

    }

    private void loadSettings() {
        SharedPreferences settings = this.getSharedPreferences(
                "settings", MODE_PRIVATE);
        this.animationEnabled = settings.getBoolean("animationBool", true);
    }

}
