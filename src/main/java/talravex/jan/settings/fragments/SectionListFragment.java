/*
 * Lists reference entries (permissions, permission groups, intents, dalvik entries and libraries)
 * read from parallel string arrays into ListItem objects held in infoItems and shown by a
 * SectionAdapter. onCreateView runs initViews, setupList and loadItems in that order, because
 * loadItems fills the list and notifies the adapter that setupList creates. Choosing a section in
 * the filter dialog replaces names, descriptions and versions, and for libraries also urls, then
 * refills infoItems in place. sectionIndex is shared by the filter dialog and the item dialog,
 * which offers a web button only for section 4.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RadioGroupAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ListItem;
import talravex.jan.settings.util.AndroidVersions;
import talravex.jan.settings.util.ClipboardUtils;

/**
 * Shows one reference section at a time, permissions first. The filter button switches sections,
 * onItemLongClick copies an item and onItemClick opens its details.
 */
public class SectionListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * names, descriptions and versions are parallel arrays for the current section; entry i of
     * each becomes one ListItem.
     */
    private String[] names;
    private String[] descriptions;
    private String[] versions;
    /**
     * Library urls, loaded only when the library section is chosen and indexed by row position;
     * they keep their last value after another section is chosen.
     */
    private String[] urls;
    /**
     * Index into list_section; 0 is the permissions section loaded first, and 4 enables the web
     * button in the item dialog.
     */
    private int sectionIndex = 0;
    /**
     * The list given to the adapter; every reload clears and refills this same object before
     * notifyDataSetChanged.
     */
    private ArrayList<ListItem> infoItems;
    private talravex.jan.settings.adapter.SectionAdapter adapter;

    private FloatingActionButton filterFab;



    /**
     * load permissions into recycler view
     */
    private void loadItems() {
        // Loads section 0 whatever sectionIndex holds, and uses adapter, so it must run after
        // setupList. The loop runs over names.length, so descriptions and versions need at least
        // that many entries.
        infoItems.clear();

        names = getActivity().getResources().getStringArray(R.array.list_permission_name);
        descriptions = getActivity().getResources().getStringArray(R.array.list_permission_desc);
        versions = getActivity().getResources().getStringArray(R.array.list_permission_version);
        for (int i = 0; i < names.length; i++) {
            ListItem item = new ListItem();
            item.setName(names[i]);
            item.setDesc(descriptions[i]);
            item.setVersionCode(versions[i]);
            infoItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * init views
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        filterFab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
        // Created here, before setupList hands it to the adapter.
        infoItems = new ArrayList<>();
        infoItems.clear();
    }

    public static SectionListFragment newInstance() {
        SectionListFragment fragment = new SectionListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setup list
     */
    private void setupList() {
        adapter = new talravex.jan.settings.adapter.SectionAdapter(getActivity(), infoItems);
        recyclerView.setAdapter(adapter);

        // set listener to recyclerView item
        adapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                ListItem item = adapter.getItem(position);
                // Joins name and description with " - ", so name A and description B give "A - B".
                String clipboard = item.getName() + " - " + item.getDesc();
                ClipboardUtils.copyToClipboard(getActivity(), clipboard);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                final ListItem item = adapter.getItem(position);
                LayoutInflater li = LayoutInflater.from(getActivity());
                final View dialogView = li.inflate(R.layout.dialog_info, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setView(dialogView);

                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                LinearLayout ltDesc = (LinearLayout) dialogView.findViewById(R.id.ltDesc);
                TextView txtDesc = (TextView) dialogView.findViewById(R.id.txtDesc);
                TextView txtVersion = (TextView) dialogView.findViewById(R.id.txtDescVersion);
                final TextView txtDescHighlight = (TextView) dialogView.findViewById(R.id.txtDescHighlight);
                TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
                TextView btnSecond = (TextView) dialogView.findViewById(R.id.btnSecond);

                alertDialog.setCancelable(true);
                final AlertDialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                // A non-empty code such as "23" is parsed to 23 and shown with its version name
                // through the supported_version format, rendered as HTML. A code that is not a
                // number throws, is printed and leaves txtVersion at its layout visibility.
                if (!TextUtils.isEmpty(item.getVersionCode())) {
                    try {
                        int vCode = Integer.parseInt(item.getVersionCode());
                        txtVersion.setVisibility(View.VISIBLE);
                        txtVersion.setText(Html.fromHtml(String.format(Locale.getDefault(), getActivity().getResources().getString(R.string.supported_version), AndroidVersions.getVersionName(vCode), vCode)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    txtVersion.setVisibility(View.GONE);
                }

                // The plain description block is hidden; the text goes to the highlight view
                // instead.
                ltDesc.setVisibility(View.GONE);

                final String s = item.getDesc();
                // Descriptions starting with <html> are parsed as HTML, others are set as plain
                // text; both use a spannable buffer.
                if (s.startsWith("<html>")) {
                    txtDescHighlight.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);

                } else {
                    txtDescHighlight.setText(s, TextView.BufferType.SPANNABLE);

                }

                txtTitle.setText(item.getName());
                btnOk.setText(R.string.copy_value_2);
                btnCancel.setText(R.string.dialog_cancel);
                btnSecond.setText(R.string.dialog_web);

                /*
                    btnOk => copy text to clipboard
                 */
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String clipboard = item.getName() + " - " + item.getDesc();
                        ClipboardUtils.copyToClipboard(getActivity(), clipboard);
                        showToastRes(R.string.copy_value_success);
                        dialog.cancel();
                    }
                });

                /*
                    btnCancel => cancel dialog
                 */
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                /*
                    btnSecond => only in the libraries section, opens the library url
                 */
                if (sectionIndex == 4) {
                    btnSecond.setVisibility(View.VISIBLE);
                    btnSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[position]));
                            startActivity(browserIntent);
                        }
                    });
                } else {
                    btnSecond.setVisibility(View.GONE);
                }
            }
        });

        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(getActivity());
                final View dialogView = li.inflate(R.layout.dialog_list_custom, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setView(dialogView);

                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);
                final ListView listView = (ListView) dialogView.findViewById(R.id.list);

                alertDialog.setCancelable(true);
                final AlertDialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                txtTitle.setText(getResources().getString(R.string.list_txt_2));

                // The current sectionIndex is passed to the radio adapter along with the
                // list_section entries.
                listView.setAdapter(new RadioGroupAdapter(getActivity(), R.layout.item_dialog_radiogroup_list,
                        getResources().getStringArray(R.array.list_section), sectionIndex));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0 to 3 pick fixed sections and any other position loads
                        // libraries, but the web button appears only when sectionIndex is exactly
                        // 4.
                        sectionIndex = position;

                        // permissions/groups/intent/dalvik names
                        if (position == 0) {
                            names = getActivity().getResources().getStringArray(R.array.list_permission_name);
                            descriptions = getActivity().getResources().getStringArray(R.array.list_permission_desc);
                            versions = getActivity().getResources().getStringArray(R.array.list_permission_version);
                        } else if (position == 1) {
                            names = getActivity().getResources().getStringArray(R.array.list_permission_group_name);
                            descriptions = getActivity().getResources().getStringArray(R.array.list_permission_group_desc);
                            versions = getActivity().getResources().getStringArray(R.array.list_permission_group_version);
                        } else if (position == 2) {
                            names = getActivity().getResources().getStringArray(R.array.list_intent_name);
                            descriptions = getActivity().getResources().getStringArray(R.array.list_intent_desc);
                            versions = getActivity().getResources().getStringArray(R.array.list_intent_version);
                        } else if (position == 3) {
                            names = getActivity().getResources().getStringArray(R.array.list_dalvik_name);
                            descriptions = getActivity().getResources().getStringArray(R.array.list_dalvik_desc);
                            versions = getActivity().getResources().getStringArray(R.array.list_dalvik_version);

                            // library names
                        } else {
                            names = getActivity().getResources().getStringArray(R.array.list_libraries_name);
                            descriptions = getActivity().getResources().getStringArray(R.array.list_libraries_desc);
                            urls = getActivity().getResources().getStringArray(R.array.list_libraries_url);
                            versions = getActivity().getResources().getStringArray(R.array.list_libraries_version);

                        }

                        try {
                            // Scrolls the dialog's list back to its top; an exception is printed
                            // and the reload continues.
                            listView.setSelectionAfterHeaderView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Same refill as loadItems, using the arrays just chosen; the dialog
                        // closes after the adapter is notified.
                        infoItems.clear();
                        for (int i = 0; i < names.length; i++) {
                            ListItem item = new ListItem();
                            item.setName(names[i]);
                            item.setDesc(descriptions[i]);
                            item.setVersionCode(versions[i]);
                            infoItems.add(item);
                        }
                        adapter.notifyDataSetChanged();

                        dialog.cancel();
                    }
                });
                /*
                 * Cancel button closes the dialog
                 */
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Runs after the listeners are set, scrolling the dialog's list to the current
                // section.
                listView.setSelection(sectionIndex);
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_section, container, false);
        // Order matters: initViews creates infoItems, setupList creates the adapter over it, and
        // loadItems fills it and notifies the adapter. The progress bar is hidden at once because
        // all data comes from resources before this method returns.
        initViews();
        setupList();
        loadItems();
        progressBar.setVisibility(View.GONE);
        return rootView;
    }
}
