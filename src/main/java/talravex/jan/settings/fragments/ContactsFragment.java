/*
 * Lists every phone-number row from the device contacts, lets the user filter, inspect, call or
 * delete a row, and counts and removes rows that repeat another row's name and number.
 * LoadContactsTask reads rows into contacts off the UI thread, then on the UI thread updateCount
 * fills the header and duplicate state before setupList attaches the adapter and listeners.
 * Tapping the duplicate switch starts RemoveDuplicatesTask, which moves repeats into toRemove in
 * the background and then deletes them through the content resolver on the UI thread. Both tasks
 * are kept in fields so onStop can cancel them.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.ContactAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ContactColumns;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.util.TextHighlighter;

public class ContactsFragment extends BaseFragment {

    /**
     * One entry per phone row from the provider, filled by loadContacts; markDuplicates removes
     * entries from it in place.
     */
    private ArrayList<ContactColumns> contacts;
    /**
     * Rows taken out of contacts by markDuplicates and deleted by removeDuplicates.
     */
    private ArrayList<ContactColumns> toRemove;
    /**
     * Scratch copy of contacts that findDuplicates shrinks while counting, so contacts itself
     * keeps every row.
     */
    private ArrayList<ContactColumns> duplicates;

    private ContactAdapter adapter;
    private RecyclerView recyclerView;
    private TextView numberText;
    private TextView duplicateText;
    /**
     * Both set by findDuplicates; duplicateNames holds one name per counted row, newline
     * separated, and stays empty when nothing repeats.
     */
    private int duplicateCount;
    private String duplicateNames;

    /**
     * Held so onStop and dismissDialog can cancel them; removeTask stays null until the duplicate
     * switch is first tapped.
     */
    private AsyncTask<String, Void, String> loadTask;
    private AsyncTask<String, Void, String> removeTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        bindViews();
        // The task's onPostExecute uses recyclerView, numberText and progressBar, so the views are
        // bound before it starts.
        loadTask = new LoadContactsTask().execute();
        return rootView;
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        numberText = (TextView) rootView.findViewById(R.id.txtNumber);
        duplicateText = (TextView) rootView.findViewById(R.id.txtDuplicateSwitch);
        // inputEditText, imageView, progressBar and rootView are not declared here; they are
        // fields inherited from BaseFragment.
        inputEditText = (AppCompatEditText) rootView.findViewById(R.id.searchEdit);
        imageView = (ImageView) rootView.findViewById(R.id.imgDelete);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each task is handed to TaskUtils.cancelTask on stop; either may still be null if it was
        // never started.
        TaskUtils.cancelTask(loadTask);
        TaskUtils.cancelTask(removeTask);
    }

    @Override
    public void dismissDialog() {
        TaskUtils.cancelTask(removeTask);
        super.dismissDialog();
    }

    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered only in setupList, after adapter exists, because onTextChanged dereferences
     * adapter on every keystroke.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole current text is passed to the adapter's filter each time, not just the
            // changed characters.
            adapter.getFilter().filter(s.toString());
            recyclerView.postInvalidate();
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    // Moves every contact that has the same name and number as another contact into toRemove.
    // Rows with a blank name are never moved, as findDuplicates never counts them.
    private void markDuplicates() {
        toRemove = new ArrayList<>();
        toRemove.clear();

        // Walking i downward means contacts.remove(i) never shifts a row not yet visited, and j
        // rescans the shrunk list, so a row is compared only with rows still present. Three
        // identical rows at 0, 1, 2: i=2 matches row 0 and goes, i=1 matches row 0 and goes, i=0
        // finds no other row and stays, so one row of each group survives.
        for (int i = contacts.size()-1; i >= 0; --i) {
            for (int j = 0; j < contacts.size(); ++j) {
                // Ids differ for every pair except a row against itself, which this skips.
                if (!contacts.get(i).getId().equals(contacts.get(j).getId())) {
                    if (!TextHighlighter.isBlank(contacts.get(i).getDisplayName()) && !TextHighlighter.isBlank(contacts.get(j).getDisplayName())
                            && contacts.get(i).getDisplayName().equals(contacts.get(j).getDisplayName())
                            && contacts.get(i).getDisplayNumber().equals(contacts.get(j).getDisplayNumber())) {
                        toRemove.add(contacts.get(i));
                        contacts.remove(i);
                        // After the removal index i refers to another row, so the inner scan stops
                        // and the outer loop moves to i-1.
                        break;
                    }
                }
            }
        }
    }

    // Counts duplicates on a copy of the list and collects their names for the info dialog
    private String findDuplicates() {
        duplicateNames = "";
        duplicates = new ArrayList<>();
        duplicates.clear();

        // Runs the same walk as markDuplicates on a copy, so duplicateCount equals the number of
        // rows a removal would take. Groups of three "A" rows and two "B" rows give a count of 3
        // and names "B\nA\nA", listed from the end of the name-sorted list.
        duplicates.addAll(contacts);
        duplicateCount = 0;

        for (int i = duplicates.size()-1; i >= 0; --i) {
            for (int j = 0; j < duplicates.size(); ++j) {
                if (!duplicates.get(i).getId().equals(duplicates.get(j).getId())) {
                    if (!TextHighlighter.isBlank(duplicates.get(i).getDisplayName()) && !TextHighlighter.isBlank(duplicates.get(j).getDisplayName())
                            && duplicates.get(i).getDisplayName().equals(duplicates.get(j).getDisplayName())
                            && duplicates.get(i).getDisplayNumber().equals(duplicates.get(j).getDisplayNumber())) {
                        if (duplicateNames.equals("")) {
                            duplicateNames = duplicates.get(i).getDisplayName();
                        } else {
                            duplicateNames = duplicateNames + "\n" + duplicates.get(i).getDisplayName();
                        }
                        duplicates.remove(i);
                        duplicateCount += 1;
                        break;
                    }
                }
            }
        }

        // Shows the remove-duplicates switch only while findDuplicates counts at least one repeat.
        if (duplicateCount > 0) {
            duplicateText.setVisibility(View.VISIBLE);
        } else {
            duplicateText.setVisibility(View.GONE);
        }

        // Returned as text because updateCount splices it into the header string.
        return duplicateCount + "";
    }

    private void loadContacts() {
        contacts = new ArrayList<>();
        contacts.clear();

        // The Phone content URI yields one row per phone number, so a contact with two numbers
        // gives two entries with the same lookup key and contact id but different _ID values; rows
        // come sorted by display name. A null cursor leaves contacts empty.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactColumns columns = new ContactColumns();

                int idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                int lookupKeyIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
                int displayNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int displayNumberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int photoIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);

                // The lookup URI built from contact id and lookup key names the whole contact; the
                // item dialog's remove button deletes through it.
                Uri uri = ContactsContract.Contacts.getLookupUri(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)), cursor.getString(lookupKeyIndex));
                columns.setUri(uri);
                // The id is the phone data row's _ID, which markDuplicates compares and
                // removeDuplicates appends to Data.CONTENT_URI.
                columns.setId(cursor.getString(idIndex));
                columns.setLookupKey(cursor.getString(lookupKeyIndex));
                columns.setDisplayName(cursor.getString(displayNameIndex));
                columns.setDisplayNumber(cursor.getString(displayNumberIndex));
                columns.setPhotoUri(cursor.getString(photoIndex));

                contacts.add(columns);
            }
            cursor.close();
        }
    }

    /**
     * Runs on the UI thread after markDuplicates, when contacts already lacks every row in
     * toRemove; the inner lookup-key scan relies on that. A contact holding the same name and
     * number twice keeps one row, so the other is deleted alone; a contact whose only row repeats
     * another contact's row is deleted whole.
     */
    private void removeDuplicates() {
        try {
            ContentResolver cr = getActivity().getContentResolver();
            for (int i = 0; i < toRemove.size(); ++i) {
                // Deleting through the lookup URI removes the whole contact that owns the key,
                // with all its numbers. A contact that also holds a kept row loses only this
                // number, deleted through its data row.
                Uri uri = ContactsContract.Contacts.CONTENT_LOOKUP_URI;
                uri = Uri.withAppendedPath(uri, toRemove.get(i).getLookupKey());
                // The loop does not stop at the first match; every match sets the same data-row
                // URI.
                for (ContactColumns kept : contacts) {
                    if (kept.getLookupKey().equals(toRemove.get(i).getLookupKey())) {
                        uri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, toRemove.get(i).getId());
                    }
                }
                cr.delete(uri, null, null);
            }

            // The count is toRemove.size(), taken after the loop. If any delete throws, the toast
            // and refresh are skipped, and rows deleted before it stay deleted.
            showToast(getActivity().getResources().getString(R.string.contact_remove_success_1)+ ": " +toRemove.size()+ " " + getActivity().getResources().getString(R.string.contact_remove_success_2));
            adapter.notifyDataSetChanged();
            // markDuplicates leaves no two matching rows in contacts, so this recount yields zero
            // and findDuplicates hides the duplicate switch.
            updateCount();
        } catch (Exception e) {
            showToastRes(R.string.contact_remove_fail);
            e.printStackTrace();
        }
    }

    private void setupList() {
        // The adapter is built on the same contacts list that markDuplicates and the count read.
        adapter = new ContactAdapter(getActivity(), contacts);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) { }

            @Override
            public void onItemClick(int position) {

                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_info, null);
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(dialogView);

                final TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                TextView txtDesc = (TextView) dialogView.findViewById(R.id.txtDesc);
                final TextView txtDescHighlight = (TextView) dialogView.findViewById(R.id.txtDescHighlight);
                TextView txtDescVersion = (TextView) dialogView.findViewById(R.id.txtDescVersion);
                LinearLayout ltDesc = (LinearLayout) dialogView.findViewById(R.id.ltDesc);
                final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                final TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
                final TextView btnSecond = (TextView) dialogView.findViewById(R.id.btnSecond);
                dialogBuilder.setCancelable(true);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                ltDesc.setVisibility(View.GONE);
                txtDescVersion.setVisibility(View.GONE);

                final ContactColumns contact = adapter.getItem(position);

                txtTitle.setText(contact.getDisplayName());
                // Html.fromHtml renders the bold labels and <br> breaks; the contact's values are
                // inserted unescaped.
                txtDescHighlight.setText(Html.fromHtml( "<b>" + getActivity().getResources().getString(R.string.contact_det_name)+ "</b>: " + contact.getDisplayName() +
                                                        "<br><b>" + getActivity().getResources().getString(R.string.contact_det_number)+ "</b>: " + contact.getDisplayNumber() +
                                                        "<br><b>" + getActivity().getResources().getString(R.string.contact_det_id)+ "</b>: " + contact.getId() +
                                                        "<br><b>" + getActivity().getResources().getString(R.string.contact_det_lookup)+ "</b>: " + contact.getLookupKey()));

                btnOk.setText(R.string.dialog_remove);
                btnCancel.setText(R.string.dialog_cancel);
                btnSecond.setText(R.string.dialog_call);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // contact.getUri() is the lookup URI from loadContacts, so the entire
                            // contact with all its numbers is deleted, while only the clicked row
                            // leaves the adapter.
                            getActivity().getContentResolver().delete(contact.getUri(), null, null);
                            showToastRes(R.string.contact_remove_success);
                            adapter.removeItem(position);
                            updateCount();
                        } catch (Exception e) {
                            showToastRes(R.string.contact_remove_fail);
                            e.printStackTrace();
                        }

                        // Reached on success and on failure, so the dialog closes either way.
                        alertDialog.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });

                btnSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL places the call without a dialer confirmation step, using
                        // the stored number as written after "tel:".
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+contact.getDisplayNumber()));
                        startActivity(intent);
                        alertDialog.cancel();
                    }
                });
            }
        });

        inputEditText.addTextChangedListener(searchWatcher);

        numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // duplicateNames is set by updateCount, which LoadContactsTask runs before
                // setupList installs this listener; an empty value makes the tap do nothing.
                if (!duplicateNames.equals("")) {
                    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_basic, null);
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setView(dialogView);

                    final TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    TextView txtDesc = (TextView) dialogView.findViewById(R.id.txtDesc);
                    final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                    final TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
                    dialogBuilder.setCancelable(true);

                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();

                    txtTitle.setText(getActivity().getResources().getString(R.string.contact_duplicate_title));
                    txtDesc.setText(duplicateNames);

                    btnOk.setText(R.string.dialog_cancel);
                    // INVISIBLE hides the unused button but keeps its space in the layout, unlike
                    // GONE.
                    btnCancel.setVisibility(View.INVISIBLE);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                        }
                    });
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires searchWatcher with an empty string, which resets the
                // filter.
                inputEditText.setText("");
            }
        });
    }

    private void updateCount() {
        // findDuplicates runs while this string is built, so each header update also refreshes
        // duplicateNames and the switch's visibility. With 12 rows and 3 repeats the header reads
        // the count label, ": 12 (3 ", the short duplicate label and ")".
        numberText.setText(getActivity().getResources().getString(R.string.contact_number) + ": " + contacts.size() + " ("
                + findDuplicates() + " " + getActivity().getResources().getString(R.string.contact_duplicate_short) + ")");

        // The listener is replaced on each update; every tap starts a new RemoveDuplicatesTask and
        // overwrites removeTask.
        duplicateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeTask = new RemoveDuplicatesTask().execute();
            }
        });
    }

    private class LoadContactsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread and touches only contacts and the content resolver, not
            // views.
            loadContacts();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // updateCount must precede setupList so duplicateNames is set before the header's
            // click listener exists.
            updateCount();
            setupList();
            progressBar.setVisibility(View.GONE);
        }
    }

    private class RemoveDuplicatesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears on the UI thread before the background pass starts.
            showProgressDialog(getActivity().getResources().getString(R.string.contact_remove_progress));
        }

        @Override
        protected String doInBackground(String... params) {
            // The duplicate scan runs off the UI thread; the deletes follow on the UI thread in
            // onPostExecute.
            markDuplicates();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            hideDialog();
            removeDuplicates();
            // The analytics event is logged after the deletion attempt, whether it succeeded or
            // not.
            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_Contacts_RemoveDupl);
        }
    }
}
