package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class HashFragmentTest {

    @Test
    public void hashesTheTypedTextAndCopiesARow() throws Exception {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(29).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        TextView input = screen.findViewById(R.id.searchFilter);

        // Empty text: the code's own message, no results
        screen.findViewById(R.id.txtRun).performClick();
        app.idle(500);
        assertEquals(app.activity().getString(R.string.hash_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) screen.findViewById(R.id.txtResult_1)).getText().toString());

        input.setText("abc");
        screen.findViewById(R.id.txtRun).performClick();
        app.idle(1000);
        int[] results = {R.id.txtResult_1, R.id.txtResult_2, R.id.txtResult_3, R.id.txtResult_4, R.id.txtResult_5,
                R.id.txtResult_6, R.id.txtResult_7, R.id.txtResult_8, R.id.txtResult_9};
        String[] known = {"qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", "a9993e364706816aba3e25717850c26c9cd0d89d", "96354",
                "A9993E364706816ABA3E25717850C26C9CD0D89D",
                "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                "193485963", "807794786", "294", "126145"};
        for (int i = 0; i < results.length; i++) {
            assertEquals(known[i], ((TextView) screen.findViewById(results[i])).getText().toString());
        }
        // The ciphers, keyed with the package name, decrypt back to the text
        int[] ciphers = {R.id.txtResult_10, R.id.txtResult_11, R.id.txtResult_12};
        String[] algorithms = {"Blowfish", "AES", "DES"};
        int[] keyLengths = {21, 16, 8};
        for (int i = 0; i < ciphers.length; i++) {
            Cipher cipher = Cipher.getInstance(algorithms[i] + "/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    Arrays.copyOf("talravex.jan.settings".getBytes("UTF-8"), keyLengths[i]), algorithms[i]));
            String encrypted = ((TextView) screen.findViewById(ciphers[i])).getText().toString();
            assertEquals("abc", new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
        }

        // Tapping a row copies its result
        screen.findViewById(R.id.lt5).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(known[4], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.activity().getString(R.string.copy_value_success), ShadowToast.getTextOfLatestToast());
    }
}
