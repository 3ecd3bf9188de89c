package talravex.jan.settings.util;

import java.util.Arrays;
import java.util.List;

public class ProductIds {

    /**
     * The in-app products that unlock the app.
     */
    public static List<String> getProductIds() {
        return Arrays.asList("unlock_app", "unlock_app_2", "unlock_app_3");
    }
}
