/*
 * Shows device storage usage and details of standard directories. When the view is created, a
 * background AsyncTask runs. It reads total and available bytes for the data partition and for
 * external storage through StatFs. It then walks the system root directory and the external
 * storage directory recursively, counting directories and files and summing file sizes by
 * extension category. It also builds per-row directory descriptions, and a row is disabled when
 * the device API level is below the row's required version. Once the scan finishes, the UI thread
 * writes the shared fields into text views and usage bars and attaches the row adapter, so those
 * fields must not be read before onPostExecute.
 */
package talravex.jan.settings.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.views.StorageSimpleView;
import talravex.jan.settings.views.StorageView;

public class StorageFragment extends BaseFragment {
    /**
     * Counts are filled by the recursive walks and reset to zero at the start of each scan; the
     * internal counts come from walking the system root directory, while the internal byte totals
     * come from the data directory.
     */
    private int externalFileCount;
    private int internalFileCount;
    private int externalDirCount;
    private int internalDirCount;
    /**
     * Each used value is its total minus the StatFs available bytes, computed in doInBackground; a
     * total is 0 when external storage is not mounted.
     */
    private long internalUsedBytes;
    private long internalTotalBytes;
    private long externalUsedBytes;
    private long externalTotalBytes;

    /**
     * Per-category sums that categorizeFile adds to during both walks; each categorized file lands
     * in exactly one of these seven totals.
     */
    private long textBytes;
    private long apkBytes;
    private long otherBytes;
    private long documentBytes;
    private long soundBytes;
    private long videoBytes;
    private long imageBytes;

    private RecyclerView recyclerView;
    private RowAdapter rowAdapter;

    private TextView externalText;
    private TextView internalText;
    private TextView imageText;
    private TextView videoText;
    private TextView soundText;
    private TextView documentText;
    private TextView appText;
    private TextView textText;
    private TextView otherText;

    private TextView imageSizeText;
    private TextView videoSizeText;
    private TextView soundSizeText;
    private TextView documentSizeText;
    private TextView appSizeText;
    private TextView textSizeText;
    private TextView otherSizeText;

    private TextView internalPercentText;
    private TextView externalPercentText;

    private StorageSimpleView internalMemoryView;
    private StorageSimpleView externalMemoryView;
    private StorageView fullMemoryView;

    /**
     * These arrays are parallel and indexed by row position. Names, descriptions, images and
     * versions come from resource arrays, while values and enabled are computed in
     * buildSupportedList; descriptions.length sets the row count, so the other arrays must be at
     * least that long.
     */
    private String[] names;
    private String[] descriptions;
    private String[] values;
    private String[] images;
    private int[] versions;
    private ArrayList<Boolean> enabled;

    /**
     * Held so onStop can pass the running scan to TaskUtils.cancelTask.
     */
    private AsyncTask<String, Void, String> scanTask;

    /**
     * Only the exact MEDIA_MOUNTED state counts, so a read-only mount or a removed card returns
     * false and the external getters report 0.
     */
    public static boolean isExternalStorageMounted() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Must run after rootView is inflated and before the scan starts, because onPreExecute uses
     * progressBar.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = rootView.findViewById(R.id.progressWheel);

        internalText = rootView.findViewById(R.id.txtInternal);
        externalText = rootView.findViewById(R.id.txtExternal);

        imageText = rootView.findViewById(R.id.txtImage);
        videoText = rootView.findViewById(R.id.txtVideo);
        soundText = rootView.findViewById(R.id.txtSound);
        documentText = rootView.findViewById(R.id.txtDocument);
        appText = rootView.findViewById(R.id.txtApp);
        textText = rootView.findViewById(R.id.txtText);
        otherText = rootView.findViewById(R.id.txtOther);

        imageSizeText = rootView.findViewById(R.id.txtImageSize);
        videoSizeText = rootView.findViewById(R.id.txtVideoSize);
        soundSizeText = rootView.findViewById(R.id.txtSoundSize);
        documentSizeText = rootView.findViewById(R.id.txtDocumentSize);
        appSizeText = rootView.findViewById(R.id.txtAppSize);
        textSizeText = rootView.findViewById(R.id.txtTextSize);
        otherSizeText = rootView.findViewById(R.id.txtOtherSize);

        internalPercentText = rootView.findViewById(R.id.txtPercent1);
        externalPercentText = rootView.findViewById(R.id.txtPercent2);

        internalMemoryView = rootView.findViewById(R.id.memoryInternal);
        externalMemoryView = rootView.findViewById(R.id.memoryExternal);
        fullMemoryView = rootView.findViewById(R.id.memoryFull);
    }

    /**
     * A row is enabled when deviceSdkApi >= versions[i]; for example, versions[i] = 19 on an API
     * 16 device gives false and the localized unsupported string as its value. Entries are
     * appended in order, so enabled.get(i) matches row i only because loadStorageArrays supplies a
     * fresh empty list each time.
     */
    private void buildSupportedList() {
        for (int i = 0; i < descriptions.length; i++) {
            if (deviceSdkApi >= versions[i]) {
                enabled.add(true);
                values[i] = getDirectoryInfo(i);
            } else {
                enabled.add(false);
                values[i] = getActivity().getResources().getString(R.string.unsupported);
            }
        }
    }

    /**
     * Called from doInBackground, so the resource reads and the per-directory descriptions run off
     * the UI thread. All of this completes before setupAdapter reads the arrays.
     */
    private void loadStorageArrays() {
        descriptions = getActivity().getResources().getStringArray(R.array.storage_list_desc);
        names = getActivity().getResources().getStringArray(R.array.storage_list_name);
        images = getActivity().getResources().getStringArray(R.array.storage_list_image);
        versions = getActivity().getResources().getIntArray(R.array.storage_list_version);
        enabled = new ArrayList<>(descriptions.length);
        values = new String[descriptions.length];
        buildSupportedList();
    }

    /**
     * Bytes are block count times block size; for example, 2,441,406 available blocks of 4096
     * bytes give 9,999,998,976. The result is 0 when external storage is not mounted.
     */
    public static long getExternalAvailableBytes() {
        if (isExternalStorageMounted()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else return 0;
    }

    /**
     * Measures the partition holding the data directory, with no mount check.
     */
    public static long getInternalAvailableBytes() {
        File path = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Same StatFs arithmetic as the available figure, but uses the total block count instead.
     */
    public static long getExternalTotalBytes() {
        if (isExternalStorageMounted()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else return 0;
    }

    public static long getInternalTotalBytes() {
        File path = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Attaches an empty Bundle, so the fragment reads no arguments.
     */
    public static StorageFragment newInstance() {
        StorageFragment storageFragment = new StorageFragment();
        Bundle b = new Bundle();
        storageFragment.setArguments(b);
        return storageFragment;
    }

    /**
     * Called only after the scan, so enabled and values are filled by then. Both click handlers
     * ignore disabled rows; a long click copies the row's value and confirms with a toast, and a
     * plain click opens the version info dialog for that row.
     */
    private void setupAdapter() {
        rowAdapter = new RowAdapter(getActivity(), enabled, names, values, descriptions, versions, images);
        recyclerView.setAdapter(rowAdapter);

        rowAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                // Rows for directories unsupported on this API level react to neither tap. A tap
                // copies the scanned value, as shown in the row.
                if (enabled.get(position)) {
                    String value = values[position];
                    ClipboardUtils.copyToClipboard(getActivity(), value);
                    showToastRes(R.string.copy_value_success);
                }
            }

            @Override
            public void onItemClick(int position) {
                if (enabled.get(position)) {
                    showVersionInfoDialog(names[position],
                            descriptions[position],
                            values[position],

                            values[position],
                            versions[position]);
                }

            }

        });
    }

    /**
     * Each storage line reads "label: used/total (N dirs, M files)". Any exception thrown partway
     * is swallowed, so the views after the failing call keep their previous text.
     */
    private void updateViews() {
        try {
            internalText.setText(getActivity().getResources().getString(R.string.storage_internal) + ": " + formatSize(internalUsedBytes, false) + "/" + formatSize(internalTotalBytes, true) + " (" + internalDirCount + " " + getActivity().getResources().getString(R.string.storage_dirs) + ", " + internalFileCount + " " + getActivity().getResources().getString(R.string.storage_files_short) + ")");
            externalText.setText(getActivity().getResources().getString(R.string.storage_external) + ": " + formatSize(externalUsedBytes, false) + "/" + formatSize(externalTotalBytes, true) + " (" + externalDirCount + " " + getActivity().getResources().getString(R.string.storage_dirs) + ", " + externalFileCount + " " + getActivity().getResources().getString(R.string.storage_files_short) + ")");

            imageText.setText(formatSize(imageBytes, false));
            videoText.setText(formatSize(videoBytes, false));
            soundText.setText(formatSize(soundBytes, false));
            documentText.setText(formatSize(documentBytes, false));
            appText.setText(formatSize(apkBytes, false));
            textText.setText(formatSize(textBytes, false));
            otherText.setText(formatSize(otherBytes, false));

            imageSizeText.setText(sizeUnit(imageBytes));
            videoSizeText.setText(sizeUnit(videoBytes));
            soundSizeText.setText(sizeUnit(soundBytes));
            documentSizeText.setText(sizeUnit(documentBytes));
            appSizeText.setText(sizeUnit(apkBytes));
            textSizeText.setText(sizeUnit(textBytes));
            otherSizeText.setText(sizeUnit(otherBytes));

            // When external storage is not mounted, its total is 0, and it shows 0%.
            internalPercentText.setText((internalUsedBytes * 100L) / internalTotalBytes + "%");
            externalPercentText.setText((externalTotalBytes == 0 ? 0 : (externalUsedBytes * 100L) / externalTotalBytes) + "%");

            // Both arguments are divided by 1000, which keeps their ratio; for example,
            // 54,000,000,000 of 64,000,000,000 bytes becomes 54,000,000 of 64,000,000.
            internalMemoryView.setUsage(internalUsedBytes / 1000L, internalTotalBytes / 1000L);
            externalMemoryView.setUsage(externalUsedBytes / 1000L, externalTotalBytes / 1000L);

            // The category order passed here is image, video, sound, document, apk, text, other.
            fullMemoryView.setSizes(imageBytes, videoBytes, soundBytes, documentBytes, apkBytes, textBytes, otherBytes);
        } catch (Exception ignored) {
        }
    }

    /**
     * onCreateView starts a new scan each time the view is created, so stopping hands the current
     * task to TaskUtils.cancelTask.
     */
    @Override
    public void onStop() {
        super.onStop();
        TaskUtils.cancelTask(scanTask);
    }

    /**
     * Each position maps to one fixed directory, so the row order in the resource arrays must
     * follow this chain. Positions 4 to 13 are public directories on external storage, and any
     * position above 13 yields an empty string.
     */
    private String getDirectoryInfo(int position) {
        StringBuilder desc = new StringBuilder();
        if (position == 0) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_data)).append("\n");
            desc.append(describeFile(android.os.Environment.getDataDirectory()));
        } else if (position == 1) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_download)).append("\n");
            desc.append(describeFile(android.os.Environment.getDownloadCacheDirectory()));
        } else if (position == 2) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_external)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStorageDirectory()));
        } else if (position == 3) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_root)).append("\n");
            desc.append(describeFile(android.os.Environment.getRootDirectory()));
        } else if (position == 4) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_alarm)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_ALARMS)));
        } else if (position == 5) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_dcim)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM)));
        } else if (position == 6) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_document)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS)));
        } else if (position == 7) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_download)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)));
        } else if (position == 8) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_movie)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES)));
        } else if (position == 9) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_music)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC)));
        } else if (position == 10) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_notification)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_NOTIFICATIONS)));
        } else if (position == 11) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_picture)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)));
        } else if (position == 12) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_podcast)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PODCASTS)));
        } else if (position == 13) {
            desc.append(getActivity().getResources().getString(R.string.storage_dir_ringtone)).append("\n");
            desc.append(describeFile(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_RINGTONES)));
        }
        return desc.toString();
    }

    /**
     * Builds one "label: value" line per property. If any call throws, for example
     * getCanonicalPath raising IOException, the whole result stays "UNKNOWN" and the trace is
     * printed. The space figures are read only from GINGERBREAD on and show "UNKNOWN" below it;
     * lastModified is 0 for a file that does not exist.
     */
    private String describeFile(File file) {
        String desc = "UNKNOWN";
        try {
            desc =
                    getActivity().getResources().getString(R.string.storage_dir_name) + ": " + file.getName() + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_path) + ": " + file.getPath() + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_canonical) + ": " + file.getCanonicalPath() + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_absolute) + ": " + file.getAbsolutePath() + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_total_space) + ": " + (isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD) ? formatSize(file.getTotalSpace(), true) : "UNKNOWN") + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_free_space) + ": " + (isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD) ? formatSize(file.getFreeSpace(), true) : "UNKNOWN") + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_usable_space) + ": " + (isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD) ? formatSize(file.getUsableSpace(), true) : "UNKNOWN") + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_read) + ": " + file.canRead() + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_write) + ": " + file.canWrite() + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_hidden) + ": " + file.isHidden() + "\n"

                            + getActivity().getResources().getString(R.string.storage_dir_last_modified) + ": " + formatDate(file.lastModified());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desc;
    }

    /**
     * Returns the view at once while the scan runs in the background; the progress wheel stays
     * visible until onPostExecute hides it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_storage, container, false);
        initViews();
        scanTask = new StorageScanTask().execute();
        return rootView;
    }

    /**
     * Neither type parameter carries data: the params are ignored, and the String result is always
     * null.
     */
    private class StorageScanTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            // Loads the row arrays and descriptions first, then the StatFs totals, then runs the
            // directory walks.
            loadStorageArrays();
            externalTotalBytes = getExternalTotalBytes();
            // Bytes in use: total minus available. With
            // 64,000,000,000 total and 10,000,000,000 available it holds 54,000,000,000. The
            // percent text and the memory bars show this used share.
            externalUsedBytes = externalTotalBytes - getExternalAvailableBytes();
            internalTotalBytes = getInternalTotalBytes();
            internalUsedBytes = internalTotalBytes - getInternalAvailableBytes();

            // Resetting here means a repeated scan starts from zero instead of adding to earlier
            // totals.
            externalDirCount = 0;
            externalFileCount = 0;
            internalFileCount = 0;
            internalDirCount = 0;
            textBytes = 0L;
            apkBytes = 0L;
            otherBytes = 0L;
            documentBytes = 0L;
            soundBytes = 0L;
            videoBytes = 0L;
            imageBytes = 0L;

            // The system root walk feeds the internal counters and the external walk feeds the
            // external counters, but both add to the same category byte totals.
            scanRootDirectory(android.os.Environment.getRootDirectory());
            scanExternalDirectory(android.os.Environment.getExternalStorageDirectory());
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground, so the wheel shows during the whole scan.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            updateViews();
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Walks depth first and recurses into every subdirectory. listFiles returns null for a
     * directory that cannot be listed, so its contents are skipped, although the directory itself
     * was already counted by its parent. A file whose name has no dot is counted but adds to no
     * category, not even other.
     */
    public void scanRootDirectory(File path) {
        File[] fileArray = path.listFiles();
        if (fileArray != null) {
            for (File fileEntry : fileArray) {
                if (fileEntry.isDirectory()) {
                    internalDirCount++;
                    scanRootDirectory(fileEntry);
                } else {
                    internalFileCount++;

                    if (fileEntry.getName().contains(".")) {
                        categorizeFile(fileEntry.getName(), fileEntry.length());
                    }
                }
            }
        }
    }

    /**
     * Mirrors scanRootDirectory but updates the external counters; the shared category sums take
     * its files as well.
     */
    public void scanExternalDirectory(File path) {
        File[] fileArray = path.listFiles();
        if (fileArray != null) {
            for (File fileEntry : fileArray) {
                if (fileEntry.isDirectory()) {
                    externalDirCount++;
                    scanExternalDirectory(fileEntry);
                } else {
                    externalFileCount++;

                    if (fileEntry.getName().contains(".")) {
                        categorizeFile(fileEntry.getName(), fileEntry.length());
                    }
                }
            }
        }
    }

    // Adds the file length to the byte total of the category matching its extension
    private void categorizeFile(String fileName, long fileLength) {
        // The extension is the text after the last dot: "photo.backup.JPG" gives "JPG", which
        // matches jpg case-insensitively and goes to images. "file." gives "" and ".nomedia" gives
        // "nomedia", and both fall through to other.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);

        if (extension.equalsIgnoreCase("jpg") ||
                extension.equalsIgnoreCase("gif") ||
                extension.equalsIgnoreCase("png") ||
                extension.equalsIgnoreCase("bmp") ||
                extension.equalsIgnoreCase("webp")) {
            imageBytes += fileLength;

        } else if (extension.equalsIgnoreCase("3gp") ||
                extension.equalsIgnoreCase("mp4") ||
                extension.equalsIgnoreCase("webm") ||
                extension.equalsIgnoreCase("mkv") ||
                extension.equalsIgnoreCase("avi")) {
            videoBytes += fileLength;

        } else if (extension.equalsIgnoreCase("wav") ||
                extension.equalsIgnoreCase("mp3") ||
                extension.equalsIgnoreCase("ogg") ||
                extension.equalsIgnoreCase("flac") ||
                extension.equalsIgnoreCase("au") ||
                extension.equalsIgnoreCase("vox") ||
                extension.equalsIgnoreCase("raw") ||
                extension.equalsIgnoreCase("aac") ||
                extension.equalsIgnoreCase("midi")) {
            soundBytes += fileLength;

        } else if (extension.equalsIgnoreCase("doc") ||
                extension.equalsIgnoreCase("docx") ||
                extension.equalsIgnoreCase("odt") ||
                extension.equalsIgnoreCase("pdf") ||
                extension.equalsIgnoreCase("rtf") ||
                extension.equalsIgnoreCase("tex") ||
                extension.equalsIgnoreCase("xls") ||
                extension.equalsIgnoreCase("xlsx") ||
                extension.equalsIgnoreCase("ppt") ||
                extension.equalsIgnoreCase("pptx")) {
            documentBytes += fileLength;

        } else if (extension.equalsIgnoreCase("apk")) {
            apkBytes += fileLength;

        } else if (extension.equalsIgnoreCase("txt") ||
                extension.equalsIgnoreCase("xml")) {
            textBytes += fileLength;

        } else {
            // Any extension not matched by the checks above is counted here.
            otherBytes += fileLength;

        }
    }
}
