package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    /**
     * The device's contacts: one row per phone number, with its own id, its contact's id and
     * lookup key; a contact is deleted through its lookup URI, found by the key, a number through
     * its data URI, found by its id.
     */
    public static class ContactsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT,"
                    + " display_name TEXT, data1 TEXT, photo_thumb_uri TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("phones", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            if (uri.getPathSegments().get(0).equals("data")) {
                return db.delete("phones", "_id = ?", new String[]{uri.getLastPathSegment()});
            }
            return db.delete("phones", "lookup = ?", new String[]{uri.getPathSegments().get(2)});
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

    private static void addPhone(ContactsProvider provider, long id, long contactId, String lookup, String name, String number) {
        ContentValues phone = new ContentValues();
        phone.put(Phone._ID, id);
        phone.put(Phone.CONTACT_ID, contactId);
        phone.put(Phone.LOOKUP_KEY, lookup);
        phone.put(Phone.DISPLAY_NAME, name);
        phone.put(Phone.NUMBER, number);
        provider.insert(Phone.CONTENT_URI, phone);
    }

    private static int count(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listsThePhonesAndRemovesAContactAndTheDuplicates() {
        ContactsProvider provider = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        addPhone(provider, 11, 1, "anna", "Anna", "+15550101");
        addPhone(provider, 12, 2, "ben", "Ben", "+15550102");
        addPhone(provider, 13, 3, "ben2", "Ben", "+15550102");
        addPhone(provider, 14, 4, "carl", "Carl", "+15550103");

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(24).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("Contacts: 4 (1 duplicates)"));
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        View anna = rows.getChildAt(0);
        assertEquals("Name: Anna", ((TextView) anna.findViewById(R.id.name)).getText().toString());
        assertEquals("Number: +15550101", ((TextView) anna.findViewById(R.id.number)).getText().toString());
        assertEquals("ID: 11", ((TextView) anna.findViewById(R.id.id)).getText().toString());

        // The badge opens the contact's card
        anna.findViewById(R.id.quickcontact).performClick();
        Intent card = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.getLookupUri(1, "anna"), card.getData());

        // Tap: the details; call, then remove
        anna.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Anna", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Name: Anna\nNumber: +15550101\nID: 11\nLookup key: anna",
                ((TextView) dialog.findViewById(R.id.txtDescHighlight)).getText().toString());
        dialog.findViewById(R.id.btnSecond).performClick();
        Intent call = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550101", call.getDataString());
        rows.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        app.idle(500);
        assertEquals(app.activity().getString(R.string.contact_remove_success), ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(Phone.CONTENT_URI));
        assertFalse(app.screenTexts().contains("Name: Anna"));
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("Contacts: 3 (1 duplicates)"));

        // Removing the duplicates keeps one Ben
        screen.findViewById(R.id.txtDuplicateSwitch).performClick();
        app.idle(1000);
        assertEquals("Removed: 1 duplicates", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(Phone.CONTENT_URI));
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("Contacts: 2 (0 duplicates)"));

        // Search
        ((TextView) screen.findViewById(R.id.searchEdit)).setText("carl");
        app.idle(500);
        assertTrue(app.screenTexts().contains("Name: Carl"));
        assertFalse(app.screenTexts().contains("Name: Ben"));
        // A search for every number leaves the removed contacts out
        ((TextView) screen.findViewById(R.id.searchEdit)).setText("555");
        app.idle(500);
        assertEquals(app.screenTexts().toString(), 1, java.util.Collections.frequency(app.screenTexts(), "Name: Ben"));
        assertFalse(app.screenTexts().contains("Name: Anna"));
    }

    @Test
    public void removingTheDuplicatesKeepsANumberHeldTwiceAndTheRowsWithoutAName() {
        ContactsProvider provider = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        addPhone(provider, 11, 1, "dora", "Dora", "+15550104");
        addPhone(provider, 12, 1, "dora", "Dora", "+15550104");
        addPhone(provider, 13, 2, "x1", "", "+15550105");
        addPhone(provider, 14, 3, "x2", "", "+15550105");

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(24).idle(1000);
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("Contacts: 4 (1 duplicates)"));
        app.activity().findViewById(R.id.txtDuplicateSwitch).performClick();
        app.idle(1000);
        assertEquals("Removed: 1 duplicates", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(Phone.CONTENT_URI));
    }
}
