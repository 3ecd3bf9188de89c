package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class FileViewerFragmentTest {

    private RecyclerView rows;

    /** The laid-out row that shows the file's name */
    private View row(String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString().startsWith(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private int icon(String name) {
        return shadowOf(((ImageView) row(name).findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    /** The storage, at a path short enough for a socket in it */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void browsesOpensAndDeletesTheStoragesFiles() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        assertTrue(music.mkdirs());
        Files.write(new File(music, "song.mp3").toPath(), new byte[300]);
        Files.write(new File(root, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        Files.write(new File(root, "photo.png").toPath(), new byte[1000]);
        // Neither file nor folder: it cannot be deleted as either
        File socketFile = new File(root, "app.sock");
        ServerSocketChannel socket = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        socket.bind(UnixDomainSocketAddress.of(socketFile.toPath()));

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(26).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        rows = screen.findViewById(R.id.recyclerView);
        TextView path = screen.findViewById(R.id.txtPath);
        assertEquals(root.getPath(), path.getText().toString());

        // Folders first, then files by name, each with its icon
        String[] names = {"Music", "app.sock (0 B)", "notes.txt (5 B)", "photo.png (1000 B)"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(R.drawable.files_dir, icon("Music"));
        assertEquals(R.drawable.image_text, icon("notes.txt"));
        assertEquals(R.drawable.image_image, icon("photo.png"));

        // Detail mode, on and off
        screen.findViewById(R.id.imgDetail).performClick();
        app.idle(100);
        String details = ((TextView) row("Music").findViewById(R.id.time)).getText().toString();
        assertTrue(details, details.contains("Path: " + music.getPath()));
        screen.findViewById(R.id.imgDetail).performClick();
        app.idle(100);

        // Into a folder and up again
        row("Music").performClick();
        app.idle(100);
        assertEquals(music.getPath(), path.getText().toString());
        assertEquals(R.drawable.image_music, icon("song.mp3"));
        screen.findViewById(R.id.imgJump).performClick();
        app.idle(100);
        assertEquals(root.getPath(), path.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.imgJump).getVisibility());

        // Opening a file
        row("notes.txt").performClick();
        Intent view = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(root, "notes.txt")), view.getData());
        assertEquals("text/plain", view.getType());

        // Long press, Remove: the folder and what it holds
        row("Music").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        app.idle(500);
        assertFalse(music.exists());
        assertEquals(app.activity().getString(R.string.file_remove_success), ShadowToast.getTextOfLatestToast());
        assertEquals("app.sock (0 B)", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // A delete that fails is not reported as done, and the entry stays
        row("app.sock").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        app.idle(500);
        assertTrue(socketFile.exists());
        assertEquals(app.activity().getString(R.string.file_denied_access), ShadowToast.getTextOfLatestToast());
        row("app.sock");
        socket.close();
    }
}
