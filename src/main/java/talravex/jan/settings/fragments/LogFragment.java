/*
 * Shows a live, filterable list of log lines delivered by a bound LogProcessor service.
 * onCreateView builds the views, wires the listeners and binds the service. onServiceConnected
 * then registers logHandler with LogProcessorService and calls setLevel, after which message 3
 * feeds each line to LogAdapter.addLine, which drops lines failing the level and text filters. The
 * spinners and the search and clear buttons empty the list and send setBuffer again, and the save
 * button asks the service to write a file whose outcome is shown through message 5. The lines list
 * is shared by the adapter and the click handlers, and paused, set by onStop, makes the handler
 * drop every message.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.SpinnerAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.service.LogProcessor;
import talravex.jan.settings.service.LogProcessorService;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.views.LogLineSpannable;

public class LogFragment extends BaseFragment {

    /**
     * Buffer names from buffer_list_array, indexed by bufferIndex. The buffer spinner is built
     * from the same array, so a spinner position maps straight to the name sent to setBuffer.
     */
    private String[] bufferNames;
    /**
     * Type names from log_list_array; only the length is used, to select the last type entry when
     * the view is created.
     */
    private String[] typeNames;
    private Spinner bufferSpinner;
    private Spinner typeSpinner;
    private ImageView searchButton;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private FloatingActionButton saveFab;
    private FloatingActionButton toggleFab;
    /**
     * Mirrors the toggle button: true while logging is meant to run, flipped by each toggle click
     * after starting or stopping.
     */
    private boolean running = true;
    /**
     * Set in onStop and cleared in onResume and onCreateView; while true, logHandler ignores every
     * message, so lines sent in that time never reach the list.
     */
    private boolean paused;


    /**
     * Level letters matched against the first character of a line; type spinner positions 0 to 4
     * select entries 0 to 4, so position 1 keeps only lines starting with 'E'.
     */
    final char[] levelChars = {'D', 'E', 'I', 'V', 'W'};
    /**
     * -1 turns the level filter off; the type listener sets it for spinner position 5.
     */
    private int typeIndex = -1;
    /**
     * Starts at 0, the first buffer name, until the buffer spinner reports a selection.
     */
    private int bufferIndex = 0;
    /**
     * Passed to setLevel on every connect. When it is 0, lines are wrapped in LogLineSpannable.
     * Nothing in this class changes it.
     */
    private int bufferMode = 0;
    /**
     * Text filter applied by addLine and passed to saveLog; it holds the trimmed search input, and
     * the clear button's reset turns the check off.
     */
    private String filterText = "";

    /**
     * Rows of the list, created by the LogAdapter constructor and indexed by the adapter and by
     * both click handlers in setupListeners.
     */
    private ArrayList<String> lines;
    /**
     * Name from the save dialog, kept so the later save result message can show it.
     */
    private String fileName;

    private LogAdapter logAdapter;


    /**
     * Set once setLevel succeeds after a bind and cleared by stopLogging; onPause leaves it true,
     * which is how onResume knows to bind again.
     */
    private boolean bound = false;
    /**
     * Interface from the last connection; null before the first connection and after
     * onServiceDisconnected, when calls on it throw and are caught where they are made.
     */
    private LogProcessor logService;

    /**
     * Init all views
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end anchors the rows at the bottom, where addLine appends new lines.
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);

        inputEditText = (AppCompatEditText) rootView.findViewById(R.id.searchEdit);
        searchButton = (ImageView) rootView.findViewById(R.id.imgSearch);
        clearButton = (ImageView) rootView.findViewById(R.id.imgDelete);
        saveFab = (FloatingActionButton) rootView.findViewById(R.id.fabBtnSave);
        toggleFab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
        bufferSpinner = (Spinner) rootView.findViewById(R.id.spinnerBuffer);
        typeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressWheel);
        typeNames = getActivity().getResources().getStringArray(R.array.log_list_array);
        bufferNames = getActivity().getResources().getStringArray(R.array.buffer_list_array);
    }



    public static LogFragment newInstance() {
        LogFragment fragment = new LogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    private void setupListeners() {
        // Both spinners use the same string arrays loaded in initViews, so spinner positions and
        // array indexes agree.
        SpinnerAdapter bufferAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item,
                getActivity().getResources().getStringArray(R.array.buffer_list_array));
        bufferSpinner.setAdapter(bufferAdapter);

        SpinnerAdapter typeAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item,
                getActivity().getResources().getStringArray(R.array.log_list_array));
        typeSpinner.setAdapter(typeAdapter);

        // The adapter constructor creates the lines list that the click handlers below index into.
        logAdapter = new LogAdapter(getActivity());
        recyclerView.setAdapter(logAdapter);

        logAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                // position comes from getAdapterPosition at click time, so it indexes the current
                // contents of lines; the raw line text is copied.
                String line = lines.get(position);
                ClipboardUtils.copyToClipboard(getActivity(), line);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                String line = lines.get(position);
                showInfoDialog(getActivity().getResources().getString(R.string.log_list), line, line);
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 means no level filter; positions 0 to 4 index levelChars directly.
                if (position == 5) {
                    typeIndex = -1;
                } else {
                    typeIndex = position;
                }
                // The new typeIndex only affects lines that reach addLine afterwards, so the list
                // is emptied and the current buffer name is sent again.
                sendTypeCommand();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bufferSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bufferIndex = position;
                sendBufferCommand();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        toggleFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click alternates: while running, the icon switches to start and logging
                // stops; otherwise the icon switches to stop and logging starts. running is
                // flipped after the call returns.
                if (running) {
                    toggleFab.setImageResource(R.drawable.fab_start);
                    stopLogging();
                } else {
                    toggleFab.setImageResource(R.drawable.fab_stop);

                    startLogging();
                }
                running = !running;
            }
        });

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                LayoutInflater li = LayoutInflater.from(getActivity());
                final View dialogView = li.inflate(R.layout.dialog_log_save, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(dialogView);

                AppCompatEditText nameEdit = (AppCompatEditText) dialogView.findViewById(R.id.edittxtText);
                TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);

                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                // Suggested name is Log_ followed by day, month, four-digit year, two underscores,
                // then 24-hour hour, minutes and seconds, ending in .txt, formatted in the default
                // locale.
                nameEdit.setText("Log_" + new SimpleDateFormat("dd_MM_yyyy__HH_mm_ss",
                        Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".txt");

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // log the save event
                        AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_Log_Save);

                        // The analytics event is logged before this attempt, so it is recorded
                        // even when saving fails. fileName is stored before the call, and any
                        // exception, including one from a null logService, shows log_error_5.
                        try {
                            fileName = nameEdit.getText().toString();
                            logService.saveLog(fileName, filterText);
                        } catch (Exception e) {
                            showToastRes(R.string.log_error_5);
                        }

                        // The dialog closes whether or not saveLog threw.
                        dialog.cancel();

                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Trimmed, so surrounding spaces never take part in matching; the refresh
                    // empties the list, so only lines arriving afterwards are filtered.
                    filterText = inputEditText.getText().toString().trim();
                    refreshLog();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting filterText turns the text check in addLine off; the list is refreshed
                // the same way as a search.
                inputEditText.setText("");
                filterText = "";
                refreshLog();
            }
        });
    }

    /**
     * Empties the list, then sends the selected buffer name. If no service is connected yet,
     * logService is null and the exception is caught and printed, leaving only the empty list.
     */
    private void sendBufferCommand() {
        logAdapter.clearLines();
        try {
            logService.setBuffer(bufferNames[bufferIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as sendBufferCommand: the level filter is applied locally in addLine, so only the
     * buffer name is sent.
     */
    private void sendTypeCommand() {
        logAdapter.clearLines();
        try {
            logService.setBuffer(bufferNames[bufferIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps again, used after the search text changes.
     */
    private void refreshLog() {
        logAdapter.clearLines();
        try {
            logService.setBuffer(bufferNames[bufferIndex]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The handler is registered before setLevel is called. bound turns true only when setLevel
     * returns without an exception, so onPause() unbinds only a connection that got that far.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            logService = LogProcessor.Stub.asInterface(binder);
            LogProcessorService.setHandler(logHandler);
            // setLevel reads the log again from its start, so the lines shown so far are cleared.
            logAdapter.clearLines();
            try {
                logService.setLevel(bufferMode);
                bound = true;
            } catch (Exception e) {
                e.printStackTrace();
                showToastRes(R.string.log_error_1);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound is left unchanged, so onPause still calls unbindService for this connection;
            // calls through logService fail until a new connection sets it.
            showToastRes(R.string.log_error_2);
            logService = null;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (serviceConnection != null) {
                // Only a connection that got through setLevel is released; bound is left set so
                // onResume binds again.
                if (bound) {
                    getActivity().unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes onPause() and onStop() on return: the service, if it was bound, is bound again.
        paused = false;
        if (bound) {
            getActivity().bindService(new Intent(getActivity(), LogProcessorService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until onResume, logHandler drops all messages, including save results.
        paused = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_log, container, false);
        paused = false;
        initViews();
        // initViews must run first because setupListeners uses the views and arrays it loads.
        setupListeners();
        // The last type entry is selected once setupListeners has set the adapter, which selects
        // the first entry.
        typeSpinner.setSelection(typeNames.length - 1);
        // Binding completes later; onServiceConnected then clears the list, registers the handler
        // and calls setLevel.
        getActivity().bindService(new Intent(getActivity(), LogProcessorService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        String state = Environment.getExternalStorageState();

        // Only when external storage is mounted read-only. deleteOnExit only registers the file
        // for removal when the VM exits normally; it does not delete it now.
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            File file = new File("/sdcard/tmp.log");
            if (file.exists()) {
                file.deleteOnExit();
            }
        }

        this.progressBar.setVisibility(View.GONE);
        if (paused) {
            toggleFab.setImageResource(R.drawable.fab_start);
            running = false;
        } else {
            toggleFab.setImageResource(R.drawable.fab_stop);
            running = true;
        }


        return rootView;
    }

    public void startLogging() {
        // bindService returns before the connection exists, so the setLevel below goes to
        // logService as currently held. onServiceConnected calls setLevel again once the
        // connection arrives, and bound is set here only if this call does not throw.
        getActivity().bindService(new Intent(getActivity(), LogProcessorService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            logService.setLevel(bufferMode);
            bound = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLogging() {
        getActivity().unbindService(serviceConnection);
        // Cleared so onPause() does not unbind a second time.
        bound = false;
    }

    /**
     * Log Adapter
     */
    public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

        /**
         * Receives clicks by adapter position; while null, clicks are ignored.
         */
        private PositionListener listener;

        public class LogViewHolder extends RecyclerView.ViewHolder {
            public TextView lineView;

            public LogViewHolder(View view) {
                super(view);
                lineView = (TextView) view.findViewById(R.id.log_line);
            }
        }

        public LogAdapter(Context context) {
            // Replaces the fragment's lines field with a new empty list.
            lines = new ArrayList<String>();

        }

        /**
         * A full refresh, since every row disappears at once.
         */
        public void clearLines() {
            lines.clear();
            notifyDataSetChanged();
        }

        public void setListener(PositionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Guards against a null lines; in the shown flow the constructor sets it.
            return lines != null ? lines.size() : 0;
        }

        @Override
        public LogAdapter.LogViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_log, viewGroup, false);
            return new LogViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final LogAdapter.LogViewHolder holder, int position) {
            String line = lines.get(position);

            // Only bufferMode 0 wraps the line in LogLineSpannable; other modes get plain text.
            if (bufferMode == 0) {
                holder.lineView.setText(new LogLineSpannable(line));
            } else {
                holder.lineView.setText(line);
            }

            // Listeners are attached on every bind and read getAdapterPosition at click time,
            // because rows are inserted and cleared after binding; NO_POSITION, for a row no
            // longer in the data, is ignored.
            holder.lineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            holder.lineView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so a click is not also delivered.
                    return true;
                }
            });

        }


        /**
         * Appends one line if it passes both filters; null or empty lines are skipped. With
         * typeIndex 3 only lines starting with 'V' stay, and with filterText "wifi" a line
         * containing "WiFi" stays because both sides are lowercased. Each accepted line is
         * announced at the new last index, for example index 9 when the list had 9 rows.
         */
        public void addLine(String line) {
            if (!TextUtils.isEmpty(line)) {
                if (typeIndex != -1) {
                    if (line.charAt(0) != levelChars[typeIndex]) {
                        return;
                    }
                }
                if (!filterText.equals("")) {
                    if (!line.toLowerCase().contains(filterText.toLowerCase())) {
                        return;
                    }
                }

                lines.add(line);
                notifyItemInserted(lines.size() - 1);
            }

        }
    }


    /**
     * Handed to LogProcessorService in onServiceConnected; messages reaching it after onStop are
     * dropped through paused.
     */
    public Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!paused) {
                // 1 and 2 are ignored, 3 carries a log line, 5 the result of saving
                switch (msg.what) {
                    case 1:
                    case 2:
                        break;
                    case 3:
                        // Each line goes through addLine, so filters are applied as lines arrive,
                        // not to rows already shown.
                        logAdapter.addLine((String) msg.obj);
                        break;
                    case 5:
                        String result = (String) msg.obj;
                        // Only the exact strings "error" and "saved" produce a toast; any other
                        // result is ignored. The saved message names fileName, the value from the
                        // last OK click.
                        if (result.equals("error")) {
                            showToastRes(R.string.log_error_3);
                        } else if (result.equals("saved")) {
                            showToast(getActivity().getResources().getString(R.string.log_error_4) + getActivity().getResources().getString(R.string.log_error_4_2) + ": " + fileName);
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }
    };

}
