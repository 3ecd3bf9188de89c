package talravex.jan.settings.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoUtilsTest {

    @Test
    public void hashesAbcToItsKnownValues() {
        CryptoUtils crypto = new CryptoUtils(RuntimeEnvironment.getApplication());
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", crypto.sha1("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", crypto.sha1Hex("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", crypto.sha256String("abc"));
        // djb2 by hand: ((5381 * 33 + 97) * 33 + 98) * 33 + 99
        assertEquals("193485963", crypto.djb2Hash("abc"));
        assertEquals("807794786", crypto.sdbmHash("abc"));
        // 97 + 98 + 99
        assertEquals("294", crypto.sumIndexes("abc"));
    }
}
