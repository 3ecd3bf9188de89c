/*
 * Holds the shared JSON media type used when building request bodies.
 */
package talravex.jan.settings.network;

import okhttp3.MediaType;

public class MediaTypes {

    public static final MediaType JSON;

    static {
        JSON = MediaType.parse("application/json; charset=utf-8");
    }
}
