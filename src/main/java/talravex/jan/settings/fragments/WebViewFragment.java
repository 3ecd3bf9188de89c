/*
 * Offers a WebView screen with an in-page text search over a bundled HTML page, a dialog of test
 * pages that open through a view intent, and a small browser inside a dialog. onCreateView fills
 * the view fields, applies the WebView settings, loads the asset page and hooks up the search box.
 * It then wires the text button to the browser dialog and the floating button to the test list.
 * Both the main view and the dialog browser clear their back history once their first page
 * finishes, tracked by the mainFirstLoad and dialogFirstLoad flags.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.WebViewTestAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.util.AnalyticsHelper;

public class WebViewFragment extends BaseFragment {

  private WebView webView;
  private FloatingActionButton fab;
  private TextView webButton;

  /**
   * Each flag stays true until its WebView first reports 100% progress. History is then cleared
   * once, so the first finished page becomes the start of that view's back history.
   */
  private boolean mainFirstLoad = true, dialogFirstLoad = true;

  /**
   * Each tap logs an analytics event chosen by the row position, then opens the URL at the same
   * index of array_webview_test_url. For example, position 3 logs Action_WebView_Test_Acid1 and
   * opens the fourth URL. A position above 13 logs nothing but still opens its URL.
   */
  private void showTestDialog() {
    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custom, null);
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(dialogView);
    final TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
    final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
    final ListView listView = (ListView) dialogView.findViewById(R.id.list);

    builder.setCancelable(true);
    final AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();

    txtTitle.setText(R.string.dialog_webview_test);

    listView.setAdapter(new WebViewTestAdapter(getActivity(), R.layout.item_dialog_list));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position selects both the event here and the URL below, so this chain and the URL
        // array must list the tests in the same order.
        if (position == 0) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_HTML5);
        } else if (position == 1) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_DetectBrowser);
        } else if (position == 2) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_Geolocation);
        } else if (position == 3) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_Acid1);
        } else if (position == 4) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_Acid2);
        } else if (position == 5) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_Acid3);
        } else if (position == 6) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_HTMLCSSJS);
        } else if (position == 7) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_CSS3);
        } else if (position == 8) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_Security);
        } else if (position == 9) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_RichText);
        } else if (position == 10) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_SelectorsAPI);
        } else if (position == 11) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_Network);
        } else if (position == 12) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_JSKB);
        } else if (position == 13) {
          AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_Test_CSS3selectors);
        }

        // The test page opens outside this fragment, in whatever activity resolves the ACTION_VIEW
        // intent, and the dialog closes after the launch.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getActivity().getResources().getStringArray(R.array.array_webview_test_url)[position]));
        startActivity(intent);
        dialog.cancel();
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Builds a dialog holding an address field, a run button and its own WebView. The field is
   * pre-filled, but nothing loads until the run button is pressed.
   */
  private void showWebBrowserDialog() {
    AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_WebView_WebBrovser);
    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_web, null);
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(dialogView);
    final AppCompatEditText edittxt = (AppCompatEditText) dialogView.findViewById(R.id.edittxtText);
    final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
    final WebView dialogWebview = (WebView) dialogView.findViewById(R.id.webview);
    final ImageView txtRun = (ImageView) dialogView.findViewById(R.id.txtRun);

    builder.setCancelable(true);
    final AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();

    // Reset on every opening because the flag is shared across dialogs; without it, only the first
    // dialog ever shown would clear its history.
    dialogFirstLoad = true;

    edittxt.setText("www.google.com");
    btnCancel.setText(R.string.dialog_cancel);

    // When this dialog's first page reaches 100%, its back history is cleared once, the same rule
    // the main view follows.
    dialogWebview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
          if (dialogFirstLoad) {
            dialogWebview.clearHistory();
            dialogFirstLoad = false;
          }
        }
      }
    });

    // Loading the URL here and returning true keeps every followed link inside the dialog's
    // WebView rather than handing it to another app.
    dialogWebview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });

    txtRun.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The text is trimmed first, and blank input loads nothing.
        String txt = edittxt.getText().toString().trim();
        if (!txt.isEmpty()) {
          //Prepend http when no scheme is given
          if (!txt.contains("http://") && !txt.contains("https://"))
            txt = "http://" + txt;

          dialogWebview.loadUrl(txt);
        }
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });
  }

  private void initViews() {
    inputEditText = (AppCompatEditText) rootView.findViewById(R.id.searchEdit);
    imageView = (ImageView) rootView.findViewById(R.id.imgDelete);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
    webButton = (TextView) rootView.findViewById(R.id.btnWeb);
    webView = (WebView) rootView.findViewById(R.id.webview);
    fab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
  }

  public WebViewFragment() {}

  public static WebViewFragment newInstance() {
    final WebViewFragment fragment = new WebViewFragment();
    final Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Attaches the main view's first-load history clearing, loads the bundled page that the search
   * runs over, and hooks the search box and its clear button.
   */
  private void setupSearch() {

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
          if (mainFirstLoad) {
            webView.clearHistory();
            mainFirstLoad = false;
          }
        }
      }
    });

    // The chrome client is set before this load so the progress callback sees the first page.
    webView.loadUrl("file:///android_asset/page.html");
    inputEditText.addTextChangedListener(searchWatcher);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Emptying the field fires searchWatcher with an empty string.
        inputEditText.setText("");
      }
    });
  }

  /**
   * Every edit searches the page for the field's whole current text, not just the changed
   * characters.
   */
  private TextWatcher searchWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // findAllAsync exists only from API 16, so older devices fall back to the blocking findAll.
      if (isSdkAtLeast(16)) {
        webView.findAllAsync(s.toString());
      } else {
        webView.findAll(s.toString());
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
  };

  /**
   * Enables JavaScript, geolocation, saved form data and pinch zoom in the main WebView.
   */
  private void setupWebSettings() {
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setGeolocationEnabled(true);
    webView.getSettings().setSavePassword(true);
    webView.getSettings().setSaveFormData(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    // setDisplayZoomControls exists only from API 11, so it is guarded by the level check.
    if (isSdkAtLeast(11)) webView.getSettings().setDisplayZoomControls(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_webview, container, false);
    initViews();
    // Settings are applied before setupSearch starts the page load, so the first page uses them.
    setupWebSettings();
    setupSearch();

    // The progress bar is hidden at once and plays no part in page loading here.
    progressBar.setVisibility(View.GONE);

    webButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showWebBrowserDialog();
      }
    });

    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTestDialog();
      }
    });

    return rootView;
  }
}
