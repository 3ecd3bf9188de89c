/*
 * Lets the user compose a test notification and post it. The form's text fields, check boxes and
 * two spinners write each change straight into one NotificationConfig. The floating action button
 * logs an analytics event and hands that config to NotificationSender. onCreateView fixes the
 * order: find the views, create the config and fill the form from its defaults, then attach the
 * listeners and pick the initial spinner entries.
 */
package talravex.jan.settings.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.NotificationCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.SpinnerAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.model.NotificationConfig;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.NotificationSender;

public class NotificationFragment extends BaseFragment {
    
    /**
     * These three inputs feed the config's ticker text, text and title.
     */
    private AppCompatEditText infoInput;
    private AppCompatEditText textInput;
    private AppCompatEditText titleInput;
    private AppCompatCheckBox vibrationBox;
    private AppCompatCheckBox autoCancelBox;
    private AppCompatCheckBox ongoingBox;
    private AppCompatCheckBox lightBox;
    private AppCompatCheckBox soundBox;
    private FloatingActionButton fab;
    private Spinner iconSpinner;
    private Spinner prioritySpinner;
    /**
     * Icon values in the same order as the notif_icon_name entries. The icon spinner's position
     * indexes this array.
     */
    private String[] iconImages;
    /**
     * The priority for each priority spinner position, from highest to lowest.
     */
    private int[] priorityValues;
    /**
     * The single config that every listener writes to and the send button reads. It is null until
     * loadConfig runs.
     */
    private NotificationConfig settings;

    /**
     * The watchers copy each edit into settings as it happens. They dereference settings, so they
     * are attached only after loadConfig creates it.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(final Editable editable) {}
        
        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            // Stores the whole current text, not just the span that was edited.
            NotificationFragment.this.settings.setTitle(charSequence.toString());
        }
        
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {}
    };
    
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(final Editable editable) {}
        
        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            NotificationFragment.this.settings.setText(charSequence.toString());
        }
        
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {}
    };
    
    private TextWatcher infoWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(final Editable editable) {}
        
        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            NotificationFragment.this.settings.setTickerText(charSequence.toString());
        }
        
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {}
    };

    /**
     * Must run before loadConfig and setupListeners, because both dereference these fields.
     */
    private void findViews() {
        this.titleInput = this.rootView.findViewById(R.id.notif_title);
        this.textInput = this.rootView.findViewById(R.id.notif_text);
        this.infoInput = this.rootView.findViewById(R.id.notif_info);
        this.iconSpinner = this.rootView.findViewById(R.id.spinnerIcon);
        this.vibrationBox = this.rootView.findViewById(R.id.check_vibration);
        this.soundBox = this.rootView.findViewById(R.id.check_sound);
        this.lightBox = this.rootView.findViewById(R.id.check_light);
        this.autoCancelBox = this.rootView.findViewById(R.id.check_autocancel);
        this.ongoingBox = this.rootView.findViewById(R.id.check_ongoing);
        this.prioritySpinner = this.rootView.findViewById(R.id.spinnerPriority);
        this.fab = this.rootView.findViewById(R.id.fabBtn);
    }

    public static NotificationFragment newInstance() {
        final NotificationFragment notificationFragment = new NotificationFragment();
        notificationFragment.setArguments(new Bundle());
        return notificationFragment;
    }

    private void loadConfig() {
        // Without an activity, settings, iconImages and priorityValues all stay unset.
        if (this.getActivity() != null) {
            this.iconImages = this.getActivity().getResources().getStringArray(R.array.notif_icon_img);
            // Five slots to match the priority spinner. Below SDK 16 every slot stays 0, which
            // equals PRIORITY_DEFAULT.
            this.priorityValues = new int[5];
            if (this.isSdkAtLeast(16)) {
                this.priorityValues[0] = NotificationCompat.PRIORITY_MAX;
                this.priorityValues[1] = NotificationCompat.PRIORITY_HIGH;
                this.priorityValues[2] = NotificationCompat.PRIORITY_DEFAULT;
                this.priorityValues[3] = NotificationCompat.PRIORITY_LOW;
                this.priorityValues[4] = NotificationCompat.PRIORITY_MIN;
            }
            this.settings = new NotificationConfig();
            // Fills the form from the config's defaults. No listeners are attached yet, so these
            // writes do not echo back into settings.
            this.titleInput.setText(this.settings.getTitle());
            this.textInput.setText(this.settings.getText());
            this.infoInput.setText(this.settings.getTickerText());
            this.vibrationBox.setChecked(this.settings.getVibrate());
            this.soundBox.setChecked(this.settings.getSound());
            this.lightBox.setChecked(this.settings.getLights());
            this.autoCancelBox.setChecked(this.settings.getAutoCancel());
            this.ongoingBox.setChecked(this.settings.getOngoing());
        }
    }

    private void setupListeners() {
        this.titleInput.addTextChangedListener(this.titleWatcher);
        this.textInput.addTextChangedListener(this.textWatcher);
        this.infoInput.addTextChangedListener(this.infoWatcher);
        // Both spinners use SpinnerAdapter with the platform's simple item layout, each filled
        // from its own string array.
        final SpinnerAdapter iconAdapter = new SpinnerAdapter(this.getActivity(), android.R.layout.simple_spinner_item, this.getActivity().getResources().getStringArray(R.array.notif_icon_name));
        this.iconSpinner.setAdapter(iconAdapter);
        final SpinnerAdapter priorityAdapter = new SpinnerAdapter(this.getActivity(), android.R.layout.simple_spinner_item, this.getActivity().getResources().getStringArray(R.array.notif_priority));
        this.prioritySpinner.setAdapter(priorityAdapter);
        this.iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // position indexes iconImages, so notif_icon_name and notif_icon_img must list the
                // same icons in the same order.
                NotificationFragment.this.settings.setIcon(NotificationFragment.this.iconImages[position]);
            }
            
            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {}
        });
        this.prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // For example, the initial selection 2 stores PRIORITY_DEFAULT. The notif_priority
                // entries must line up with the five slots of priorityValues.
                NotificationFragment.this.settings.setPriority(NotificationFragment.this.priorityValues[position]);
            }
            
            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {}
        });
        // Each check box mirrors its checked state into the matching config flag.
        this.vibrationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                NotificationFragment.this.settings.setVibrate(checked);
            }
        });
        this.soundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                NotificationFragment.this.settings.setSound(checked);
            }
        });
        this.lightBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                NotificationFragment.this.settings.setLights(checked);
            }
        });
        this.autoCancelBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                NotificationFragment.this.settings.setAutoCancel(checked);
            }
        });
        this.ongoingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                NotificationFragment.this.settings.setOngoing(checked);
            }
        });
        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The event is logged before sending, and the config is sent as it stands at the
                // moment of the click.
                AnalyticsHelper.logEvent(NotificationFragment.this.getActivity(), SettingsItem.Action_Notifications_Call);
                new NotificationSender(NotificationFragment.this.getActivity(), NotificationFragment.this.settings).send();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_notification, viewGroup, false);
        this.findViews();
        // The order matters: findViews fills the widget fields that loadConfig writes to, and
        // loadConfig creates the settings that the listeners use.
        this.loadConfig();
        // This must run after loadConfig. Otherwise the initial setText and setChecked calls
        // above would reach listeners before the form is populated.
        this.setupListeners();
        // After setupListeners, whose setAdapter calls reset the selection to 0.
        this.iconSpinner.setSelection(0);
        // Index 2 maps to PRIORITY_DEFAULT in priorityValues on SDK 16 and up.
        this.prioritySpinner.setSelection(2);
        return this.rootView;
    }
}
