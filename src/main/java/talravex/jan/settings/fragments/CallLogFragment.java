package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.CallLogAdapter;
import talravex.jan.settings.listener.StateListener;
import talravex.jan.settings.model.DeviceInfo;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

public class CallLogFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private AsyncTask<String, Void, String> loadTask;

    private LinearLayout emptyView;
    private CallLogAdapter adapter;

    private TextView totalText;
    private TextView incomingText;
    private TextView outgoingText;
    private TextView missedText;

    private ArrayList<DeviceInfo> calls;
    private int incomingCount;
    private int incomingDuration;
    private int outgoingCount;
    private int outgoingDuration;
    private int missedCount;
    private int missedDuration;

    private String minuteString;
    private String minutesString;
    private String secString;

    /**
     * Under 60 the value is shown in seconds only (negative values land here too). Above 60 it is
     * split into minutes and seconds: 125 gives "2 " + minuteString + ", 5 " + secString, and 120
     * gives "2 " + minutesString.
     */
    private String formatDuration(int duration) {
        if (duration < 60) {
            return duration + " " + secString;
        } else if (duration == 60) {
            return "1 " + minuteString;
        } else {
            int seconds = duration % 60;
            return seconds == 0 ? (duration / 60) + " " + minutesString : (duration / 60) + " " + minuteString + ", " + seconds + " " + secString;
        }
    }

    private void findViews() {
        recyclerView =  rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getCtx()));

        inputEditText = rootView.findViewById(R.id.searchEdit);
        totalText = rootView.findViewById(R.id.txtTotal);
        incomingText = rootView.findViewById(R.id.txtIncoming);
        outgoingText = rootView.findViewById(R.id.txtOutgoing);
        missedText = rootView.findViewById(R.id.txtMissed);

        imageView =  rootView.findViewById(R.id.imgDelete);
        emptyView = rootView.findViewById(R.id.emptyViewCall);

        progressBar =  rootView.findViewById(R.id.progressWheel);
    }

    /**
     * Runs on the background thread of LoadCallsTask. The counters are reset here so a reload
     * starts from zero rather than adding to earlier totals.
     */
    private void loadCalls() {
        calls = new ArrayList<>();
        secString = getCtx().getResources().getString(R.string.call_sec);
        minuteString = getCtx().getResources().getString(R.string.call_minute);
        minutesString = getCtx().getResources().getString(R.string.call_minutes);
        incomingCount = 0;
        incomingDuration = 0;
        outgoingCount = 0;
        outgoingDuration = 0;
        missedCount = 0;
        missedDuration = 0;
        Cursor cursor = getCtx().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                int icon = type == CallLog.Calls.INCOMING_TYPE ? R.drawable.call_incoming : type == CallLog.Calls.OUTGOING_TYPE ? R.drawable.call_outgoing : R.drawable.call_missed;
                calls.add(new DeviceInfo(number, name == null ? "" : name, formatDate(date), formatDuration(duration),
                        (name == null ? number : name) + "<br>" + formatDate(date) + "<br>" + formatDuration(duration),
                        type, icon, duration, date, cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID))));
            }
            cursor.close();
        }
        // Call types: 1 = incoming, 2 = outgoing, 3 = missed
        for (DeviceInfo c : calls) {
            if (c.getType() == CallLog.Calls.INCOMING_TYPE) {
                incomingCount++;
                incomingDuration += c.getDuration();
            } else if (c.getType() == CallLog.Calls.OUTGOING_TYPE) {
                outgoingCount++;
                outgoingDuration += c.getDuration();
            } else if (c.getType() == CallLog.Calls.MISSED_TYPE) {
                missedCount++;
                missedDuration += c.getDuration();
            }
        }
        // Sorting happens here, off the main thread, so the adapter receives the list already in
        // order.
        Collections.sort(calls, callComparator);
    }

    public static CallLogFragment newInstance() {
        CallLogFragment fragment = new CallLogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs on the main thread from onPostExecute, after loadCalls has filled calls. The empty view
     * shows only when calls is non-null and empty.
     */
    private void setupList() {
        if (calls != null && calls.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter = new CallLogAdapter(getCtx(), calls);
        recyclerView.setAdapter(adapter);

        // The listener callbacks resolve rows through adapter.getCall(position), so positions
        // refer to the adapter's current, possibly filtered, contents.
        adapter.setListener(new StateListener() {
            @Override
            public void onItemLongClick(int position) {
                String details = adapter.getCall(position).getDetails();
                ClipboardUtils.copyToClipboard(getCtx(), details);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                // The dialog shows getDetails as the highlighted text and copies it, but it dials
                // getNumber.
                final String details = adapter.getCall(position).getDetails();

                View promptView = LayoutInflater.from(getCtx()).inflate(R.layout.dialog_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getCtx());
                builder.setView(promptView);

                final TextView txtTitle = (TextView) promptView.findViewById(R.id.txtTitle);
                final LinearLayout linearLayout = (LinearLayout) promptView.findViewById(R.id.ltDesc);
                final TextView txtDesc = (TextView) promptView.findViewById(R.id.txtDesc);
                final TextView txtHighlight = (TextView) promptView.findViewById(R.id.txtDescHighlight);
                final TextView txtVersion = (TextView) promptView.findViewById(R.id.txtDescVersion);
                final TextView cancelButton = promptView.findViewById(R.id.btnCancel);
                final TextView okButton = promptView.findViewById(R.id.btnOk);
                final TextView btnSecond = promptView.findViewById(R.id.btnSecond);

                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                // The dialog is shown before its texts are filled. This works because all the
                // views already exist in promptView.
                dialog.show();

                final DeviceInfo c = adapter.getCall(position);
                txtTitle.setText(c.getNumber());
                // Html.fromHtml renders the value as markup, so any tags in it are interpreted,
                // not shown literally.
                txtHighlight.setText(Html.fromHtml(details));

                linearLayout.setVisibility(View.GONE);
                txtVersion.setVisibility(View.GONE);

                okButton.setText(R.string.copy_value_2);
                cancelButton.setText(R.string.dialog_cancel);
                btnSecond.setText(R.string.dialog_call);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardUtils.copyToClipboard(getCtx(), details);
                        showToastRes(R.string.copy_value_success);
                        dialog.cancel();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                btnSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which needs the call permission at runtime.
                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                        intentCall.setData(Uri.parse("tel:" + c.getNumber()));
                        startActivity(intentCall);
                        dialog.cancel();
                    }
                });
            }

            @Override
            public void onRemoveClick(int position) {
                // Any failure of the provider delete is only printed. The row is still removed
                // from the adapter below, so the list and the call log can differ until the next
                // load.
                DeviceInfo c = adapter.getCall(position);
                try {
                    getCtx().getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_ID = " + c.getId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                adapter.removeCall(position);
                updateTotals(c.getType(), 1, c.getDuration());
            }
        });

        // The watcher is attached only here, after adapter is created, so onTextChanged never sees
        // a null adapter.
        inputEditText.addTextChangedListener(searchWatcher);
        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                inputEditText.setText("");
            }
        });
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        public void afterTextChanged(Editable arg0) { }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

        // Filters on every keystroke. Clearing the field via imageView also triggers this with an
        // empty string.
        public void onTextChanged(CharSequence arg0, int start, int before, int count) {
            adapter.getFilter().filter(arg0.toString());
            recyclerView.postInvalidate();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the running load so its onPostExecute does not touch views of a destroyed
        // fragment.
        TaskUtils.cancelTask(loadTask);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call, container, false);

        findViews();

        // A new load starts each time the view is created, rebuilding calls and all totals.
        loadTask = new LoadCallsTask().execute();

        return rootView;
    }

    /**
     * Subtracts the given values from the category of the call type and then redraws all four
     * lines. Calling it with 0, 0, 0 just renders the current totals.
     */
    public void updateTotals(int type, int removed, int duration) {
        if (type == CallLog.Calls.INCOMING_TYPE) {
            incomingCount -= removed;
            incomingDuration -= duration;
        } else if (type == CallLog.Calls.OUTGOING_TYPE) {
            outgoingCount -= removed;
            outgoingDuration -= duration;
        } else if (type == CallLog.Calls.MISSED_TYPE) {
            missedCount -= removed;
            missedDuration -= duration;
        }

        // The total is the sum of the three categories, so it is not counted separately.
        totalText.setText((incomingCount + outgoingCount + missedCount) + " " + getCtx().getResources().getString(R.string.call_total)
                + " - " + formatDuration(incomingDuration + outgoingDuration + missedDuration));
        incomingText.setText(incomingCount + " " + getCtx().getResources().getString(R.string.call_incoming)
                + " - " + formatDuration(incomingDuration));
        outgoingText.setText(outgoingCount + " " + getCtx().getResources().getString(R.string.call_outgoing)
                + " - " + formatDuration(outgoingDuration));
        // The missed line shows the count only, with no duration.
        missedText.setText(missedCount + " " + getCtx().getResources().getString(R.string.call_missed));

        if (calls != null && calls.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Orders by getDate, larger values first. Equal values compare as 0, so their relative
     * order is kept by Collections.sort.
     */
    Comparator<DeviceInfo> callComparator = new Comparator<DeviceInfo>() {
        @Override
        public int compare(DeviceInfo g1, DeviceInfo g2) {
            if (g2.getDate() > g1.getDate())
                return 1;
            else if (g2.getDate() == g1.getDate())
                return 0;
            else
                return -1;
        }
    };

    private class LoadCallsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            loadCalls();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // setupList must run before updateTotals, which checks calls and emptyView after the
            // adapter is in place.
            setupList();
            updateTotals(0, 0, 0);
            progressBar.setVisibility(View.GONE);
        }
    }
}
