/*
 * Shows one HTML guide from the app's assets in a WebView and lets the user switch guides through
 * a list dialog opened by the floating button. The asset file names come from a string array
 * resource, and selectedIndex picks the current one. onCreateView fills the view fields, sets up
 * the WebView and loads the guide at selectedIndex. Picking a dialog row stores its position in
 * selectedIndex and reloads, so the dialog, its adapter and loadGuide all read that one field.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.GuideAdapter;

public class GuideFragment extends BaseFragment {

  private FloatingActionButton fab;
  private WebView webView;
  /**
   * Index into guideFiles of the guide on screen; it starts at 0 and changes only on a dialog row
   * click. loadGuide indexes the array with it directly, so it must stay below guideFiles.length.
   */
  private int selectedIndex = 0;
  private String[] guideFiles;

  private void initViews() {
    fab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
    webView = (WebView) rootView.findViewById(R.id.webview);
    // loadGuide reads guideFiles, so initViews must run before the first load.
    guideFiles = getActivity().getResources().getStringArray(R.array.guide_filename);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
  }

  public GuideFragment() {}

  public static GuideFragment newInstance() {
    final GuideFragment fragment = new GuideFragment();
    final Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Any failure, such as an absent asset or an index past the array, is caught and printed, and
   * the WebView keeps whatever page it showed before.
   */
  private void loadGuide() {
    try {
      InputStream inputStream = getActivity().getResources().getAssets().open(guideFiles[selectedIndex]);
      BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

      StringBuilder everything = new StringBuilder();
      String line;
      // readLine strips line terminators, so the lines are appended with nothing between them.
      while ((line = br.readLine()) != null) {
        everything.append(line);
      }
      br.close();
      // Using the asset folder as the base URL lets relative links and images in the guide resolve
      // to other asset files.
      webView.loadDataWithBaseURL("file:///android_asset/", everything.toString(),
              "text/html", "UTF-8", null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setupFab() {
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custom, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final TextView gtitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        final TextView gcancel = (TextView) dialogView.findViewById(R.id.btnCancel);
        final ListView listView = (ListView) dialogView.findViewById(R.id.list);

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        gtitle.setText(getResources().getString(R.string.list_txt_2));

        // The adapter is given selectedIndex as it stands when the dialog opens.
        listView.setAdapter(new GuideAdapter(getActivity(), R.layout.item_radiogroup_custom, selectedIndex));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The index is stored before loadGuide because loadGuide reads the field, not the
            // click position.
            selectedIndex = position;
            loadGuide();
            dialog.cancel();
          }
        });

        gcancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

        // Scrolls the list so the current guide's row is in view.
        listView.setSelection(selectedIndex);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_guide, container, false);
    // The WebView settings and the first load below use fields that initViews fills.
    initViews();

    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDefaultFontSize(14);
    webView.getSettings().setDefaultFixedFontSize(14);

    progressBar.setVisibility(View.GONE);

    setupFab();
    // Shows the guide at selectedIndex, which is 0 on a new instance.
    loadGuide();

    return rootView;
  }
}
