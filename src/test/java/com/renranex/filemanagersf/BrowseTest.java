package com.renranex.filemanagersf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends AppTest {

    @Test
    public void internalStorageListsEveryEntryFromRowAndDrawer() throws Exception {
        write(new File(internal, "b.txt"), 1);
        write(new File(internal, "c.txt"), 1);
        new File(internal, "Docs").mkdir();
        start();

        activity.findViewById(R.id.lin_storage_0).performClick();
        assertEquals(Arrays.asList("Docs", "b.txt", "c.txt"), sortedRows());
        assertEquals("0", activity.toolbar.getTitle().toString());
        assertEquals("1 folders, 2 files", activity.toolbar.getSubtitle().toString());

        back();
        drawer(R.id.menu_storage0);
        assertEquals(3, rows().size());
    }

    @Test
    public void foldersOpenAndBackGoesUpThenHome() throws Exception {
        write(new File(internal, "Docs/a.txt"), 1);
        write(new File(internal, "Docs/.secret"), 1);
        write(new File(internal, "top.txt"), 1);
        write(new File(internal, ".hidden"), 1);
        start();
        activity.findViewById(R.id.lin_storage_0).performClick();

        tap("Docs");
        assertEquals(Arrays.asList("a.txt"), rows());
        assertEquals("Docs", activity.toolbar.getTitle().toString());

        longPress("a.txt");
        back();
        assertEquals(0, activity.filesFragment.adapter.getSelectedItemsCount());
        assertEquals("Docs", activity.toolbar.getTitle().toString());

        back();
        assertEquals(2, rows().size());
        assertEquals("1 folders, 1 files", activity.toolbar.getSubtitle().toString());
        back();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_storage_0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_images).getVisibility());
        // Home again: the next Back is the home screen's, not the files view's.
        assertFalse(activity.isInFiles);
    }

    @Test
    public void downloadsCardListsTheDownloadFolder() throws Exception {
        File downloads = new File("/storage/emulated/0/Download/");
        List<File> made = new ArrayList<>();
        for (File dir = downloads; !dir.exists(); dir = dir.getParentFile()) {
            made.add(dir);
        }
        File mine = write(new File(downloads, "fmfs-test-" + System.nanoTime() + ".txt"), 1);
        try {
            start();
            activity.findViewById(R.id.card_download).performClick();
            assertTrue(rows().contains(mine.getName()));
            assertEquals("Download", activity.toolbar.getTitle().toString());
        } finally {
            mine.delete();
            made.forEach(File::delete);
        }
    }

    @Test
    public void tappedFileOpensThroughTheFileProvider() throws Exception {
        write(new File(internal, "song.mp3"), 1);
        Files.createSymbolicLink(new File(internal, "gone.txt").toPath(), new File(internal, "missing").toPath());
        start();
        activity.findViewById(R.id.lin_storage_0).performClick();
        shadowOf(activity).clearNextStartedActivities();

        tap("song.mp3");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.TheNewKing.filemanagersf/external/song.mp3", view.getData().toString());
        assertEquals("audio/mpeg", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // After a file is opened the folder is still the one shown, so New folder has a target.
        drawer(R.id.newfolder);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AAA") != null);

        tap("gone.txt");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_read), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap("song.mp3");
        assertEquals(activity.getString(R.string.no_handeler), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortSettingsOrderTheListAndRowsOpenWhatTheyShow() throws Exception {
        write(new File(internal, "b.txt"), 1);
        write(new File(internal, "A.txt"), 1);
        new File(internal, "zeta").mkdir();
        new File(internal, "Beta").mkdir();
        write(new File(internal, "sizes/mid.txt"), 20);
        write(new File(internal, "sizes/big.txt"), 300);
        write(new File(internal, "sizes/small.txt"), 5);
        sortBy("sort_by_name_asc", "");
        start();
        activity.findViewById(R.id.lin_storage_0).performClick();
        assertEquals(Arrays.asList("Beta", "sizes", "zeta", "A.txt", "b.txt"), rows());

        sortBy("sort_by_name_des", "");
        tap("zeta");
        back();
        assertEquals(Arrays.asList("zeta", "sizes", "Beta", "b.txt", "A.txt"), rows());

        sortBy("sort_by_name_asc", "sort_by_size_asc");
        tap("sizes");
        assertEquals(Arrays.asList("small.txt", "mid.txt", "big.txt"), rows());
        finishTasks();
        shadowOf(activity).clearNextStartedActivities();
        tap("small.txt");
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("/small.txt"));

        sortBy("sort_by_name_asc", "sort_by_size_des");
        back();
        tap("sizes");
        assertEquals(Arrays.asList("big.txt", "mid.txt", "small.txt"), rows());
    }

    private static void sortBy(String name, String size) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sort_by_namekey", name).putString("sort_by_sizekey", size).commit();
    }
}
