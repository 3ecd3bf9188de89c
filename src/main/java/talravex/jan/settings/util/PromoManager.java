/*
 * Decides when to show a promotional dialog, fetches its content from a server and shows it. Its
 * state lives in SecurePreferences under three keys: PROMO_COUNTER counts calls to showPromoIfDue,
 * PROMO_DOWNLOAD records that the user closed the dialog, and PROMO_DAYS holds the time of that
 * close. showPromoIfDue starts PromoFetchTask, whose background POST builds a PromoBanner from
 * JSON, and onPostExecute passes it back on the main thread. Two seconds later, showPromoDialog
 * inflates the layout, starts PromoImageTask for the icon and wires both buttons to reset the
 * counter and record the close.
 */
package talravex.jan.settings.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.securepreferences.SecurePreferences;

import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import talravex.jan.settings.R;
import talravex.jan.settings.model.ApiResponse;
import talravex.jan.settings.model.PromoBanner;
import talravex.jan.settings.model.PromoText;
import talravex.jan.settings.views.PromoCircleImageView;

public class PromoManager {

    /**
     * Created lazily and shared by every request, so calls reuse one client's connection pool and
     * threads.
     */
    private static OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // The 15 second connect, write and read timeouts bound each fetch. A slow server ends
            // in an exception, which doInBackground turns into null.
            httpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }

    /**
     * Counter specifying how many times the promo check was run
     *
     * @param sPrefs Encrypted values stored on the device
     * @return Integer counting the promo checks
     */
    public static int getPromoCounter(SecurePreferences sPrefs) {
        // Defaults to 0 when nothing has been stored yet.
        return sPrefs.getInt("PROMO_COUNTER", 0);
    }

    /**
     * @param sPrefs Encrypted values stored on the device
     * @return Flag specifying, whether the promo dialog was already closed by the user
     */
    public static boolean isPromoClosed(SecurePreferences sPrefs) {
        return sPrefs.getBoolean("PROMO_DOWNLOAD", false);
    }

    /**
     * Increases the counter of promo checks
     *
     * @param sPrefs Encrypted values stored on the device
     */
    public static void incrementPromoCounter(SecurePreferences sPrefs) {
        int counter = getPromoCounter(sPrefs);
        counter++;
        SecurePreferences.Editor editor = sPrefs.edit();
        editor.putInt("PROMO_COUNTER", counter);
        editor.apply();
    }

    /**
     * Checks, whether promo text should be displayed or not
     *
     * @param sPrefs Encrypted values stored on the device
     * @return Flag specifying, whether promo text should be displayed or not
     */
    public static boolean isPromoDue(SecurePreferences sPrefs) {
        // Show every 14 days
        long days14 = 14L * DateUtils.DAY_IN_MILLIS;
        // Compares milliseconds since the epoch: a close 15 days ago gives a difference above 14 ×
        // 86,400,000 ms, so the promo is due again.
        long currentDate = new Date().getTime();
        long savedDate = sPrefs.getLong("PROMO_DAYS", 0);

        // Zero means no close was ever saved, so a promo that was never closed is always due.
        if (savedDate == 0) {
            return true;
        }

        // If the clock is set back before savedDate, the difference is negative and the promo
        // stays hidden.
        return (currentDate - savedDate) >= days14;
    }

    /**
     * Resets promo check counter
     *
     * @param sPrefs Encrypted values stored on the device
     */
    public static void resetPromoCounter(SecurePreferences sPrefs) {
        // After a reset, showPromoIfDue needs two more calls before it fetches again.
        SecurePreferences.Editor editor = sPrefs.edit();
        editor.putInt("PROMO_COUNTER", 0);
        editor.apply();
    }

    /**
     * Shows promo text dialog, if certain conditions are met - internet connection is available and
     * the dialog itself should be displayed
     *
     * @param activity Calling Activity
     * @param sPrefs   Encrypted values stored on the device
     */
    public static void showPromoIfDue(final Activity activity, final SecurePreferences sPrefs) {
        // When offline the whole check is skipped, but the counter below still goes up.
        if (NetworkUtil.isOnline(activity)) {
            int PROMO_INTERVAL = 2;
            // Trace: the counter starts at 0, so the first two calls only increment it. The third
            // call, seeing 2, fetches, provided the dialog was never closed or the last close is
            // at least 14 days old.
            if (getPromoCounter(sPrefs) >= PROMO_INTERVAL && (!isPromoClosed(sPrefs) || isPromoDue(sPrefs))) {
                try {
                    // download promo
                    new PromoFetchTask(activity, new PromoCallback() {
                        @Override
                        public void onPromoLoaded(final PromoBanner banner) {
                            // A null or invalid banner shows nothing, and nothing is stored.
                            if (banner != null && banner.isValid()) {
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The activity may no longer be showing when the
                                            // delayed task runs, so any failure while building the
                                            // dialog is swallowed.
                                            showPromoDialog(activity, sPrefs, banner);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                };

                                // The Handler binds to the looper of the thread running the
                                // callback, which is the main thread after onPostExecute, so the
                                // dialog appears there 2000 ms later. TimerTask serves only as a
                                // Runnable here.
                                Handler h = new Handler();
                                h.postDelayed(timerTask, 2000);
                            }
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Counted on every call, online or not, including the call that starts a fetch.
        incrementPromoCounter(sPrefs);
    }

    public static void showPromoDialog(final Activity activity, final SecurePreferences sPrefs, final PromoBanner banner) {
        // Continues only with an activity and a valid banner; otherwise it returns without showing
        // anything.
        if (activity != null && banner != null && banner.isValid()) {
        }
        else {
            return;
        }

        // inflate the layout dialog_promo.xml

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the AlertDialog hosts the view.
        View diaLayout = inflater.inflate(R.layout.dialog_promo, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(diaLayout);

        final FrameLayout ltHeader = diaLayout.findViewById(R.id.ltHeader);
        final PromoCircleImageView imgApp = diaLayout.findViewById(R.id.imgApp);
        final TextView txtTitle = diaLayout.findViewById(R.id.txtTitle);
        final TextView txtDesc = diaLayout.findViewById(R.id.txtDesc);
        final TextView txtOk = diaLayout.findViewById(R.id.txtOk);
        final TextView txtCancel = diaLayout.findViewById(R.id.txtCancel);

        //set the layout color
        if (banner.isColorValid()) {
            // Color.parseColor throws on a malformed string, so it runs only after isColorValid.
            // The same color tints the header and the download button.
            ltHeader.setBackgroundColor(Color.parseColor(banner.getColor()));
            txtOk.setTextColor(Color.parseColor(banner.getColor()));
        }

        //set images and texts
        PromoText promoText = banner.findTextForLanguage(Locale.getDefault().getLanguage());
        // If findTextForLanguage finds no text for the device language, no dialog is shown at all.
        if (promoText != null) {
            try {
                // The icon loads in the background and appears in imgApp when it is done, while
                // the dialog is already showing.
                new PromoImageTask(imgApp).execute(promoText.getIconUrl());
                txtTitle.setText(promoText.getTitle());
                // The description is read as HTML markup, not as plain text.
                txtDesc.setText(Html.fromHtml(promoText.getDescription()));
                txtCancel.setText(promoText.getBtnCancel());
                txtOk.setText(promoText.getBtnDownload());

                // The dialog is not cancelable, so the back key and taps outside don't close it.
                // Only the two buttons do, and both record the close.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();

                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel and download write the same three values: counter 0, close time
                        // now and closed flag true. The next showing therefore needs two more
                        // calls and 14 days.
                        resetPromoCounter(sPrefs);
                        savePromoTimestamp(sPrefs);
                        setPromoClosed(sPrefs, true);

                        dialog.dismiss();
                    }
                });

                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetPromoCounter(sPrefs);
                        savePromoTimestamp(sPrefs);
                        setPromoClosed(sPrefs, true);
                        // The URL opens before the dismiss; an empty URL opens nothing.
                        openUrl(activity, banner.getUrl());

                        dialog.dismiss();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // TextUtils.isEmpty treats null the same as an empty string, so either one opens
            // nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // If no installed app handles the URL, the ActivityNotFoundException is ignored.
            context.startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        }
    }


    public static void setPromoClosed(SecurePreferences sPrefs, boolean flag) {
        SecurePreferences.Editor editor = sPrefs.edit();
        editor.putBoolean("PROMO_DOWNLOAD", flag);
        editor.apply();
    }

    /**
     * Saves the current timestamp when the dialog is closed.
     *
     * @param sPrefs Encrypted values stored on the device.
     */
    public static void savePromoTimestamp(SecurePreferences sPrefs) {
        SecurePreferences.Editor editor = sPrefs.edit();
        // Stored as milliseconds since the epoch, the value that isPromoDue compares against.
        editor.putLong("PROMO_DAYS", new Date().getTime());
        editor.apply();
    }

    /**
     * doInBackground runs off the main thread and returns null on any failure. onPostExecute then
     * passes the result to the callback on the main thread. The urls given to execute are not
     * read.
     */
    public static class PromoFetchTask extends AsyncTask<String, Void, PromoBanner> {
        private PromoCallback callback;
        private Context context;

        public PromoFetchTask(Context context, PromoCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected PromoBanner doInBackground(String... urls) {
            try {
                JSONObject json = new JSONObject();
                // The JSON body carries the package name and the device language code, such as
                // "en".
                json.put("app_package", context.getPackageName());
                json.put("language", Locale.getDefault().getLanguage());

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                String promoUrl = StringDecoder.decode("");
                Request.Builder builder = new Request.Builder();
                builder.url(promoUrl);
                builder = builder.addHeader("Content-Type", "application/json").addHeader("X-API-Key", StringDecoder.decode(""));
                builder = builder.post(body);
                // A blocking execute is fine here because doInBackground does not run on the main
                // thread.
                Response okResponse = getHttpClient().newCall(builder.build()).execute();

                int responseCode = okResponse.code();
                // string() reads the whole body and consumes the stream, so it is read exactly
                // once, before the close.
                String responseBody = okResponse.body().string();
                ApiResponse apiResponse = null;

                // The first ApiResponse argument is 402 for a status outside 2xx, 200 for a
                // success with a body and 401 for an empty body. Only isSuccess decides whether
                // parsing follows.
                if (!okResponse.isSuccessful()) {
                    apiResponse = new ApiResponse(402, responseCode, responseBody);
                }

                // Closing releases the connection; the body text is already held in responseBody.
                okResponse.close();

                if (apiResponse == null) {
                    if (!TextUtils.isEmpty(responseBody)) {
                        apiResponse = new ApiResponse(200, responseCode, responseBody);
                    } else {
                        apiResponse = new ApiResponse(401, responseCode);
                    }
                }

                //the request was successful
                if (apiResponse.isSuccess()) {
                    JSONObject mainObject = new JSONObject(apiResponse.data);
                    PromoBanner promoBanner = null;
                    // A banner is built only when the required keys are present; otherwise
                    // promoBanner stays null and the method returns null.
                    if (mainObject.has("") && mainObject.has("texts")) {
                        promoBanner = new PromoBanner();
                        promoBanner.setId(mainObject.optInt(""));
                        // optString gives an empty string for a missing key, so an absent url or
                        // color becomes "" rather than null.
                        promoBanner.setUrl(mainObject.optString("url"));
                        promoBanner.setColor(mainObject.optString("color"));

                        JSONArray textsArray = mainObject.optJSONArray("texts");
                        if (textsArray != null) {
                            // One PromoText is made per array entry, in the same order. An entry
                            // that is not an object makes getJSONObject throw, which ends in null
                            // through the outer catch.
                            PromoText[] textArr = new PromoText[textsArray.length()];
                            for (int i = 0; i < textsArray.length(); i++) {
                                JSONObject tempObject = textsArray.getJSONObject(i);
                                PromoText promoText = new PromoText();
                                promoText.setLanguage(tempObject.optString("language"));
                                // optInt gives 0 when is_default is missing.
                                promoText.setDefaultFlag(tempObject.optInt("is_default"));
                                promoText.setIconUrl(tempObject.optString("icon_url"));
                                promoText.setTitle(tempObject.optString("title"));
                                promoText.setDescription(tempObject.optString("description"));
                                promoText.setBtnCancel(tempObject.optString("btn_cancel"));
                                promoText.setBtnDownload(tempObject.optString("btn_download"));

                                textArr[i] = promoText;
                            }

                            promoBanner.setTexts(textArr);
                        }
                    }

                    if (promoBanner != null) {
                        return promoBanner;
                    }
                }
            } catch (Exception e) {
            }

            // Any network, response or JSON failure is caught and ends here, so the callback gets
            // either a banner or null.
            return null;
        }

        @Override
        protected void onPostExecute(PromoBanner promoBanner) {
            // isValid is checked a second time, so the callback gets null for an invalid banner.
            if (promoBanner != null && promoBanner.isValid()) {
                callback.onPromoLoaded(promoBanner);
            } else {
                callback.onPromoLoaded(null);
            }
        }
    }

    /**
     * Downloads one icon and sets it on the view. A failed download or undecodable data gives
     * null, which is passed to setImageBitmap as it is.
     */
    private static class PromoImageTask extends AsyncTask<String, Void, Bitmap> {
        PromoCircleImageView imageView;

        public PromoImageTask(PromoCircleImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String url = urls[0];
            Bitmap icon = null;
            try {
                InputStream in = new java.net.URL(url).openStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return icon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Gets the loaded banner on the main thread, or null when nothing usable came back.
     */
    public interface PromoCallback {
        void onPromoLoaded(PromoBanner promoBanner);
    }
}
