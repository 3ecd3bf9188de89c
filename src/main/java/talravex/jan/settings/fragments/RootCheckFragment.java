/*
 * Runs seven separate root indicators off the UI thread and shows each one as a colored yes or no
 * label. onCreateView binds seven result views and starts RootCheckTask. Its doInBackground stores
 * each check in a boolean field, and onPostExecute, back on the UI thread, hides the progress
 * dialog and writes those fields to resultView1 through resultView7 in the same order. The task is
 * kept in checkTask so that onStop and dismissDialog can cancel it.
 */
package talravex.jan.settings.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stericson.RootTools.RootTools;

import java.io.File;

import talravex.jan.settings.R;
import talravex.jan.settings.util.ShellRunner;
import talravex.jan.settings.util.TaskUtils;

/*
    Root check
    **********
    Runs multiple checks to detect if device is rooted
 */
public class RootCheckFragment extends BaseFragment {

    /**
     * The task is cancelled both from onStop() and when the dialog is dismissed.
     */
    private AsyncTask<String, Void, String> checkTask;

    /**
     * These flags are written only in doInBackground and read only in onPostExecute, which
     * AsyncTask runs after the background work has finished, so the labels always see the full
     * set.
     */
    private boolean hasSuFile, canExecSu, hasTestKeys, hasSuperuserApk, hasSuBinary, rootAvailable, accessGiven;

    /* labels */
    private TextView resultView1, resultView2, resultView3, resultView4, resultView5, resultView6, resultView7;

    /* root check task */
    private class RootCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            hasSuFile = hasSuFile();

            hasTestKeys = hasTestKeys();

            hasSuperuserApk = hasSuperuserApk();

            hasSuBinary = hasSuBinary();

            canExecSu = canExecSu();

            rootAvailable = isRootAvailable();

            accessGiven = isAccessGiven();

            // Null is returned because the results travel through the fields, not through the
            // task's result value.
            return null;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // show loading window
            showProgressDialog(getActivity().getResources().getString(R.string.hash_check));

        }

        /*
            Show results
         */
        @Override
        protected void onPostExecute(String s) {

            // hide progress dialog
            hideDialog();

            // show results
            showResult(hasSuFile, resultView1);
            showResult(hasTestKeys, resultView2);
            showResult(hasSuperuserApk, resultView3);
            showResult(hasSuBinary, resultView4);
            showResult(canExecSu, resultView5);
            showResult(rootAvailable, resultView6);
            showResult(accessGiven, resultView7);

        }

    }

    /*
        Check su file
     */
    private boolean hasSuFile() {
        // Only the fixed directory list in existsInSystemPaths is searched, not the shell PATH.
        return existsInSystemPaths("su");
    }

    /*
        Check if we can exec su
     */
    private boolean canExecSu() {

        Process process = null;

        try {

            // The check succeeds when an su executable can be started. Any exception, for example
            // when no su can be found, counts as false.
            process = Runtime.getRuntime().exec("su");

            return true;

        } catch(Exception e) {

            return false;

        } finally {

            // The finally block runs after the return value is chosen, so the started process is
            // destroyed in both outcomes without changing the result.
            if(process != null) {

                try {
                    process.destroy();
                } catch (Exception ex) {

                }

            }

        }

    }

    /*
        Call native check
     */
    private boolean isRootAvailable() {

        // Both RootTools checks leave the result entirely to that library.
        return RootTools.isRootAvailable();

    }

    /*
        Call native check
     */
    private boolean isAccessGiven() {

        return RootTools.isAccessGiven();

    }

    /*
        Bind views
     */
    private void bindViews() {

        resultView1 = (TextView) rootView.findViewById(R.id.txtResult_1);
        resultView2 = (TextView) rootView.findViewById(R.id.txtResult_2);
        resultView3 = (TextView) rootView.findViewById(R.id.txtResult_3);
        resultView4 = (TextView) rootView.findViewById(R.id.txtResult_4);
        resultView5 = (TextView) rootView.findViewById(R.id.txtResult_5);
        resultView6 = (TextView) rootView.findViewById(R.id.txtResult_6);
        resultView7 = (TextView) rootView.findViewById(R.id.txtResult_7);

    }

    public static RootCheckFragment newInstance() {

        RootCheckFragment fragment = new RootCheckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onStop() {

        super.onStop();

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no labels are
        // written after the fragment stops.
        TaskUtils.cancelTask(checkTask);

    }

    /*
        Dismiss
     */
    @Override
    public void dismissDialog() {

        TaskUtils.cancelTask(checkTask);
        super.dismissDialog();

    }

    /*
        Check testkeys
     */
    public boolean hasTestKeys() {

        final String buildTags = Build.TAGS;

        // contains matches the tag anywhere in the list, so "release-keys" gives false and
        // "dev-keys,test-keys" gives true.
        return buildTags != null && buildTags.contains("test-keys");

    }

    /*
        Check superuser.apk exists
     */
    public boolean hasSuperuserApk() {

        try {
            // Only this one fixed location is checked; if exists throws, for instance with a
            // SecurityException, the file is treated as absent.
            return new File("/system/app/Superuser.apk").exists();
        } catch (Exception e) {
            return false;
        }

    }

    /*
        Check su binary via shell command
     */
    public boolean hasSuBinary() {

        ShellRunner runner = new ShellRunner();
        // which prints nothing when no su is on the PATH, so empty output counts as not found.
        String output = runner.executeCommand(ShellRunner.Command.check_su_binary);

        // Any non-empty output counts as found, and null is treated the same as empty.
        if(output == null || output.isEmpty())
            return false;
        else
            return true;

    }

    /*
        Check if file exists in common binary paths
     */
    public static boolean existsInSystemPaths(String filename) {

        boolean result = false;

        // Each of the eight directories ends in a slash, so the filename can be appended directly.
        String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };

        // For "su" with /system/xbin/su present, the loop returns true at the third path without
        // checking the rest.
        for(String path : paths) {

            // file path found?
            if(new File(path + filename).exists()) {

                result = true;
                break;

            }

        }

        return result;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_root, container, false);

        // bind views
        bindViews();

        // run root check
        checkTask = new RootCheckTask().execute();

        return rootView;

    }

    /*
        Set result colors
     */
    private void showResult(boolean result, TextView resultView) {

        // Resources are read through getActivity, so this must run while the fragment is attached,
        // as it does when called from onPostExecute.
        if(result) {

            resultView.setText(getActivity().getResources().getString(R.string.root_method_result_true));
            resultView.setTextColor(getActivity().getResources().getColor(R.color.root_true));

        } else {

            resultView.setText(getActivity().getResources().getString(R.string.root_method_result_false));
            resultView.setTextColor(getActivity().getResources().getColor(R.color.root_false));

        }

    }

}
