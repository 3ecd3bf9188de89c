/*
 * Lists USB entries described by parallel resource arrays and, for each one the device's API level
 * supports, shows a text report from the system USB service. A background task reads the arrays
 * and computes a status string per row, then on the main thread builds the RecyclerView adapter
 * from them. Row index 0 reports connected USB accessories and every other supported index reports
 * attached USB devices. Taps on supported rows open a detail dialog and long presses copy the
 * status text; unsupported rows ignore both.
 */
package talravex.jan.settings.fragments;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

public class UsbDeviceListFragment extends BaseFragment {

  private RecyclerView recyclerView;
  /**
   * These arrays are parallel: index i in each belongs to the same row. descriptions.length sets
   * the row count, so the other resource arrays must be at least that long.
   */
  private String[] descriptions, names, images, statuses;
  private int[] versions;
  /**
   * Entry i is true when deviceSdkApi is at least versions[i]. checkSupportedDevices appends
   * entries in row order, so list indices line up with the arrays.
   */
  private ArrayList<Boolean> supported;
  private UsbManager usbManager;

  private AsyncTask<String, Void, String> loadTask;

  private void initViews() {
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
  }

  public UsbDeviceListFragment() {}

  private void checkSupportedDevices() {
    usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

    // Example: with deviceSdkApi 21, a row whose versions[i] is 12 is supported and gets the
    // describeDevice report as its status, while a row needing 23 gets the unsupported string.
    for (int i = 0; i < descriptions.length; ++i) {
      if (deviceSdkApi >= versions[i]) {
        supported.add(true);
        statuses[i] = describeDevice(i);
      } else {
        supported.add(false);
        statuses[i] = getActivity().getResources().getString(R.string.unsupported);
      }
    }
  }

  private void loadData() {
    descriptions = getActivity().getResources().getStringArray(R.array.usb_list_desc);
    names = getActivity().getResources().getStringArray(R.array.usb_list_name);
    images = getActivity().getResources().getStringArray(R.array.usb_list_image);
    versions = getActivity().getResources().getIntArray(R.array.usb_list_version);

    // The number is only a capacity; the list starts empty. loadData replaces both collections, so
    // a second call starts fresh rather than appending to old results.
    supported = new ArrayList<>(descriptions.length);
    statuses = new String[descriptions.length];

    // Must come after the arrays are read, because it reads descriptions and versions and writes
    // into statuses.
    checkSupportedDevices();
  }

  public static UsbDeviceListFragment newInstance() {
    final UsbDeviceListFragment fragment = new UsbDeviceListFragment();
    final Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  private void setupAdapter() {
    // Built in onPostExecute, after loadData has filled every array the adapter is given.
    RowAdapter mListAdapter = new RowAdapter(getActivity(), supported, names, statuses, descriptions, versions, images);
    recyclerView.setAdapter(mListAdapter);

    mListAdapter.setListener(new PositionListener() {
      @Override
      public void onItemClick(int pos) {
        // Unsupported rows do nothing on click; their status is only the unsupported text.
        if (supported.get(pos)) {
          showVersionInfoDialog(names[pos], descriptions[pos], statuses[pos], statuses[pos], versions[pos]);
        }
      }

      @Override
      public void onItemLongClick(int pos) {
        if (supported.get(pos)) {
          // A long press copies the whole multi-line report, or "0", for that row.
          String copy = statuses[pos];
          ClipboardUtils.copyToClipboard(getActivity(), copy);
          showToastRes(R.string.copy_value_success);
        }
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    // loadTask is the task started in onCreateView; it may already have finished by the time the
    // fragment stops.
    TaskUtils.cancelTask(loadTask);
  }

  /** Lists the USB accessories (position 0) or USB devices as text, or "0" when there are none. */
  private String describeDevice(int pos) {
    // Each report is a header line plus one line per entry, with fields joined by " - " and each
    // line ending in a newline. One attached device yields exactly two lines. The builder is
    // replaced by "0" only when the list is null or empty.
    StringBuilder usbLog = new StringBuilder();

    if (pos == 0) {
      UsbAccessory[] accessories = usbManager.getAccessoryList();
      if (accessories != null && accessories.length > 0) {
        usbLog.append("Model - Version - Manufacturer - Description - Serial").append("\n");
        for (UsbAccessory accessory : accessories) {
          usbLog.append(accessory.getModel())
                  .append(" - ")
                  .append(accessory.getVersion())
                  .append(" - ")
                  .append(accessory.getManufacturer())
                  .append(" - ")
                  .append(accessory.getDescription())
                  .append(" - ")
                  .append(accessory.getSerial())
                  .append("\n");
        }
      } else {
        usbLog = new StringBuilder("0");
      }
    } else {
      // getDeviceList returns a HashMap, whose values come back in no set order, so the device
      // lines may be ordered differently between calls.
      HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
      if (usbDevices != null && usbDevices.size() > 0) {
        usbLog.append("Id - Vendor - Name - Protocol - Num. of interfaces").append("\n");
        for (UsbDevice device : usbDevices.values()) {
          usbLog.append(device.getDeviceId())
                  .append(" - ")
                  .append(device.getVendorId())
                  .append(" - ")
                  .append(device.getDeviceName())
                  .append(" - ")
                  .append(device.getDeviceProtocol())
                  .append(" - ")
                  .append(device.getInterfaceCount())
                  .append("\n");
        }
      } else {
        usbLog = new StringBuilder("0");
      }
    }
    return usbLog.toString();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_list, container, false);
    initViews();

    // The resources are read off the main thread and the adapter is built afterwards. The task is
    // kept so onStop() can cancel it.
    loadTask = new LoadDataTask().execute();

    return rootView;
  }

  private class LoadDataTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... voids) {
      // Arrays and statuses are filled here, and onPostExecute reads them after this returns.
      loadData();
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      setupAdapter();
      // The progress bar is hidden only once the adapter is set, so it stays visible for the whole
      // load.
      progressBar.setVisibility(View.GONE);
    }
  }
}
