package talravex.jan.settings.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.ApiResponseListener;
import talravex.jan.settings.model.ApiResponse;
import talravex.jan.settings.model.EmailRequest;
import talravex.jan.settings.network.FeedbackSender;
import talravex.jan.settings.ui.ProgressDialogFragment;

/**
 * Sends the feedback message of the settings screen behind a progress dialog. The listener hears
 * the server's answer, or null when the message was not sent or not accepted.
 */
public class SendFeedbackTask extends AsyncTask<String, Integer, ApiResponse> {

    private final FragmentManager fragmentManager;
    private final Context context;
    private final EmailRequest request;
    private final ApiResponseListener listener;
    private ProgressDialogFragment progressDialog;

    public SendFeedbackTask(FragmentManager fragmentManager, Context context, EmailRequest request,
                            ApiResponseListener listener) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialogFragment.newInstance(context.getString(R.string.progress_email));
        progressDialog.show(fragmentManager, "progress_dialog");
    }

    @Override
    protected ApiResponse doInBackground(String... params) {
        // null when the message could not be sent
        return FeedbackSender.sendFeedback(request);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        progressDialog.dismissAllowingStateLoss();
        listener.onApiResponse(response);
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismissAllowingStateLoss();
    }
}
