/*
 * Sends POST requests with OkHttp through one shared client and turns every outcome, including
 * thrown exceptions, into an ApiResponse. postEndpoint converts an ApiEndpoint into its label and
 * hands off to post. post builds the request from a base URL, name/value header pairs and a body,
 * runs it synchronously and classifies the result. Because call.execute() blocks, these methods
 * must run off the Android main thread.
 */
package talravex.jan.settings.network;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import talravex.jan.settings.analytics.ApiEndpoint;
import talravex.jan.settings.model.ApiResponse;

public class ApiClient {

    private static OkHttpClient client;

    /**
     * Builds the client on first use with 15-second connect, write and read timeouts, then returns
     * that same instance on every later call.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static ApiResponse postEndpoint(String serverURL, ApiEndpoint apiEndpoint, RequestBody requestBody, String... headers) {
        return post(serverURL, apiEndpoint.getLabel(), requestBody, headers);
    }

    /**
     * The first ApiResponse argument records the outcome. It is 402 when the HTTP status is not
     * successful (the body is still read), 200 for a successful non-empty body, 401 for a
     * successful empty body, and 400, carrying the exception, when any step throws.
     */
    public static ApiResponse post(String baseUrl, String apiEndpoint, RequestBody body, String... headers) {
        Request request;
        Response response;
        String responseBody;
        try {
            validateKey(apiEndpoint);
            Request.Builder builder = new Request.Builder();
            // The URL is baseUrl exactly as given; the endpoint label only reaches validateKey and
            // trackCall.
            builder.url(baseUrl);
            addHeaders(builder, headers);
            builder.post(body);
            request = builder.build();
            Call call = getClient().newCall(request);
            trackCall(apiEndpoint, call);
            response = call.execute();
            int code = response.code();
            // string() reads the whole body into memory and decodes it using the response charset.
            responseBody = response.body().string();

            if (!response.isSuccessful()) {
                return new ApiResponse(402, code, responseBody);
            } else {
                response.close();
                // TextUtils.isEmpty treats null and an empty string alike, so either one gives the
                // 401 result.
                if (!TextUtils.isEmpty(responseBody)) {
                    return new ApiResponse(200, code, responseBody);
                } else {
                    return new ApiResponse(401, code);
                }
            }
        } catch (Exception e) {
            // If the header array has an odd length, addHeaders reads past its end. That
            // exception, like network and timeout errors, ends up here and becomes a 400 response.
            e.printStackTrace();
            return new ApiResponse(400, e);
        }
    }

    // Headers are given as name/value pairs; pairs with an empty name or value are skipped
    private static Request.Builder addHeaders(Request.Builder requestBuilder, String[] headers) {
        if (headers != null && headers.length > 0)
            for (int i = 0; i < headers.length; i += 2) {
                if (!TextUtils.isEmpty(headers[i]) && !TextUtils.isEmpty(headers[i + 1])) {
                    requestBuilder.addHeader(headers[i], headers[i + 1]);
                }
            }
        return requestBuilder;
    }

    public static void trackCall(String apiEndpoint, Call call) {
    }

    public static void validateKey(String apiEndpoint) {
    }
}
