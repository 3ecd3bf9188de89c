/*
 * Callback that receives the ApiResponse of a finished call.
 */
package talravex.jan.settings.listener;

import talravex.jan.settings.model.ApiResponse;

public interface ApiResponseListener {
    void onApiResponse(ApiResponse response);
}
