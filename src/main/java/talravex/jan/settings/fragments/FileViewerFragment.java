/*
 * Browses external storage starting at its root. LoadFilesTask lists the root in the background
 * through loadFiles, then on the UI thread shows the path and builds the adapter in setupAdapter.
 * Tapping a directory refills the shared entries list and pushes its path onto pathStack.
 * navigateUp relists the path below the top of that stack and pops the top, and the jump button
 * shows only while the stack holds more than one path. Tapping a file sends an ACTION_VIEW intent
 * whose MIME type is guessed from its extension. A long press asks for confirmation, then
 * DeleteTask removes the target in the background and drops its entry only if the file no longer
 * exists.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.FileListAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.FileEntry;
import talravex.jan.settings.util.TaskUtils;

/**
 * Fragment for browsing and managing files in the external storage.
 * 
 * This fragment provides a file browser interface that allows users to:
 * <ul>
 *   <li>Navigate through directory structure</li>
 *   <li>Toggle the amount of detail shown for each file</li>
 *   <li>See directories listed before files, each sorted by name</li>
 *   <li>Delete files and directories</li>
 *   <li>Open files with appropriate applications</li>
 *   <li>Navigate back to parent directories</li>
 * </ul>
 */
public class FileViewerFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView pathText;
    private ImageView jumpButton, detailButton;
    private AsyncTask<String, Void, String> loadTask, deleteTask;
    private File rootDir, targetFile;

    private FileListAdapter fileAdapter;
    private Collator collator;
    /**
     * The same list object is handed to the adapter, so every later listing clears and refills it
     * in place and then calls notifyDataSetChanged rather than assigning a new list.
     */
    private ArrayList<FileEntry> entries;
    /**
     * Visited directory paths with the root at index 0 and the current directory at the top;
     * navigateUp treats the second-to-last element as the parent.
     */
    private ArrayList<String> pathStack;
    private File[] currentFiles;
    private String currentPath;
    /**
     * The index into entries saved when a delete is confirmed, read back in
     * DeleteTask.onPostExecute.
     */
    private int deletePosition;
    private boolean showFullInfo;

    /**
     * Comparator for sorting files by name.
     * Uses Collator for locale-sensitive string comparison.
     */
    Comparator<FileEntry> nameComparator = new Comparator<FileEntry>() {
        @Override
        public int compare(FileEntry f1, FileEntry f2) {
            // Uses the collator created in loadFiles, so it may only run after loadFiles has set
            // that field.
            return collator.compare(f1.getFile().getName(), f2.getFile().getName());
        }
    };

    /**
     * Comparator for sorting files with directories appearing before files.
     */
    Comparator<FileEntry> directoryFirstComparator = new Comparator<FileEntry>() {
        @Override
        public int compare(FileEntry f1, FileEntry f2) {
            // Two directories, or two files, compare equal, so the stable Collections.sort keeps
            // the name order from the earlier pass within each group. For example, a name-sorted
            // [a(dir), b.txt, c(dir)] becomes [a, c, b.txt].
            if ((f1.getFile().isDirectory() && f2.getFile().isDirectory())
                    || (!f1.getFile().isDirectory() && !f2.getFile().isDirectory()))
                return 0;

            return f1.getFile().isDirectory() ? -1 : 1;
        }
    };

    /**
     * Binds the views and sets up the layout manager of the RecyclerView.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        jumpButton = rootView.findViewById(R.id.imgJump);
        detailButton = rootView.findViewById(R.id.imgDetail);
        pathText = rootView.findViewById(R.id.txtPath);
        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    /**
     * Creates and returns a new instance of FileViewerFragment.
     * 
     * @return A new instance of FileViewerFragment
     */
    public static FileViewerFragment newInstance() {
        FileViewerFragment fragment = new FileViewerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Updates the visibility of the jump (back) button based on the current directory depth.
     */
    private void updateJumpVisibility() {
        if (pathStack != null && pathStack.size() > 1)
            jumpButton.setVisibility(View.VISIBLE);
        else
            jumpButton.setVisibility(View.GONE);
    }

    /**
     * Loads files from the external storage directory and sorts them.
     */
    private void loadFiles() {
        // TERTIARY strength makes case and accent differences count, so "a" and "A" do not compare
        // equal.
        collator = Collator.getInstance();
        collator.setStrength(Collator.TERTIARY);

        pathStack = new ArrayList<>();
        rootDir = new File(Environment.getExternalStorageDirectory().getPath());
        pathStack.add(rootDir.getPath());
        currentPath = rootDir.getPath();
        // listFiles returns null when the root cannot be read, and the early return then leaves
        // entries empty.
        currentFiles = rootDir.listFiles();
        entries = new ArrayList<>();
        entries.clear();

        if (currentFiles == null)
            return;

        for (int i = 0; i < currentFiles.length; i++) {
            FileEntry e = new FileEntry(currentFiles[i]);

            if (currentFiles[i].isFile()) {
                // Passes the text after the last dot: "x.tar.gz" gives "gz" and "notes." gives "".
                // Names without a dot pass "", and directories never reach detectType.
                if (currentFiles[i].getName().contains("."))
                    e.detectType(currentFiles[i].getName().substring(currentFiles[i].getName().lastIndexOf('.') + 1));
                else
                    e.detectType("");
            }

            entries.add(e);
        }

        // The name sort must come first; the directory-first sort then groups directories ahead of
        // files without disturbing the name order inside each group.
        Collections.sort(entries, nameComparator);
        Collections.sort(entries, directoryFirstComparator);
    }

    /**
     * Sets up the adapter and click listeners for the RecyclerView.
     */
    private void setupAdapter() {
        // showFullInfo starts out false and later follows the detail toggle, so a rebuilt adapter
        // keeps the current level of detail.
        fileAdapter = new FileListAdapter(getContext(), entries, showFullInfo, deviceSdkApi);
        recyclerView.setAdapter(fileAdapter);

        fileAdapter.setListener(new PositionListener() {

            @Override
            public void onItemClick(int position) {
                FileEntry entry = entries.get(position);

                if (entry.getFile().isDirectory()) {
                    // A null listing means the directory cannot be read; the stack, path label and
                    // list then stay unchanged and only the toast shows.
                    currentFiles = entry.getFile().listFiles();

                    if (currentFiles != null) {
                        // Pushing the path here is what lets navigateUp later find this
                        // directory's parent one element below.
                        pathStack.add(entry.getFile().getPath());
                        currentPath = entry.getFile().getPath();
                        pathText.setText(entry.getFile().getPath());
                        entries.clear();

                        for (int i = 0; i < currentFiles.length; i++) {
                            FileEntry e = new FileEntry(currentFiles[i]);

                            if (currentFiles[i].isFile()) {
                                if (currentFiles[i].getName().contains("."))
                                    e.detectType(currentFiles[i].getName().substring(currentFiles[i].getName().lastIndexOf('.') + 1));
                                else
                                    e.detectType("");
                            }

                            entries.add(e);
                        }

                        Collections.sort(entries, nameComparator);
                        Collections.sort(entries, directoryFirstComparator);
                        fileAdapter.notifyDataSetChanged();
                        updateJumpVisibility();
                    } else {
                        showToastRes(R.string.file_denied_access);
                    }
                } else if (entry.getFile().isFile()) {
                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        File myFile = new File(entry.getFile().getAbsolutePath());
                        // getMimeTypeFromExtension returns null for an unknown extension, and the
                        // intent then carries no type. Any failure from startActivity, such as no
                        // app handling the intent, is swallowed by the catch below.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(myFile).toString());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        myIntent.setDataAndType(Uri.fromFile(myFile), mimeType);
                        startActivity(myIntent);
                    } catch (Exception e) {
                        // Do nothing, cannot open file
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_basic, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(view);

                TextView title = view.findViewById(R.id.txtTitle);
                TextView description = view.findViewById(R.id.txtDesc);
                TextView btnNeg = view.findViewById(R.id.btnCancel);
                TextView btnPos = view.findViewById(R.id.btnOk);

                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                final FileEntry targetEntry = fileAdapter.getItem(position);

                title.setText(targetEntry.getFile().getName());
                description.setText(R.string.file_remove);
                btnPos.setText(R.string.dialog_remove);
                btnNeg.setText(R.string.dialog_cancel);

                btnPos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        // Stored in fields because DeleteTask reads the target in doInBackground
                        // and again in onPostExecute, and needs the position to remove the entry.
                        targetFile = targetEntry.getFile();
                        deletePosition = position;
                        deleteTask = new DeleteTask().execute();
                    }
                });

                btnNeg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateUp();
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the detail level and pushes the new value to the existing adapter; the
                // field also feeds any adapter built later.
                showFullInfo = !showFullInfo;
                fileAdapter.setFullInfo(showFullInfo);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deleteTask may still be null here if no delete was ever confirmed.
        TaskUtils.cancelTask(loadTask);
        TaskUtils.cancelTask(deleteTask);
    }

    @Override
    public void dismissDialog() {
        // Cancels any running delete before the base class dismisses its dialog.
        TaskUtils.cancelTask(deleteTask);
        super.dismissDialog();
    }

    /**
     * Navigates to the parent directory.
     * 
     * @return true if there was a parent directory to go back to, false otherwise
     */
    public boolean navigateUp() {
        // At the root there is nothing to pop; false tells the caller that no navigation happened.
        if (pathStack == null || pathStack.size() <= 1) {
            jumpButton.setVisibility(View.GONE);
            return false;
        }

        try {
            // With a stack of [/root, /root/A, /root/A/B], this lists /root/A, then pops
            // /root/A/B, leaving two paths so the jump button stays visible.
            File parentDir = new File(pathStack.get(pathStack.size() - 2));
            currentFiles = parentDir.listFiles();
            entries.clear();

            for (int i = 0; i < currentFiles.length; i++) {
                FileEntry e = new FileEntry(currentFiles[i]);

                if (currentFiles[i].isFile()) {
                    if (currentFiles[i].getName().contains("."))
                        e.detectType(currentFiles[i].getName().substring(currentFiles[i].getName().lastIndexOf('.') + 1));
                    else
                        e.detectType("");
                }

                entries.add(e);
            }

            Collections.sort(entries, nameComparator);
            Collections.sort(entries, directoryFirstComparator);

            currentPath = parentDir.getPath();
            pathText.setText(parentDir.getPath());

            // The pop comes after the relisting, so an exception while listing leaves the stack
            // unchanged.
            pathStack.remove(pathStack.size() - 1);
            fileAdapter.notifyDataSetChanged();

            updateJumpVisibility();
        } catch (Exception e) {
            // Do nothing, cannot navigate up
        }

        // Reached even when the relisting threw and was swallowed by the catch.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fileviewer, container, false);
        initViews();
        // initViews has already bound every view that onPostExecute will touch.
        loadTask = new LoadFilesTask().execute();
        return rootView;
    }

    /**
     * Task for asynchronously loading files from the file system.
     */
    private class LoadFilesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and only fills fields from the file system; all view updates
            // wait for onPostExecute.
            loadFiles();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pathText.setText(currentPath);
            // The adapter and all click listeners, including those of the jump and detail buttons,
            // exist only after the first listing completes.
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Task for asynchronously deleting files or directories.
     */
    private class DeleteTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears before the background delete starts and is hidden in
            // onPostExecute.
            showProgressDialog(getContext().getResources().getString(R.string.file_remove_progress));
        }

        @Override
        protected String doInBackground(String... params) {
            // Only plain files are deleted directly; directories and missing targets go through
            // deleteRecursively. Return values are ignored, and success is judged by exists()
            // afterwards.
            if (targetFile.isFile())
                targetFile.delete();
            else
                deleteRecursively(targetFile);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            hideDialog();

            // The delete worked only if the target is gone; otherwise its entry stays.
            if (targetFile.exists()) {
                showToastRes(R.string.file_denied_access);
                return;
            }
            showToastRes(R.string.file_remove_success);
            // Removes the entry at the saved position, then refreshes the whole list.
            entries.remove(deletePosition);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recursively deletes a file or directory and all its contents.
     * 
     * @param file The file or directory to delete
     * @return the result of deleting the file itself, or true if its contents could not be listed
     */
    public static boolean deleteRecursively(File file) {
        // Deletes children first: subdirectories recurse and files are deleted, with every child
        // result ignored. For a directory a holding b/c.txt, c.txt is deleted, then b, then a
        // itself.
        if (file.exists()) {
            File[] files = file.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory())
                        deleteRecursively(files[i]);
                    else
                        files[i].delete();
                }
            } else {
                // listFiles is null for a plain file or an unreadable directory, so the method
                // returns here without deleting anything.
                return true;
            }
        }

        // Also reached for a missing file; the result is false when the file is missing, or when a
        // directory could not be emptied.
        return file.delete();
    }
}
