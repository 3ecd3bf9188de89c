package talravex.jan.settings.util;

public class AndroidVersions {

    /**
     * Android's name and version number for an API level, indexed by API level.
     */
    private static final String[] NAMES = {"", "1.0", "1.1", "Cupcake 1.5", "Donut 1.6", "Eclair 2.0",
            "Eclair 2.0.1", "Eclair 2.1", "Froyo 2.2", "Gingerbread 2.3", "Gingerbread 2.3.3",
            "Honeycomb 3.0", "Honeycomb 3.1", "Honeycomb 3.2", "Ice Cream Sandwich 4.0",
            "Ice Cream Sandwich 4.0.3", "Jelly Bean 4.1", "Jelly Bean 4.2", "Jelly Bean 4.3",
            "KitKat 4.4", "KitKat 4.4W", "Lollipop 5.0", "Lollipop 5.1", "Marshmallow 6.0", "Nougat 7.0",
            "Nougat 7.1", "Oreo 8.0", "Oreo 8.1", "Pie 9", "10", "11", "12", "12L", "13", "14", "15"};

    /**
     * For example 21 gives "Lollipop 5.0". A level this table does not know gives the level itself.
     */
    public static String getVersionName(int api) {
        if (api > 0 && api < NAMES.length) {
            return NAMES[api];
        }
        return String.valueOf(api);
    }
}
