/*
 * Packs the fields of an EmailRequest into a JSON object and posts it to the SendEmail endpoint
 * with content-type and API key headers. It returns the response only when resp.isSuccess() is
 * true; a reported failure or any thrown exception yields null.
 */
package talravex.jan.settings.network;

import okhttp3.RequestBody;

import org.json.JSONObject;

import talravex.jan.settings.analytics.ApiEndpoint;
import talravex.jan.settings.model.ApiResponse;
import talravex.jan.settings.model.EmailRequest;
import talravex.jan.settings.util.StringDecoder;

public class FeedbackSender extends MediaTypes {

    public static ApiResponse sendFeedback(EmailRequest data) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", data.getEmail());
            json.put("message", data.getMessage());
            json.put("message_type", data.getMessageType());
            json.put("locale", data.getLanguage());
            json.put("device_uuid", data.getDeviceUuid());
            RequestBody body = RequestBody.create(JSON, json.toString());
            // Headers are passed as name/value pairs, in the order that addHeaders reads them.
            ApiResponse resp = ApiClient.postEndpoint(StringDecoder.decode(""), ApiEndpoint.SendEmail, body, "Content-Type", "application/json", "X-API-Key", StringDecoder.decode(""));
            if(resp.isSuccess()){
                return resp;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
