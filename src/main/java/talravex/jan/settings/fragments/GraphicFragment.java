/*
 * Shows which OpenGL ES versions the device supports and which Android API level it runs, as
 * highlighted labels, above a list of graphics entries read from resources. onCreateView inflates
 * the layout, binds the views into fields and starts LoadGraphicsTask. The task reads the string
 * and int arrays off the main thread, then on the UI thread colours the labels, attaches a
 * GraphicListAdapter and hides the progress bar. rootView and progressBar are inherited fields,
 * and onStop hands the running task to TaskUtils.cancelTask.
 */
package talravex.jan.settings.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.GraphicListAdapter;
import talravex.jan.settings.util.TaskUtils;

public class GraphicFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Raw entry names from the graphic_list resource, later copied into graphicNames for the
     * adapter.
     */
    private String[] graphicLabels;
    /**
     * These five int arrays are loaded in the background and passed to the adapter in this order,
     * after graphicNames.
     */
    private int[] graphicVersions15;
    private int[] graphicVersions16;
    private int[] graphicVersions17;
    private int[] graphicVersions18;
    private int[] graphicVersions21;

    private ArrayList<String> graphicNames;
    /**
     * Kept from onCreateView so that onStop can cancel the task.
     */
    private AsyncTask<String, Void, String> loadTask;

    private TextView sdkLabel;
    private TextView label15;
    private TextView label16;
    private TextView label17;
    private TextView label18;
    private TextView label21;
    private TextView versionLabel10;
    private TextView versionLabel11;
    private TextView versionLabel20;
    private TextView versionLabel30;
    private TextView versionLabel31;

    /**
     * Needs rootView to be inflated already, and it also assigns the inherited progressBar that
     * onPostExecute hides.
     */
    private void initViews(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The layout manager is set here, before setupAdapter attaches an adapter later.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sdkLabel = (TextView) rootView.findViewById(R.id.txtSdk);
        label15 = (TextView) rootView.findViewById(R.id.txt15);
        label16 = (TextView) rootView.findViewById(R.id.txt16);
        label17 = (TextView) rootView.findViewById(R.id.txt17);
        label18 = (TextView) rootView.findViewById(R.id.txt18);
        label21 = (TextView) rootView.findViewById(R.id.txt21);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
        versionLabel10 = (TextView) rootView.findViewById(R.id.txtVersion10);
        versionLabel11 = (TextView) rootView.findViewById(R.id.txtVersion11);
        versionLabel20 = (TextView) rootView.findViewById(R.id.txtVersion20);
        versionLabel30 = (TextView) rootView.findViewById(R.id.txtVersion30);
        versionLabel31 = (TextView) rootView.findViewById(R.id.txtVersion31);
    }

    /**
     * Runs inside doInBackground, and the fields it writes are read by setupAdapter in
     * onPostExecute. AsyncTask runs onPostExecute only after doInBackground returns.
     */
    private void loadResources(){
        graphicLabels = getActivity().getResources().getStringArray(R.array.graphic_list);
        graphicVersions15 = getActivity().getResources().getIntArray(R.array.graphic_list_version_15);
        graphicVersions16 = getActivity().getResources().getIntArray(R.array.graphic_list_version_16);
        graphicVersions17 = getActivity().getResources().getIntArray(R.array.graphic_list_version_17);
        graphicVersions18 = getActivity().getResources().getIntArray(R.array.graphic_list_version_18);
        graphicVersions21 = getActivity().getResources().getIntArray(R.array.graphic_list_version_21);

        graphicNames = new ArrayList<>();
        graphicNames.clear();
        Collections.addAll(graphicNames, graphicLabels);
    }

    /**
     * Creates the fragment with an empty argument Bundle, so onCreateView depends on no arguments.
     */
    public static GraphicFragment newInstance() {
        GraphicFragment fragment = new GraphicFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after loadResources has filled graphicNames and the version arrays, and after
     * initViews has set recyclerView.
     */
    private void setupAdapter() {
        GraphicListAdapter mAdapter = new GraphicListAdapter(getActivity(), graphicNames, graphicVersions15, graphicVersions16, graphicVersions17, graphicVersions18, graphicVersions21);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Each OpenGL ES label gets the enabled or disabled background by comparing against a packed
     * threshold. For example, a device reporting 0x30000 (3.0) enables 1.0, 1.1, 2.0 and 3.0 but
     * disables 3.1, because 0x30000 < 0x30001.
     */
    private void updateGlLabels(){
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower 16
        if (info.reqGlEsVersion >= 0x10000) {
            versionLabel10.setBackgroundResource(R.drawable.graphic_enabled);
            versionLabel10.setTextColor(Color.WHITE);
        }else{
            versionLabel10.setBackgroundResource(R.drawable.graphic_disabled);
            versionLabel10.setTextColor(Color.WHITE);
        }
        if (info.reqGlEsVersion >= 0x10001) {
            versionLabel11.setBackgroundResource(R.drawable.graphic_enabled);
            versionLabel11.setTextColor(Color.WHITE);
        }else{
            versionLabel11.setBackgroundResource(R.drawable.graphic_disabled);
            versionLabel11.setTextColor(Color.WHITE);
        }
        if (info.reqGlEsVersion >= 0x20000) {
            versionLabel20.setBackgroundResource(R.drawable.graphic_enabled);
            versionLabel20.setTextColor(Color.WHITE);
        }else{
            versionLabel20.setBackgroundResource(R.drawable.graphic_disabled);
            versionLabel20.setTextColor(Color.WHITE);
        }
        if (info.reqGlEsVersion >= 0x30000) {
            versionLabel30.setBackgroundResource(R.drawable.graphic_enabled);
            versionLabel30.setTextColor(Color.WHITE);
        }else{
            versionLabel30.setBackgroundResource(R.drawable.graphic_disabled);
            versionLabel30.setTextColor(Color.WHITE);
        }
        if (info.reqGlEsVersion >= 0x30001) {
            versionLabel31.setBackgroundResource(R.drawable.graphic_enabled);
            versionLabel31.setTextColor(Color.WHITE);
        }else{
            versionLabel31.setBackgroundResource(R.drawable.graphic_disabled);
            versionLabel31.setTextColor(Color.WHITE);
        }
        // Shows the localized prefix followed by the numeric API level, e.g. ": 23" after the
        // graphic_sdk text.
        sdkLabel.setText(getActivity().getResources().getString(R.string.graphic_sdk) +": "+Build.VERSION.SDK_INT);
        // Exactly one of label15..label21 is highlighted, and the others keep whatever the layout
        // gives them. JELLY_BEAN is 16, JELLY_BEAN_MR1 17, JELLY_BEAN_MR2 18 and KITKAT 19. So SDK
        // 17 falls through to label17, SDK 18 to label18, and any level from 19 up lands on
        // label21.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            label15.setBackgroundResource(R.drawable.graphic_enabled);
            label15.setTextColor(Color.WHITE);
        }else{
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                label16.setBackgroundResource(R.drawable.graphic_enabled);
                label16.setTextColor(Color.WHITE);
            }else{
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                    label17.setBackgroundResource(R.drawable.graphic_enabled);
                    label17.setTextColor(Color.WHITE);
                }else{
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        label18.setBackgroundResource(R.drawable.graphic_enabled);
                        label18.setTextColor(Color.WHITE);
                    }else{
                        label21.setBackgroundResource(R.drawable.graphic_enabled);
                        label21.setTextColor(Color.WHITE);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the load when the fragment leaves the screen, so that, if the task is cancelled in
        // time, onPostExecute does not run against the views.
        TaskUtils.cancelTask(loadTask);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState){

        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        rootView = inflater.inflate(R.layout.fragment_graphic, group, false);

        initViews();
        // The task is kept in a field so onStop() can pass it to TaskUtils.cancelTask. initViews must
        // run first, because onPostExecute reads the view fields it fills, including progressBar.
        loadTask =  new LoadGraphicsTask().execute();

        return rootView;
    }

    /**
     * A non-static inner class, so it reaches the fragment's fields and methods directly. Its
     * String parameter and result are unused, and doInBackground always returns null.
     */
    private class LoadGraphicsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Only resource reading happens off the main thread, and no views are touched here.
            loadResources();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. The labels and the adapter are set up before the progress bar
            // is removed, so the spinner stays until the content is in place.
            updateGlLabels();
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
}
