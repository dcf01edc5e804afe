/*
 * Seeds the chat files directory with two files and opens the storage list screen through the
 * navigator. One file sits at the top level with its timestamp pushed back; the other is written
 * later inside a subfolder. The test checks that the empty label is hidden, that exactly two rows
 * appear (so the subfolder itself is not a row), and that the newest file comes first.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The chat files kept on the phone (nothing in the app opens this page yet). */
@RunWith(RobolectricTestRunner.class)
public class GroupStorageListActivityTest {

    @Test
    public void listsTheDownloadedFilesNewestFirst() throws Exception {
        // The subfolder makes the two-row count show that files nested below the top level are
        // listed too.
        File dir = new File(StoragePaths.CN_FILES_DIR, "sub");
        dir.mkdirs();
        File old = new File(StoragePaths.CN_FILES_DIR, "old.txt");
        Files.write(old.toPath(), new byte[10]);
        // Moves old.txt's modification time well before the moment new.pdf is written, so new.pdf
        // must sort first.
        old.setLastModified(1000000000000L);
        Files.write(new File(dir, "new.pdf").toPath(), new byte[2048]);

        Activity host = Robolectric.setupActivity(Activity.class);
        // A plain host activity launches the screen, so the intent under test is the one the
        // navigator builds.
        ActivityNavigator.startGroupStorageListActivity(host);
        GroupStorageListActivity screen = Robolectric.buildActivity(GroupStorageListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_storage_files);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_storage_empty).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("new.pdf", ((TextView) first.findViewById(R.id.tv_storage_name)).getText().toString());
    }
}
