package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {

    /** The device's call log: its columns, and the read and write permissions it asks of callers */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER,"
                    + " duration INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG, null);
            return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            getContext().enforceCallingOrSelfPermission(Manifest.permission.WRITE_CALL_LOG, null);
            return db.delete("calls", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void addCall(CallLogProvider provider, String number, String name, long date, int duration, int type) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.CACHED_NAME, name);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, duration);
        call.put(CallLog.Calls.TYPE, type);
        provider.insert(CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void listsTheCallsWithTotalsAndOpensCopiesAndDeletesOne() {
        CallLogProvider provider = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        long now = 1700000000000L;
        addCall(provider, "+15550101", "Anna", now - DAY, 125, CallLog.Calls.INCOMING_TYPE);
        addCall(provider, "+15550102", null, now - 2 * DAY, 60, CallLog.Calls.OUTGOING_TYPE);
        addCall(provider, "+15550103", "Ben", now, 0, CallLog.Calls.MISSED_TYPE);
        addCall(provider, "+15550104", null, now - 3 * DAY, 30, CallLog.Calls.INCOMING_TYPE);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(22).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("4 calls - 3 min, 35 s"));
        assertTrue(app.screenTexts().contains("2 incoming - 2 min, 35 s"));
        assertTrue(app.screenTexts().contains("1 outgoing - 1 min"));
        assertTrue(app.screenTexts().contains("1 missed"));

        // Newest first: a name where the log has one, else the number
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        String annaDate = new SimpleDateFormat("HH:mm:ss, dd.MM.yyyy", Locale.getDefault()).format(now - DAY);
        assertEquals("Ben", ((TextView) rows.getChildAt(0).findViewById(R.id.number)).getText().toString());
        assertEquals("Anna", ((TextView) rows.getChildAt(1).findViewById(R.id.number)).getText().toString());
        assertEquals(annaDate, ((TextView) rows.getChildAt(1).findViewById(R.id.date)).getText().toString());
        assertEquals("2 min, 5 s", ((TextView) rows.getChildAt(1).findViewById(R.id.duration)).getText().toString());
        rows.scrollToPosition(2);
        app.idle(100);
        assertEquals("+15550102", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.number)).getText().toString());
        rows.scrollToPosition(0);
        app.idle(100);

        // Tap: the details, and the call button dials the number
        rows.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+15550101", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Anna\n" + annaDate + "\n2 min, 5 s", ((TextView) dialog.findViewById(R.id.txtDescHighlight)).getText().toString());
        dialog.findViewById(R.id.btnSecond).performClick();
        Intent call = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550101", call.getDataString());

        // Long press copies the details
        rows.getChildAt(1).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Anna<br>" + annaDate + "<br>2 min, 5 s", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The trash icon deletes the call from the log, and the totals follow
        rows.getChildAt(1).findViewById(R.id.imgKill).performClick();
        app.idle(500);
        Cursor left = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(3, left.getCount());
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("3 calls - 1 min, 30 s"));
        assertTrue(app.screenTexts().contains("1 incoming - 30 s"));
        assertTrue(app.screenTexts().contains("1 outgoing - 1 min"));
        assertTrue(app.screenTexts().contains("1 missed"));
        assertFalse(app.screenTexts().contains("Anna"));

        // Search by number
        ((TextView) screen.findViewById(R.id.searchEdit)).setText("0104");
        app.idle(500);
        assertTrue(app.screenTexts().contains("+15550104"));
        assertFalse(app.screenTexts().contains("Ben"));
        // A search for every number leaves the deleted call out
        ((TextView) screen.findViewById(R.id.searchEdit)).setText("555");
        app.idle(500);
        assertTrue(app.screenTexts().contains("Ben"));
        assertFalse(app.screenTexts().contains("Anna"));
    }
}
