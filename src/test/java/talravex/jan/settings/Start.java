package talravex.jan.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does and prints what the screen shows (see README, "Start"):
 * mvn -q test -Dtest=Start [-Dsection=N]
 * With -Dsection=N the drawer row N is tapped after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        String section = System.getProperty("section", "");
        if (!section.isEmpty()) {
            app.tapDrawerRow(Integer.parseInt(section)).idle(1000);
        }
        System.out.println("Title: " + app.title());
        for (String text : app.screenTexts()) {
            System.out.println("  " + text);
        }
    }
}
