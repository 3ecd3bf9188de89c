package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Test
    public void postsTheNotificationTheFormDescribes() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(34).idle(1000);
        NotificationManager manager = (NotificationManager) app.activity().getSystemService(Context.NOTIFICATION_SERVICE);

        // The form opens at priority Default
        app.activity().findViewById(R.id.fabBtn).performClick();
        assertEquals(Notification.PRIORITY_DEFAULT, shadowOf(manager).getAllNotifications().get(0).priority);

        ((TextView) app.activity().findViewById(R.id.notif_title)).setText("Backup");
        ((TextView) app.activity().findViewById(R.id.notif_text)).setText("All files saved");
        ((TextView) app.activity().findViewById(R.id.notif_info)).setText("Backup done");
        ((Spinner) app.activity().findViewById(R.id.spinnerIcon)).setSelection(1); // Square
        ((Spinner) app.activity().findViewById(R.id.spinnerPriority)).setSelection(1); // High
        ((CheckBox) app.activity().findViewById(R.id.check_vibration)).setChecked(false);
        ((CheckBox) app.activity().findViewById(R.id.check_sound)).setChecked(false);
        ((CheckBox) app.activity().findViewById(R.id.check_ongoing)).setChecked(false);
        app.idle(100);
        app.activity().findViewById(R.id.fabBtn).performClick();

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Backup", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("All files saved", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Backup done", notification.tickerText.toString());
        assertEquals(R.drawable.ic_notif_square, notification.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
        // Since API 26 the channel carries the priority, sound, vibration and lights
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
        assertTrue(channel.shouldShowLights());
    }
}
