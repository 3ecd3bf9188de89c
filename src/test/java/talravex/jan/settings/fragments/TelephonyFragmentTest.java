package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.util.Collections;
import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class TelephonyFragmentTest {

    @Test
    public void showsTheCdmaPhoneAndItsCellAlsoFromTheToolsRow() {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        String[] rows = resources.getStringArray(R.array.telephone_list_name);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("310").setMnc("260").setCi(12345).build()).build();
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(cell));

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(15).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[15], app.title());

        List<String> texts = scrollTo(app, 10);
        assertTrue(texts.get(texts.indexOf(rows[10]) + 1).contains("mCi=12345"));
        texts = scrollTo(app, 15);
        assertEquals("PHONE_TYPE_CDMA", texts.get(texts.indexOf(rows[15]) + 1));

        app.tap(rows[15]).idle(100);
        assertTrue(app.dialogTexts().contains("PHONE_TYPE_CDMA"));
        app.tap(resources.getString(R.string.dialog_cancel));
        app.longPress(rows[15]);
        assertEquals("PHONE_TYPE_CDMA", app.clipboardText());

        // The same rows open from the drawer's row 36
        app.tapDrawerRow(36).idle(1000);
        texts = scrollTo(app, 15);
        assertEquals("PHONE_TYPE_CDMA", texts.get(texts.indexOf(rows[15]) + 1));
    }

    @Test
    public void showsTheOtherRowsWhenThePhoneStateMayNotBeRead() {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        String[] rows = resources.getStringArray(R.array.telephone_list_name);
        // The phone permission refused, or (from Android 10) the identifiers kept for privileged apps
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(15).idle(1000);
        List<String> texts = scrollTo(app, 4);
        assertEquals(resources.getString(R.string.unsupported_short_2), texts.get(texts.indexOf(rows[4]) + 1));
        texts = scrollTo(app, 15);
        assertEquals("PHONE_TYPE_GSM", texts.get(texts.indexOf(rows[15]) + 1));
    }

    private static List<String> scrollTo(AppDriver app, int row) {
        ((RecyclerView) app.activity().findViewById(R.id.recyclerView)).scrollToPosition(row);
        return app.idle(100).screenTexts();
    }
}
