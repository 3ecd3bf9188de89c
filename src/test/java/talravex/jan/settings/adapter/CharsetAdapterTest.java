package talravex.jan.settings.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import talravex.jan.settings.model.MessageInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CharsetAdapterTest {

    @Test
    public void findsACharsetByNameOrAliasIgnoringCaseAndAnEmptyQueryShowsAll() throws Exception {
        ArrayList<MessageInfo> charsets = new ArrayList<>();
        charsets.add(charset("ISO-8859-1", "latin1, l1"));
        charsets.add(charset("US-ASCII", "ascii, us"));
        charsets.add(charset("UTF-8", "UTF8, unicode-1-1-utf-8"));
        CharsetAdapter adapter = new CharsetAdapter(RuntimeEnvironment.getApplication(), charsets);

        filter(adapter, "utf");
        assertEquals(1, adapter.getItemCount());
        assertEquals("UTF-8", adapter.getItem(0).getName());

        filter(adapter, "LATIN");
        assertEquals(1, adapter.getItemCount());
        assertEquals("ISO-8859-1", adapter.getItem(0).getName());

        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());
    }

    private static MessageInfo charset(String name, String aliases) {
        MessageInfo info = new MessageInfo();
        info.setName(name);
        info.setAliases(aliases);
        return info;
    }

    // The filter works on a thread of its own and publishes on the main looper.
    private static void filter(CharsetAdapter adapter, String query) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("filter finished", done[0]);
    }
}
