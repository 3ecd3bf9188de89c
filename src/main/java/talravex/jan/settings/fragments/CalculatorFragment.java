/*
 * Hosts four calculators on one ViewFlipper: a screen density and size-class estimator, a color
 * converter, a widget cell-size table and a dp/px table. onCreateView inflates the layout and
 * initViews binds the views and watchers. Each watcher recomputes from the current text on every
 * edit and writes straight into TextViews. The FAB dialog picks an index that becomes the
 * flipper's displayed child. Color state flows from selectedColor to selectedColorHex, then
 * recalculateColors, then updateColorViews, and it needs colorConverter, which ColorLoadTask
 * creates in the background from onResume before hexEdit gets its watcher.
 */
package talravex.jan.settings.fragments;

import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RadioGroupAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.model.ItemInfo;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.ColorConverter;
import talravex.jan.settings.util.ColorParser;
import talravex.jan.settings.util.SizeFormatter;
import talravex.jan.settings.util.TaskUtils;

/**
 * Fragment with UI for calculator
 */
public class CalculatorFragment extends BaseFragment {

    /**
     * Index into R.array.array_calc and into the flipper's children: 0 screen, 1 color, 2 widget,
     * 3 dp/px, going by the branches in the FAB list listener. 0 matches the child a ViewFlipper
     * shows first.
     */
    private int selectedCalculator = 0;
    // Widgets and views
    private AppCompatEditText screenWidthEdit, screenHeightEdit, screenInchEdit, screenPixelScaleEdit, hexEdit,
            widgetWidthEdit, widgetHeightEdit, calcDpEdit, calcPxEdit;
    /**
     * Its children must stay in the same order as the calculator indexes, because the FAB dialog
     * passes the chosen list position straight to setDisplayedChild.
     */
    private ViewFlipper flipper;
    private TextView screenDpiText, widgetSizeText, widgetSizeText2;
    private TextView rgbRedText, rgbGreenText, rgbBlueText, labLText, labAText, labBText, hslHueText,
            hslSaturationText, hslLightnessText, hsvHueText, hsvSaturationText, hsvValueText, ycbcrYText,
            ycbcrCbText, ycbcrCrText, yuvYText, yuvUText, yuvVText, xyyXText, xyyYText, xyyY2Text, xyzXText,
            xyzYText, xyzZText, hmmdHText, hmmdMText, hmmdM2Text, hmmdDText, luvLText, luvUText, luvVText;
    private TextView dpText1, dpText2, dpText3, dpText4, dpText5, dpText6, ldpiText1, ldpiText2, ldpiText3,
            ldpiText4, ldpiText5, ldpiText6, mdpiText1, mdpiText2, mdpiText3, mdpiText4, mdpiText5, mdpiText6,
            hdpiText1, hdpiText2, hdpiText3, hdpiText4, hdpiText5, hdpiText6, xhdpiText1, xhdpiText2,
            xhdpiText3, xhdpiText4, xhdpiText5, xhdpiText6, xxhdpiText1, xxhdpiText2, xxhdpiText3,
            xxhdpiText4, xxhdpiText5, xxhdpiText6, xxxhdpiText1, xxxhdpiText2, xxxhdpiText3, xxxhdpiText4,
            xxxhdpiText5, xxxhdpiText6;
    /**
     * Shows the current color as its background, and clicking it opens the picker dialog through
     * colorClickListener.
     */
    private View colorSquare;
    /**
     * Reassigned by every showHexDialog call, so hexDialogWatcher always paints the preview of the
     * most recently opened hex dialog.
     */
    private View hexPreviewView;
    private FloatingActionButton fab;

    /**
     * Opaque white, which matches the "#FFFFFF" default below.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Kept as uppercase "#RRGGBB" with alpha masked off, and it is the only input
     * recalculateColors passes to colorConverter.getColorInfo.
     */
    private String selectedColorHex = "#FFFFFF";

    // Data
    private ItemInfo colorInfo;
    /**
     * Reallocated by each recalculateColors call and read by fixed index in updateColorViews;
     * hmmdValues holds four entries and the rest hold three.
     */
    private int ycbcrValues[], labValues[], yuvValues[], xyyValues[], xyzValues[], luvValues[], hmmdValues[];
    /**
     * Stays null until ColorLoadTask.doInBackground runs, so every color path that reaches
     * recalculateColors depends on that task having run first.
     */
    private ColorConverter colorConverter;

    /**
     * Widget size in cells. With the 4 x 2 defaults, updateWidgetSize shows "250 x 110" and "294 x
     * 146".
     */
    private int widgetColumns = 4;
    private int widgetRows = 2;

    /**
     * Holds the most recent ColorLoadTask so onStop can hand it to TaskUtils.cancelTask.
     */
    private AsyncTask<String, Void, String> loadTask;

    /**
     * Dots per inch for each density bucket. Dividing one by baseDensity gives that bucket's
     * scale: 0.75, 1, 1.5, 2, 3 and 4.
     */
    float ldpiDensity = 120f;
    float mdpiDensity = 160f;
    float hdpiDensity = 240f;
    float xhdpiDensity = 320f;
    float xxhdpiDensity = 480f;
    float xxxhdpiDensity = 640f;
    /**
     * 160 is the mdpi value, so the mdpi scale is exactly 1 and its row in the tables matches the
     * entered value.
     */
    float baseDensity = 160f;

    /**
     * @return A new instance of fragment CalculatorFragment.
     */
    public static CalculatorFragment newInstance() {

        CalculatorFragment fragment = new CalculatorFragment();
        Bundle args = new Bundle();
        // Attaches an empty argument bundle; nothing in this class reads arguments back.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the inflated layout in rootView before calling initViews, because initViews looks up
     * every view through rootView.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_calculator, container, false);

        // Initialize UI
        initViews();
        // Return UI
        return rootView;
    }

    /**
     * Init UI Views
     */
    private void initViews() {

        // Init FAB
        fab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);

        // Init flipper
        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        // Fade animations play whenever setDisplayedChild changes the visible calculator.
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));

        // Init screen
        screenWidthEdit = (AppCompatEditText) rootView.findViewById(R.id.screen_width);
        // These four fields are the inputs that ScreenInfoWatcher reads; screenDpiText receives
        // its result.
        screenHeightEdit = (AppCompatEditText) rootView.findViewById(R.id.screen_height);
        screenInchEdit = (AppCompatEditText) rootView.findViewById(R.id.screen_inch);
        screenPixelScaleEdit = (AppCompatEditText) rootView.findViewById(R.id.screen_pixel_scale);
        screenDpiText = (TextView) rootView.findViewById(R.id.screen_dpi);

        // Init color
        colorSquare = rootView.findViewById(R.id.square);
        // hexEdit gets no watcher here. hexWatcher is attached only in
        // ColorLoadTask.onPostExecute, after colorConverter exists.
        hexEdit = (AppCompatEditText) rootView.findViewById(R.id.hex);
        // The color TextViews below are filled only by updateColorViews.
        rgbRedText = (TextView) rootView.findViewById(R.id.rgb_r);
        rgbGreenText = (TextView) rootView.findViewById(R.id.rgb_g);
        rgbBlueText = (TextView) rootView.findViewById(R.id.rgb_b);
        labLText = (TextView) rootView.findViewById(R.id.lab_l);
        labAText = (TextView) rootView.findViewById(R.id.lab_a);
        labBText = (TextView) rootView.findViewById(R.id.lab_b);
        hslHueText = (TextView) rootView.findViewById(R.id.hsl_h);
        hslSaturationText = (TextView) rootView.findViewById(R.id.hsl_s);
        hslLightnessText = (TextView) rootView.findViewById(R.id.hsl_l);
        hsvHueText = (TextView) rootView.findViewById(R.id.hsv_hue);
        hsvSaturationText = (TextView) rootView.findViewById(R.id.hsv_satur);
        hsvValueText = (TextView) rootView.findViewById(R.id.hsv_value);
        ycbcrYText = (TextView) rootView.findViewById(R.id.ycbcr_y);
        ycbcrCbText = (TextView) rootView.findViewById(R.id.ycbcr_cb);
        ycbcrCrText = (TextView) rootView.findViewById(R.id.ycbcr_cr);
        yuvYText = (TextView) rootView.findViewById(R.id.yuv_y);
        yuvUText = (TextView) rootView.findViewById(R.id.yuv_u);
        yuvVText = (TextView) rootView.findViewById(R.id.yuv_v);
        xyyXText = (TextView) rootView.findViewById(R.id.xyy_x);
        xyyYText = (TextView) rootView.findViewById(R.id.xyy_y);
        xyyY2Text = (TextView) rootView.findViewById(R.id.xyy_y2);
        xyzXText = (TextView) rootView.findViewById(R.id.xyz_x);
        xyzYText = (TextView) rootView.findViewById(R.id.xyz_y);
        xyzZText = (TextView) rootView.findViewById(R.id.xyz_z);
        hmmdHText = (TextView) rootView.findViewById(R.id.hmmd_h);
        hmmdMText = (TextView) rootView.findViewById(R.id.hmmd_m);
        hmmdM2Text = (TextView) rootView.findViewById(R.id.hmmd_m2);
        hmmdDText = (TextView) rootView.findViewById(R.id.hmmd_d);
        luvLText = (TextView) rootView.findViewById(R.id.luv_l);
        luvUText = (TextView) rootView.findViewById(R.id.luv_u);
        luvVText = (TextView) rootView.findViewById(R.id.luv_v);

        // Init densities
        dpText1 = (TextView) rootView.findViewById(R.id.txtDp1);
        // The dp/px table is seven rows of six cells: this first row echoes the input, and the
        // other rows hold one density bucket each. pxWatcher and dpWatcher both write every cell,
        // so the field edited last decides what the table shows.
        dpText2 = (TextView) rootView.findViewById(R.id.txtDp2);
        dpText3 = (TextView) rootView.findViewById(R.id.txtDp3);
        dpText4 = (TextView) rootView.findViewById(R.id.txtDp4);
        dpText5 = (TextView) rootView.findViewById(R.id.txtDp5);
        dpText6 = (TextView) rootView.findViewById(R.id.txtDp6);
        ldpiText1 = (TextView) rootView.findViewById(R.id.txtLdpi1);
        ldpiText2 = (TextView) rootView.findViewById(R.id.txtLdpi2);
        ldpiText3 = (TextView) rootView.findViewById(R.id.txtLdpi3);
        ldpiText4 = (TextView) rootView.findViewById(R.id.txtLdpi4);
        ldpiText5 = (TextView) rootView.findViewById(R.id.txtLdpi5);
        ldpiText6 = (TextView) rootView.findViewById(R.id.txtLdpi6);
        mdpiText1 = (TextView) rootView.findViewById(R.id.txtMdpi1);
        mdpiText2 = (TextView) rootView.findViewById(R.id.txtMdpi2);
        mdpiText3 = (TextView) rootView.findViewById(R.id.txtMdpi3);
        mdpiText4 = (TextView) rootView.findViewById(R.id.txtMdpi4);
        mdpiText5 = (TextView) rootView.findViewById(R.id.txtMdpi5);
        mdpiText6 = (TextView) rootView.findViewById(R.id.txtMdpi6);
        hdpiText1 = (TextView) rootView.findViewById(R.id.txtHdpi1);
        hdpiText2 = (TextView) rootView.findViewById(R.id.txtHdpi2);
        hdpiText3 = (TextView) rootView.findViewById(R.id.txtHdpi3);
        hdpiText4 = (TextView) rootView.findViewById(R.id.txtHdpi4);
        hdpiText5 = (TextView) rootView.findViewById(R.id.txtHdpi5);
        hdpiText6 = (TextView) rootView.findViewById(R.id.txtHdpi6);
        xhdpiText1 = (TextView) rootView.findViewById(R.id.txtXhdpi1);
        xhdpiText2 = (TextView) rootView.findViewById(R.id.txtXhdpi2);
        xhdpiText3 = (TextView) rootView.findViewById(R.id.txtXhdpi3);
        xhdpiText4 = (TextView) rootView.findViewById(R.id.txtXhdpi4);
        xhdpiText5 = (TextView) rootView.findViewById(R.id.txtXhdpi5);
        xhdpiText6 = (TextView) rootView.findViewById(R.id.txtXhdpi6);
        xxhdpiText1 = (TextView) rootView.findViewById(R.id.txtXxhdpi1);
        xxhdpiText2 = (TextView) rootView.findViewById(R.id.txtXxhdpi2);
        xxhdpiText3 = (TextView) rootView.findViewById(R.id.txtXxhdpi3);
        xxhdpiText4 = (TextView) rootView.findViewById(R.id.txtXxhdpi4);
        xxhdpiText5 = (TextView) rootView.findViewById(R.id.txtXxhdpi5);
        xxhdpiText6 = (TextView) rootView.findViewById(R.id.txtXxhdpi6);
        xxxhdpiText1 = (TextView) rootView.findViewById(R.id.txtXxxhdpi1);
        xxxhdpiText2 = (TextView) rootView.findViewById(R.id.txtXxxhdpi2);
        xxxhdpiText3 = (TextView) rootView.findViewById(R.id.txtXxxhdpi3);
        xxxhdpiText4 = (TextView) rootView.findViewById(R.id.txtXxxhdpi4);
        xxxhdpiText5 = (TextView) rootView.findViewById(R.id.txtXxxhdpi5);
        xxxhdpiText6 = (TextView) rootView.findViewById(R.id.txtXxxhdpi6);

        // Init widgets
        widgetSizeText = (TextView) rootView.findViewById(R.id.widget_dpi);
        // Two size readouts for the same cell counts, each computed with a different formula in
        // updateWidgetSize.
        widgetSizeText2 = (TextView) rootView.findViewById(R.id.widget_dpi2);
        widgetWidthEdit = (AppCompatEditText) rootView.findViewById(R.id.widget_width);
        widgetHeightEdit = (AppCompatEditText) rootView.findViewById(R.id.widget_height);

        // Init dpp
        calcDpEdit = (AppCompatEditText) rootView.findViewById(R.id.calcDp);
        // The dp and px fields only update the shared table; editing one does not change the text
        // of the other.
        calcPxEdit = (AppCompatEditText ) rootView.findViewById(R.id.calcPx);

        // Set listeners
        colorSquare.setOnClickListener(colorClickListener);
        // Each screen field gets its own ScreenInfoWatcher, but every instance rereads all four
        // fields, so editing any one of them refreshes the whole result.
        screenWidthEdit.addTextChangedListener(new ScreenInfoWatcher());
        screenHeightEdit.addTextChangedListener(new ScreenInfoWatcher());
        screenInchEdit.addTextChangedListener(new ScreenInfoWatcher());
        screenPixelScaleEdit.addTextChangedListener(new ScreenInfoWatcher());
        // The widget watchers store the parsed counts in widgetColumns and widgetRows before
        // recomputing the labels.
        widgetWidthEdit.addTextChangedListener(widgetWidthWatcher);
        widgetHeightEdit.addTextChangedListener(widgetHeightWatcher);
        calcDpEdit.addTextChangedListener(dpWatcher);
        calcPxEdit.addTextChangedListener(pxWatcher);
        // Opens a single-choice dialog listing the calculators; choosing one switches the flipper
        // and closes the dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                //Inflate layout
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custom, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);

                // Init views
                final TextView title = (TextView) layout.findViewById(R.id.txtTitle);
                final TextView cancel = (TextView) layout.findViewById(R.id.btnCancel);
                final ListView list = (ListView) layout.findViewById(R.id.list);

                builder.setCancelable(true);
                // The dialog is created and shown first; the list and its listeners are wired
                // right after, while it is already on screen.
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                // Set listeners
                title.setText(getResources().getString(R.string.calc_array_type));
                // The adapter receives the calculator names and the current index
                // selectedCalculator.
                list.setAdapter(new RadioGroupAdapter(getActivity(), R.layout.item_dialog_radiogroup_list, getResources()
                        .getStringArray(R.array.array_calc), selectedCalculator));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {

                        // Saved before the flipper switch below so the next FAB dialog opens with
                        // the same index.
                        selectedCalculator = i;
                        // Each branch moves the cursor to the end of that calculator's first input
                        // and logs one analytics event. Any other index only switches the flipper.
                        if (i == 0) {
                            screenWidthEdit.setSelection(screenWidthEdit.getText().length());
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_Calc_Screen);
                        } else if (i == 1) {
                            hexEdit.setSelection(hexEdit.getText().length());
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_Calc_Color);
                        } else if (i == 2) {
                            widgetWidthEdit.setSelection(widgetWidthEdit.getText().length());
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_Calc_Widget);
                        } else if (i == 3) {
                            calcDpEdit.setSelection(calcDpEdit.getText().length());
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_Calc_DPPX);
                        }

                        // Transition to other view if needed
                        if (flipper.getDisplayedChild() != selectedCalculator) {
                            flipper.setDisplayedChild(selectedCalculator);
                        }
                        dialog.cancel();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Closes the dialog without touching selectedCalculator or the flipper.
                        dialog.dismiss();
                    }
                });

                // Restore state
                list.setSelection(selectedCalculator);
            }
        });
    }

    /**
     * Screen info text listener
     */
    public class ScreenInfoWatcher implements TextWatcher {

        /**
         * Private, yet initViews can still create instances because the enclosing class may call
         * it. Being an inner class, it reads the fragment's fields directly.
         */
        private ScreenInfoWatcher() {
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        /**
         * Rebuilds the whole summary from the current field texts and ignores s, so the result is
         * the same whichever field fired. The text has the form "<dpi> - <density label> - <size
         * label>".
         */
        @Override
        public void afterTextChanged(final Editable s) {

            // Stays "---" when the density step fails, so the size step still has something to
            // append to.
            String info = "---";

            // Calculate and set density
            try {

                // An empty or non-numeric field makes parseDouble throw. The catch below swallows
                // the exception and the density part stays "---".
                double width = Double.parseDouble(screenWidthEdit.getText().toString());
                double height = Double.parseDouble(screenHeightEdit.getText().toString());
                double inches = Double.parseDouble(screenInchEdit.getText().toString());

                // Diagonal in pixels. For 1080 x 1920: sqrt(1166400 + 3686400) is about 2202.9,
                // and over 5.0 inches that gives about 440.6 dpi, which lands in the last labelled
                // branch.
                double diagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
                // Double division does not throw. An inch value of 0 gives Infinity, which falls
                // in the >= 320 branch. With all three values 0 the result is NaN, which fails
                // every comparison and gives the unknown label.
                double dpi = diagonal / inches;

                // Buckets are half-open: [120,160), [160,240), [240,320), then 320 and up.
                // Anything below 120, including NaN, gets calc_unknown.
                if (dpi >= 120 && dpi < 160) {
                    // If getActivity() is null, the exception comes before info is assigned, and
                    // the catch leaves "---".
                    info = SizeFormatter.format(dpi) + " - " +
                            getActivity().getResources().getString(R.string.calc_ldpi);
                } else if (dpi >= 160 && dpi < 240) {
                    info = SizeFormatter.format(dpi) + " - " +
                            getActivity().getResources().getString(R.string.calc_mdpi);
                } else if (dpi >= 240 && dpi < 320) {
                    info = SizeFormatter.format(dpi) + " - " +
                            getActivity().getResources().getString(R.string.calc_hdpi);
                } else if (dpi >= 320) {
                    info = SizeFormatter.format(dpi) + " - " +
                            getActivity().getResources().getString(R.string.calc_xhdpi);
                } else {
                    info = SizeFormatter.format(dpi) + " - " +
                            getActivity().getResources().getString(R.string.calc_unknown);
                }
            } catch (Exception e) { }

            // Calculate and set size
            try {
                // Parsed again in a separate try, so a missing inch value does not block the size
                // class. This step needs the pixel scale field instead.
                double width = Double.parseDouble(screenWidthEdit.getText().toString());
                double height = Double.parseDouble(screenHeightEdit.getText().toString());
                double scale = Double.parseDouble(screenPixelScaleEdit.getText().toString());

                // Area in dp squared. 1080 x 1920 at scale 3 is 360 x 640 = 230400, which is
                // normal. A scale of 0 gives Infinity, which is xlarge, unless a dimension is also
                // 0 and the product becomes NaN.
                double dpArea = (width / scale) * (height / scale);

                // Thresholds: [136320,150400) small, [150400,326400) normal, [326400,691200)
                // large, 691200 and up xlarge. Smaller areas and NaN get calc_unknown.
                if (dpArea >= 136320 && dpArea < 150400) {
                    info += " - " + getActivity().getResources().getString(R.string.calc_scr_small);
                } else if (dpArea >= 150400 && dpArea < 326400) {
                    info += " - " + getActivity().getResources().getString(R.string.calc_scr_normal);
                } else if (dpArea >= 326400 && dpArea < 691200) {
                    info += " - " + getActivity().getResources().getString(R.string.calc_scr_large);
                } else if (dpArea >= 691200) {
                    info += " - " + getActivity().getResources().getString(R.string.calc_scr_xlarge);
                } else {
                    info += " - " + getActivity().getResources().getString(R.string.calc_unknown);
                }
            } catch (Exception e) {
                // Appending "---" on failure keeps the summary in its three-part shape.
                info += " - ---";
            }

            // The TextView is written once, after both steps have run.
            screenDpiText.setText(info);
        }
    }

    /**
     * PX listener
     */
    private TextWatcher pxWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        // Runs on every keystroke in the px field. If parsing fails, for example on empty text,
        // the trace is printed and every cell keeps its previous value.
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            // Calculate all densities
            try {
                    // All six copies parse the same text, so the six cells in each row of the
                    // table show the same number.
                    float pxValue = Float.parseFloat(s.toString());
                    float pxValue2 = Float.parseFloat(s.toString());
                    float pxValue3 = Float.parseFloat(s.toString());
                    float pxValue4 = Float.parseFloat(s.toString());
                    float pxValue5 = Float.parseFloat(s.toString());
                    float pxValue6 = Float.parseFloat(s.toString());

                    // dp = px / (density / 160). For px 30 the rows give 40 (ldpi), 30, 20, 15, 10
                    // and 7.5 (xxxhdpi).
                    float dpValue = (pxValue / (ldpiDensity / baseDensity));
                    float dpValue2 = (pxValue / (ldpiDensity / baseDensity));
                    float dpValue3 = (pxValue / (ldpiDensity / baseDensity));
                    float dpValue4 = (pxValue / (ldpiDensity / baseDensity));
                    float dpValue5 = (pxValue / (ldpiDensity / baseDensity));
                    float dpValue6 = (pxValue / (ldpiDensity / baseDensity));

                    float dpMdValue = (pxValue2 / (mdpiDensity / baseDensity));
                    float dpMdValue2 = (pxValue2 / (mdpiDensity / baseDensity));
                    float dpMdValue3 = (pxValue2 / (mdpiDensity / baseDensity));
                    float dpMdValue4 = (pxValue2 / (mdpiDensity / baseDensity));
                    float dpMdValue5 = (pxValue2 / (mdpiDensity / baseDensity));
                    float dpMdValue6 = (pxValue2 / (mdpiDensity / baseDensity));

                    float dpHdValue = (pxValue3 / (hdpiDensity / baseDensity));
                    float dpHdValue2 = (pxValue3 / (hdpiDensity / baseDensity));
                    float dpHdValue3 = (pxValue3 / (hdpiDensity / baseDensity));
                    float dpHdValue4 = (pxValue3 / (hdpiDensity / baseDensity));
                    float dpHdValue5 = (pxValue3 / (hdpiDensity / baseDensity));
                    float dpHdValue6 = (pxValue3 / (hdpiDensity / baseDensity));

                    float dpXhValue = (pxValue4 / (xhdpiDensity / baseDensity));
                    float dpXhValue2 = (pxValue4 / (xhdpiDensity / baseDensity));
                    float dpXhValue3 = (pxValue4 / (xhdpiDensity / baseDensity));
                    float dpXhValue4 = (pxValue4 / (xhdpiDensity / baseDensity));
                    float dpXhValue5 = (pxValue4 / (xhdpiDensity / baseDensity));
                    float dpXhValue6 = (pxValue4 / (xhdpiDensity / baseDensity));

                    float dpXxhValue = (pxValue5 / (xxhdpiDensity / baseDensity));
                    float dpXxhValue2 = (pxValue5 / (xxhdpiDensity / baseDensity));
                    float dpXxhValue3 = (pxValue5 / (xxhdpiDensity / baseDensity));
                    float dpXxhValue4 = (pxValue5 / (xxhdpiDensity / baseDensity));
                    float dpXxhValue5 = (pxValue5 / (xxhdpiDensity / baseDensity));
                    float dpXxhValue6 = (pxValue5 / (xxhdpiDensity / baseDensity));

                    float dpXxxhValue = (pxValue6 / (xxxhdpiDensity / baseDensity));
                    float dpXxxhValue2 = (pxValue6 / (xxxhdpiDensity / baseDensity));
                    float dpXxxhValue3 = (pxValue6 / (xxxhdpiDensity / baseDensity));
                    float dpXxxhValue4 = (pxValue6 / (xxxhdpiDensity / baseDensity));
                    float dpXxxhValue5 = (pxValue6 / (xxxhdpiDensity / baseDensity));
                    float dpXxxhValue6 = (pxValue6 / (xxxhdpiDensity / baseDensity));

                    // The (int) cast truncates toward zero, so 7.5 shows as 7 and -7.5 as -7.
                    // Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                    dpText1.setText("" + (int) pxValue);
                    dpText2.setText("" + (int) pxValue2);
                    dpText3.setText("" + (int) pxValue3);
                    dpText4.setText("" + (int) pxValue4);
                    dpText5.setText("" + (int) pxValue5);
                    dpText6.setText("" + (int) pxValue6);
                    ldpiText1.setText("" + (int) dpValue);
                    ldpiText2.setText("" + (int) dpValue2);
                    ldpiText3.setText("" + (int) dpValue3);
                    ldpiText4.setText("" + (int) dpValue4);
                    ldpiText5.setText("" + (int) dpValue5);
                    ldpiText6.setText("" + (int) dpValue6);
                    mdpiText1.setText("" + (int) dpMdValue);
                    mdpiText2.setText("" + (int) dpMdValue2);
                    mdpiText3.setText("" + (int) dpMdValue3);
                    mdpiText4.setText("" + (int) dpMdValue4);
                    mdpiText5.setText("" + (int) dpMdValue5);
                    mdpiText6.setText("" + (int) dpMdValue6);
                    hdpiText1.setText("" + (int) dpHdValue);
                    hdpiText2.setText("" + (int) dpHdValue2);
                    hdpiText3.setText("" + (int) dpHdValue3);
                    hdpiText4.setText("" + (int) dpHdValue4);
                    hdpiText5.setText("" + (int) dpHdValue5);
                    hdpiText6.setText("" + (int) dpHdValue6);
                    xhdpiText1.setText("" + (int) dpXhValue);
                    xhdpiText2.setText("" + (int) dpXhValue2);
                    xhdpiText3.setText("" + (int) dpXhValue3);
                    xhdpiText4.setText("" + (int) dpXhValue4);
                    xhdpiText5.setText("" + (int) dpXhValue5);
                    xhdpiText6.setText("" + (int) dpXhValue6);
                    xxhdpiText1.setText("" + (int) dpXxhValue);
                    xxhdpiText2.setText("" + (int) dpXxhValue2);
                    xxhdpiText3.setText("" + (int) dpXxhValue3);
                    xxhdpiText4.setText("" + (int) dpXxhValue4);
                    xxhdpiText5.setText("" + (int) dpXxhValue5);
                    xxhdpiText6.setText("" + (int) dpXxhValue6);
                    xxxhdpiText1.setText("" + (int) dpXxxhValue);
                    xxxhdpiText2.setText("" + (int) dpXxxhValue2);
                    xxxhdpiText3.setText("" + (int) dpXxxhValue3);
                    xxxhdpiText4.setText("" + (int) dpXxxhValue4);
                    xxxhdpiText5.setText("" + (int) dpXxxhValue5);
                    xxxhdpiText6.setText("" + (int) dpXxxhValue6);
            } catch (Exception e) {
                // Errors only go to the log; the user sees no message.
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * DP listener
     */
    private TextWatcher dpWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        // Converts the entered dp into px for all six buckets and writes the px values into the
        // first row. Each later row holds those six px values divided by that row's own scale.
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            // Calculate all densities
            try {
                float pxValue = 0;
                float pxValue2 = 0;
                float pxValue3 = 0;
                float pxValue4 = 0;
                float pxValue5 = 0;
                float pxValue6 = 0;
                // Only this parse can throw here; empty or non-numeric text jumps to the catch and
                // the table keeps its old values.
                float dpValue = Float.parseFloat(s.toString());

                // px = density / 160 * dp. For example, dp 10 gives 7.5, 10, 15, 20, 30 and 40.
                pxValue = ldpiDensity / baseDensity * dpValue;
                pxValue2 = mdpiDensity / baseDensity * dpValue;
                pxValue3 = hdpiDensity / baseDensity * dpValue;
                pxValue4 = xhdpiDensity / baseDensity * dpValue;
                pxValue5 = xxhdpiDensity / baseDensity * dpValue;
                pxValue6 = dpValue * (xxxhdpiDensity / baseDensity);

                // These locals are aliases: every row below reuses the same six px values, in
                // bucket order from ldpi to xxxhdpi.
                float dpValue2 = pxValue;
                float dpValue3 = pxValue2;
                float dpValue4 = pxValue3;
                float dpValue5 = pxValue4;
                float dpValue6 = pxValue5;
                float dpValue7 = pxValue6;

                float dpMdValue = pxValue;
                float dpMdValue2 = pxValue2;
                float dpMdValue3 = pxValue3;
                float dpMdValue4 = pxValue4;
                float dpMdValue5 = pxValue5;
                float dpMdValue6 = pxValue6;

                float dpHdValue = pxValue;
                float dpHdValue2 = pxValue2;
                float dpHdValue3 = pxValue3;
                float dpHdValue4 = pxValue4;
                float dpHdValue5 = pxValue5;
                float dpHdValue6 = pxValue6;

                float dpXhValue = pxValue;
                float dpXhValue2 = pxValue2;
                float dpXhValue3 = pxValue3;
                float dpXhValue4 = pxValue4;
                float dpXhValue5 = pxValue5;
                float dpXhValue6 = pxValue6;

                float dpXxhValue = pxValue;
                float dpXxhValue2 = pxValue2;
                float dpXxhValue3 = pxValue3;
                float dpXxhValue4 = pxValue4;
                float dpXxhValue5 = pxValue5;
                float dpXxhValue6 = pxValue6;

                float dpXxxhValue = pxValue;
                float dpXxxhValue2 = pxValue2;
                float dpXxxhValue3 = pxValue3;
                float dpXxxhValue4 = pxValue4;
                float dpXxxhValue5 = pxValue5;
                float dpXxxhValue6 = pxValue6;

                // Written as raw floats with no int cast, so Float.toString output such as "7.5"
                // or "10.0" appears, unlike the truncated integers pxWatcher writes.
                dpText1.setText("" + pxValue);
                dpText2.setText("" + pxValue2);
                dpText3.setText("" + pxValue3);
                dpText4.setText("" + pxValue4);
                dpText5.setText("" + pxValue5);
                dpText6.setText("" + pxValue6);
                // For dp 10 the ldpi row divides 7.5, 10, 15, 20, 30 and 40 by 0.75, giving 10,
                // about 13.33, 20, about 26.67, 40 and about 53.33.
                ldpiText1.setText("" + (dpValue2 / (ldpiDensity / baseDensity)));
                ldpiText2.setText("" + (dpValue3 / (ldpiDensity / baseDensity)));
                ldpiText3.setText("" + (dpValue4 / (ldpiDensity / baseDensity)));
                ldpiText4.setText("" + (dpValue5 / (ldpiDensity / baseDensity)));
                ldpiText5.setText("" + (dpValue6 / (ldpiDensity / baseDensity)));
                ldpiText6.setText("" + (dpValue7 / (ldpiDensity / baseDensity)));
                // The mdpi scale is 1, so this row repeats the first row's px values unchanged.
                mdpiText1.setText("" + (dpMdValue / (mdpiDensity / baseDensity)));
                mdpiText2.setText("" + (dpMdValue2 / (mdpiDensity / baseDensity)));
                mdpiText3.setText("" + (dpMdValue3 / (mdpiDensity / baseDensity)));
                mdpiText4.setText("" + (dpMdValue4 / (mdpiDensity / baseDensity)));
                mdpiText5.setText("" + (dpMdValue5 / (mdpiDensity / baseDensity)));
                mdpiText6.setText("" + (dpMdValue6 / (mdpiDensity / baseDensity)));
                hdpiText1.setText("" + (dpHdValue / (hdpiDensity / baseDensity)));
                hdpiText2.setText("" + (dpHdValue2 / (hdpiDensity / baseDensity)));
                hdpiText3.setText("" + (dpHdValue3 / (hdpiDensity / baseDensity)));
                hdpiText4.setText("" + (dpHdValue4 / (hdpiDensity / baseDensity)));
                hdpiText5.setText("" + (dpHdValue5 / (hdpiDensity / baseDensity)));
                hdpiText6.setText("" + (dpHdValue6 / (hdpiDensity / baseDensity)));
                xhdpiText1.setText("" + (dpXhValue / (xhdpiDensity / baseDensity)));
                xhdpiText2.setText("" + (dpXhValue2 / (xhdpiDensity / baseDensity)));
                xhdpiText3.setText("" + (dpXhValue3 / (xhdpiDensity / baseDensity)));
                xhdpiText4.setText("" + (dpXhValue4 / (xhdpiDensity / baseDensity)));
                xhdpiText5.setText("" + (dpXhValue5 / (xhdpiDensity / baseDensity)));
                xhdpiText6.setText("" + (dpXhValue6 / (xhdpiDensity / baseDensity)));
                xxhdpiText1.setText("" + (dpXxhValue / (xxhdpiDensity / baseDensity)));
                xxhdpiText2.setText("" + (dpXxhValue2 / (xxhdpiDensity / baseDensity)));
                xxhdpiText3.setText("" + (dpXxhValue3 / (xxhdpiDensity / baseDensity)));
                xxhdpiText4.setText("" + (dpXxhValue4 / (xxhdpiDensity / baseDensity)));
                xxhdpiText5.setText("" + (dpXxhValue5 / (xxhdpiDensity / baseDensity)));
                xxhdpiText6.setText("" + (dpXxhValue6 / (xxhdpiDensity / baseDensity)));
                xxxhdpiText1.setText("" + (dpXxxhValue / (xxxhdpiDensity / baseDensity)));
                xxxhdpiText2.setText("" + (dpXxxhValue2 / (xxxhdpiDensity / baseDensity)));
                xxxhdpiText3.setText("" + (dpXxxhValue3 / (xxxhdpiDensity / baseDensity)));
                xxxhdpiText4.setText("" + (dpXxxhValue4 / (xxxhdpiDensity / baseDensity)));
                xxxhdpiText5.setText("" + (dpXxxhValue5 / (xxxhdpiDensity / baseDensity)));
                xxxhdpiText6.setText("" + (dpXxxhValue6 / (xxxhdpiDensity / baseDensity)));
            } catch (Exception e) {
                // Errors only go to the log; the table keeps whatever it showed before.
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * Widget width listener
     */
    private TextWatcher widgetWidthWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        // A non-negative integer becomes widgetColumns. A negative value is ignored and the labels
        // keep their old numbers. Empty or non-integer text falls back to 1 column.
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            try {
                // The text is parsed twice, once for the check and once for the value; both parses
                // see the same string.
                if (Integer.parseInt(s.toString()) >= 0) {
                    widgetColumns = Integer.parseInt(s.toString());
                    updateWidgetSize();
                }
            } catch (Exception e) {
                // Invalid input - fall back to one cell
                widgetColumns = 1;
                // With the default 2 rows, a width of 1 shows "40 x 110" and "72 x 146".
                updateWidgetSize();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * Widget height listener
     */
    private TextWatcher widgetHeightWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            try {
                // Same rules as the width watcher: negative values are ignored and unparseable
                // text falls back to 1 row.
                if (Integer.parseInt(s.toString()) >= 0) {
                    widgetRows = Integer.parseInt(s.toString());
                    updateWidgetSize();
                }
            } catch (Exception e) {
                // Invalid input - fall back to one cell
                widgetRows = 1;
                // With the default 4 columns, a height of 1 shows "250 x 40" and "294 x 72".
                updateWidgetSize();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * Updates widget size labels from the cell counts
     */
    private void updateWidgetSize() {

        // 70 per cell minus 30: 4 cells give 250. A count of 0 gives -30. Very large counts,
        // around 30 million, overflow int multiplication and wrap.
        int width = widgetColumns * 70 - 30;
        int height = widgetRows * 70 - 30;

        widgetSizeText.setText(width + " x " + height);

        // 74 per cell minus 2: 4 cells give 294 and 0 cells give -2.
        int width2 = widgetColumns * 74 - 2;
        int height2 = widgetRows * 74 - 2;

        widgetSizeText2.setText(width2 + " x " + height2);
    }

    /**
     * Color picker colors listener
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // The listener is attached only to colorSquare, so this check passes for every click
            // it receives.
            if (v.equals(colorSquare)) {
                //Inflate layout
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_color_picker, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);

                // Init views
                final TextView title = (TextView) layout.findViewById(R.id.txtTitle);
                final TextView cancel = (TextView) layout.findViewById(R.id.btnCancel);
                final TextView hex = (TextView) layout.findViewById(R.id.btnHex);
                final TextView ok = (TextView) layout.findViewById(R.id.btnOk);

                final ColorPickerView picker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
                final ColorPanelView oldColor = (ColorPanelView) layout.findViewById(R.id.color_panel_old);
                final ColorPanelView newColor = (ColorPanelView) layout.findViewById(R.id.color_panel_new);

                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                // The dialog is shown before the padding line below reads the picker's drawing
                // offset and uses it to line the color panels up with the picker.
                dialog.show();

                ((LinearLayout) oldColor.getParent()).setPadding(Math.round(picker.getDrawingOffset()), 0,
                        Math.round(picker.getDrawingOffset()), 0);

                // Set listeners
                title.setText(getResources().getString(R.string.calc_color));
                // The old panel and the picker both start from the committed selectedColor;
                // newColor updates only through the listener below.
                oldColor.setColor(selectedColor);
                picker.setColor(selectedColor, true);

                // The picker can produce an alpha value, but the OK path masks alpha away when it
                // builds selectedColorHex.
                picker.setAlphaSliderVisible(true);
                picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

                    @Override
                    public void onColorChanged(int color) {
                        // Only the preview panel changes while dragging; nothing is committed
                        // until OK.
                        newColor.setColor(color);
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Set color
                        selectedColor = picker.getColor();

                        // Change color to hex string (for example #FFFFFF)
                        selectedColorHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                        // The mask drops alpha: 0x80FF0000 becomes "#FF0000". colorInfo must
                        // already exist here, which holds once ColorLoadTask has run.
                        colorInfo.setHex(selectedColorHex);

                        // recalculateColors must run before updateColorViews, because
                        // updateColorViews reads the objects it rebuilds.
                        recalculateColors();
                        updateColorViews();
                        dialog.cancel();
                    }
                });
                // Opens the hex dialog seeded with the committed selectedColor, not the picker's
                // current value, so any unconfirmed pick is dropped.
                hex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Launch hex dialog
                        showHexDialog(selectedColor);
                        // Dismiss current dialog
                        dialog.cancel();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.cancel();
                    }
                });
            }
        }
    };

    /**
     * Hex color change listener
     */
    private TextWatcher hexDialogWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        // A new parser is used on each edit. Only text it accepts repaints the preview, and
        // invalid text leaves the last valid preview showing.
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            ColorParser parser = new ColorParser();
            parser.parseColor(s.toString());
            if (parser.isValid()) {
                // Nothing else changes here; the color is committed only by the OK button in
                // showHexDialog.
                hexPreviewView.setBackgroundColor(parser.getColor());
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * Change color listener
     */
    private TextWatcher hexWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        // Commits the parsed color from hexEdit on every valid keystroke, so partial input the
        // parser accepts is already applied.
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            try {

                // Set color
                ColorParser parser = new ColorParser();
                parser.parseColor(s.toString());
                // Text the parser rejects leaves the previous color in place.
                if (parser.isValid()) {
                    selectedColor = parser.getColor();

                    // Change color to hex string (for example #FFFFFF)
                    selectedColorHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                    colorInfo.setHex(selectedColorHex);

                    recalculateColors();
                    updateColorViews();
                }
            } catch (Exception e) {
                // Catches failures from parsing and from the conversion chain; the previous color
                // views stay as they were.
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * Refresh UI colors fields
     */
    private void updateColorViews() {

        // Set color views
        colorSquare.setBackgroundColor(Color.parseColor(colorInfo.getHex()));
        // Reads colorInfo and the arrays that recalculateColors filled, so it must not run before
        // ColorLoadTask has completed at least once. Each label joins a resource string with the
        // value's text.
        rgbRedText.setText(getActivity().getResources().getString(R.string.detail_red) + " " + colorInfo.getRed());
        rgbGreenText.setText(getActivity().getResources().getString(R.string.detail_green) + " " + colorInfo.getGreen());
        rgbBlueText.setText(getActivity().getResources().getString(R.string.detail_blue) + " " + colorInfo.getBlue());
        // Indexes 0 to 2 follow the channel order in each label: the first channel is at 0, the
        // last at 2.
        labLText.setText("L: " + labValues[0]);
        labAText.setText("a: " + labValues[1]);
        labBText.setText("b: " + labValues[2]);
        hslHueText.setText(getActivity().getResources().getString(R.string.detail_hue) + " " + colorInfo.getHslHue());
        hslSaturationText.setText(getActivity().getResources().getString(R.string.detail_satur) + " " + colorInfo.getHslSaturation());
        hslLightnessText.setText(getActivity().getResources().getString(R.string.detail_light) + " " + colorInfo.getHslLightness());
        hsvHueText.setText(getActivity().getResources().getString(R.string.detail_hue) + " " + colorInfo.getHsvHue());
        hsvSaturationText.setText(getActivity().getResources().getString(R.string.detail_satur) + " " + colorInfo.getHsvSaturation());
        hsvValueText.setText(getActivity().getResources().getString(R.string.detail_value) + " " + colorInfo.getHsvValue());
        ycbcrYText.setText("Y: " + ycbcrValues[0]);
        ycbcrCbText.setText("Cblue: " + ycbcrValues[1]);
        ycbcrCrText.setText("Cred: " + ycbcrValues[2]);
        yuvYText.setText("Y: " + yuvValues[0]);
        yuvUText.setText("U: " + yuvValues[1]);
        yuvVText.setText("V: " + yuvValues[2]);
        xyyXText.setText("x: " + xyyValues[0]);
        xyyYText.setText("y: " + xyyValues[1]);
        xyyY2Text.setText("Y: " + xyyValues[2]);
        xyzXText.setText("X: " + xyzValues[0]);
        xyzYText.setText("Y: " + xyzValues[1]);
        xyzZText.setText("Z: " + xyzValues[2]);
        // The only four-entry array; indexes 0 to 3 fill four labels, and two of them share the
        // "M: " prefix.
        hmmdHText.setText("H: " + hmmdValues[0]);
        hmmdMText.setText("M: " + hmmdValues[1]);
        hmmdM2Text.setText("M: " + hmmdValues[2]);
        hmmdDText.setText("D: " + hmmdValues[3]);
        luvLText.setText("L: " + luvValues[0]);
        luvUText.setText("u: " + luvValues[1]);
        luvVText.setText("v: " + luvValues[2]);
    }

    /**
     * Recalculates colors values
     */
    public void recalculateColors() {

        // Set data
        colorInfo = new ItemInfo();
        // Replaces colorInfo with a new object built from selectedColorHex. This runs on the
        // background thread from ColorLoadTask and on the UI thread from the color listeners, and it
        // needs colorConverter to be set.
        colorInfo = colorConverter.getColorInfo(selectedColorHex);

        // Init data
        ycbcrValues = new int[3];
        // New arrays on every call, so the converter always writes into fresh storage, and
        // updateColorViews reads the arrays from the latest run.
        labValues = new int[3];
        yuvValues = new int[3];
        xyyValues = new int[3];
        xyzValues = new int[3];
        luvValues = new int[3];
        hmmdValues = new int[4];

        // Calculate data
        colorConverter.rgbToYCbCr(Integer.parseInt(colorInfo.getRed()), Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), ycbcrValues);
        // Each rgbTo method gets R, G and B parsed from colorInfo's string getters and fills the
        // array passed as the last argument. Any exception propagates to the caller; only
        // hexWatcher wraps this call in try/catch.
        colorConverter.rgbToLab(Integer.parseInt(colorInfo.getRed()), Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), labValues);
        colorConverter.rgbToYuv(Integer.parseInt(colorInfo.getRed()), Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), yuvValues);
        colorConverter.rgbToXyY(Integer.parseInt(colorInfo.getRed()), Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), xyyValues);
        colorConverter.rgbToXyz(Integer.parseInt(colorInfo.getRed()), Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), xyzValues);
        colorConverter.rgbToLuv(Integer.parseInt(colorInfo.getRed()), Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), luvValues);
        colorConverter.rgbToHmmd(Integer.parseInt(colorInfo.getRed()), Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), hmmdValues);
    }

    /**
     * Dialog for entering a hex color manually
     * @param color actual color value from color picker
     */
    private void showHexDialog(int color) {


        //Inflate layout
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hex, null);
        // Builds the manual entry dialog. Its edit text feeds hexDialogWatcher for live preview,
        // and its OK button commits the color.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        // Init views
        final AppCompatEditText hexColor = (AppCompatEditText) layout.findViewById(R.id.edittxtText);
        final TextView cancel = (TextView) layout.findViewById(R.id.btnCancel);
        final TextView ok = (TextView) layout.findViewById(R.id.btnOk);
        // Stored in the field so hexDialogWatcher, which is shared across dialogs, paints into
        // this dialog's preview.
        hexPreviewView = layout.findViewById(R.id.viewColor);

        // Set UI data
        hexColor.setText(""
                + String.format("%06X", (0xFFFFFF & color)));
        // The text above carries only RGB and no '#', so 0xFF336699 appears as "336699". The
        // preview uses the full color, including alpha. The watcher is attached after setText, so
        // this line sets the first preview.
        hexPreviewView.setBackgroundColor(color);

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Set listeners
        hexColor.addTextChangedListener(hexDialogWatcher);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Rejected text closes the dialog and changes nothing; accepted text goes through
                // the same commit steps as the picker's OK button.
                ColorParser parser = new ColorParser();
                parser.parseColor(hexColor.getText().toString());
                if (parser.isValid()) {
                    // Set color
                    selectedColor = parser.getColor();

                    // Change color to hex string (for example #FFFFFF)
                    selectedColorHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                    colorInfo.setHex(selectedColorHex);

                    // Reload color info
                    recalculateColors();
                    updateColorViews();
                }
                // Runs whether or not the parse succeeded, so the OK button always closes the
                // dialog.
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Prepares color converter and color data in background
     */
    private class ColorLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Runs on a worker thread: it creates colorConverter, then fills colorInfo and the arrays.
         * The views are touched only in onPostExecute, which runs on the UI thread.
         */
        @Override
        protected String doInBackground(final String... strings) {

            // Init converter
            colorConverter = new ColorConverter();
            // Calculate data
            recalculateColors();
            // The result is unused; onPostExecute reads only the fields set here.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Show loaded data
            screenWidthEdit.setSelection(screenWidthEdit.getText().length());
            // Shows the computed color and the current widget sizes. Then hexWatcher is attached
            // to hexEdit, so hex typing starts converting only once colorConverter exists.
            updateColorViews();
            updateWidgetSize();

            // Attach listeners after data loading
            hexEdit.addTextChangedListener(hexWatcher);
        }
    }

    @Override
    public void onResume() {

        // Starts a new ColorLoadTask on every resume, so the color data is rebuilt from
        // selectedColorHex each time the fragment returns.
        super.onResume();
        // Each call starts a fresh task. loadTask keeps the latest one for TaskUtils.cancelTask below.
        loadTask = new ColorLoadTask().execute();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Pairs with onResume and passes the latest task to TaskUtils.cancelTask when the fragment
        // stops.
        TaskUtils.cancelTask(loadTask);
    }
}
